/*
 * Writes a captured camera image to disk and reports the result through the shared static state of
 * ActionPhoto. The file goes into the user's chosen folder if it exists, otherwise into the path
 * from QuickClickUtility. On success the file is passed to the gallery scan and a preview is
 * shown. Afterwards the capture flags are either marked busy or cleared, depending on whether the
 * action was resumed.
 */
package com.tortevex.quickclickgold;

import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

// Implementation of photo callback.
class PhotoSaveCallback implements Camera.PictureCallback {
	@Override public void onPictureTaken(byte[] imageData, Camera c) {
		AppLog.debug("ActionPhoto", "Picture was taken.");
		String userPath  = MainActivity.getSetting(ActionPhoto.itemName + ":camera:pbpath", null);
		AppLog.debug("ActionPhoto", "User path is: " + userPath);
		File userPathDir = new File(userPath);
		if (userPathDir.exists() == false) {
			AppLog.debug("ActionPhoto", "User path does not exist");
			// Names carry the current time in milliseconds, so each capture gets its own name
			// unless two land in the same millisecond.
			ActionPhoto.imagePath = QuickClickUtility.getMediaPath("photo" + System.currentTimeMillis() + ".jpg", "quickclick", 1);
		} else
			ActionPhoto.imagePath = userPathDir + "/photo" + System.currentTimeMillis() + ".jpg";
		try {
			File pictureFile = new File(ActionPhoto.imagePath);
			AppLog.debug("ActionPhoto", "Saving photo to: " + pictureFile.toString());
			// A file already at this path is removed before the new image is written.
			if (pictureFile.exists())
				pictureFile.delete();
			FileOutputStream fos = new FileOutputStream(pictureFile.getPath());
			try {
				fos.write(imageData);
			} finally {
				fos.close();
			}
			QuickClickUtility.scanFileToGallery(ActionPhoto.imagePath, ActionPhoto.currentActivity);
			// Set only after both the write and the gallery scan return without throwing.
			ActionPhoto.photoSaved = true;
		} catch (Exception e) {
			AppLog.debug("ActionPhoto", "WARNING! Failed to save a photo");
			ActionPhoto.photoSaved = false;
		}
		if (ActionPhoto.photoSaved) {
			ActionPhoto.showToast(ActionPhoto.currentActivity.getResources().getString(R.string.command_photo_saved) + ActionPhoto.imagePath, Toast.LENGTH_LONG);
			AppLog.info("ActionPhoto", "Saved photo in " + ActionPhoto.imagePath);
			// Show last photo taken
			try {
				// A failing preview is ignored so it cannot undo the saved state.
				ActionPhoto.currentActivity.showPreview();
			} catch (Exception e) {
			}
			SystemClock.sleep(150);
		} else {
			ActionPhoto.showToast(ActionPhoto.currentActivity.getResources().getString(R.string.error_photo_unsaved), Toast.LENGTH_SHORT);
			AppLog.info("ActionPhoto", "Failed to get photo");
		}
		// When resumed, only shutterBusy is set; otherwise all five capture flags are cleared for
		// the next shot.
		if (ActionPhoto.resumed)
			ActionPhoto.shutterBusy = true;
		else {
			ActionPhoto.previewRunning   = false;
			ActionPhoto.focusSet         = false;
			ActionPhoto.captureInProgress= false;
			ActionPhoto.focusDone        = false;
			ActionPhoto.fastShutter      = false;		
		}
	} // End onPictureTaken
} // End PhotoSaveCallback
