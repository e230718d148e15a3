/*
 * Keeps the static ActionPhoto.surfaceReady flag in step with surface changes. Only surfaceChanged
 * alters state; creation and destruction just log.
 */
package com.tortevex.quickclickgold;

import android.view.SurfaceHolder;

class PhotoSurfaceCallback implements SurfaceHolder.Callback {
	final ActionPhoto photo;
	
	PhotoSurfaceCallback(ActionPhoto p) {
		photo = p;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		AppLog.debug("ActionPhoto", "Surface has changed.");
		// The surface counts as ready only when the current configuration orientation equals
		// getScreenOrientation(); a change reported in any other orientation clears the flag
		// again.
		if (photo.getResources().getConfiguration().orientation == photo.getScreenOrientation()) {
			ActionPhoto.surfaceReady = true;
			AppLog.debug("ActionPhoto", "GOT SURFACE");
		}
		else {			
			ActionPhoto.surfaceReady = false;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppLog.debug("ActionPhoto", "Surface was created.");
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppLog.debug("ActionPhoto", "Surface was destroyed.");
	}
}
