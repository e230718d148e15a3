/*
 * Runs a full-screen camera screen that can show over the lock screen and turn the screen on. It
 * opens a camera, sets preview size, picture size, orientation, focus and flash from settings
 * whose keys start with itemName, and captures a JPEG through pictureCallback. Nearly all state is
 * kept in static fields, many package-visible, so the callback and thread objects built with this
 * activity can reach it, and a later instance in the same process starts from the values the
 * previous one left. onResume calls startCaptureThread, which stops any old thread and camera,
 * resets the flags and starts a new CaptureThread; onPause stops it again. onDestroy frees
 * everything and ends the process when the activity is finishing; otherwise it sets pausedState so
 * the next onCreate can restore the button state.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * UI for taking a photo.
 */
public class ActionPhoto extends Activity
{
	private static final String TAG = "ActionPhoto";

	/**
	 * Filled on every onCreate. The keyguard lock below is created and disabled only while it is
	 * null, so this happens at most once until onDestroy re-enables and clears it on a real
	 * finish.
	 */
	private static KeyguardManager keyguardManager = null;    
	private static KeyguardLock keyguardLock = null;
	
	/** The item name, used as prefix of the settings keys. */
	static String itemName = "";

	/** The current activity instance. */
	static ActionPhoto currentActivity = null;
	
	/** 1 after the activity was destroyed without finishing, reset to 0 when the camera thread starts. */
	private static int pausedState = 0;
	
	/** A reference to the toast. */
	private static Toast toast = null;

	/** 1 when a photo was started, 0 otherwise. */
	private static int photoStarted = 0;

	/** The view used for displaying the camera preview. */
	private static SurfaceView surfaceView = null;

	/** The holder of the preview surface. */
	private static SurfaceHolder surfaceHolder = null;
	
	/** The camera. */
	static Camera camera = null;

	/** Startup condition information. */
	static boolean surfaceReady = false;
	/**
	 * Set by openCamera to true when any handle was obtained and false when every attempt failed;
	 * startCaptureThread resets it before a new thread starts.
	 */
	static boolean cameraReady = false;
	/**
	 * Becomes true only after camera.startPreview returns inside startPreview; every early return
	 * or exception there leaves it false.
	 */
	static boolean previewRunning = false;
	/**
	 * True only when ckbfocus is "true" and one of the continuous-video, continuous-picture or
	 * auto focus modes was set without an exception.
	 */
	static boolean focusSet = false;
	/**
	 * captureInProgress, focusDone and shutterBusy are reset to false in startCaptureThread
	 * together with the other flags.
	 */
	static boolean captureInProgress = false;
	static boolean focusDone = false;
	/**
	 * Chooses the shorter wait in takePicture when the delay is 0: 200 ms instead of 500 ms.
	 * startCaptureThread clears it.
	 */
	static boolean fastShutter = false;
	static boolean shutterBusy = false;
	static boolean photoSaved = false;
	/**
	 * Cleared by each takePicture call. startCaptureThread sets it back to true when pausedState
	 * is 0 and keeps it false after a non-finishing destroy that followed a delayed capture.
	 */
	static boolean shutterEnabled = true;
	/**
	 * Cleared by takePicture when its delay is not 0. While false, showPreview opens nothing.
	 * After a non-finishing destroy, onCreate then shows the buttons.
	 */
	static boolean resumed = true;
		
	/** The path to the last image. */
	static String imagePath = "";
	
	/** True while the camera thread should keep running. */
	static boolean running = false;

	/** The thread that handles the camera. */
	private static CaptureThread cameraThread = null;
	
	/** The callbacks for the actual photo capture. */
	static PictureCallback pictureCallback = new PhotoSaveCallback();
		
	/** The callbacks for auto focus. */
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallback(this);
	
	/** The callbacks for the surface. */
	SurfaceHolder.Callback surfaceCallback = new PhotoSurfaceCallback(this);

	/**
	 * what size is the optimal size of preview for giving the user feedback.
	 * 
	 * @param params
	 *            the current settings for display.
	 * @return the first preview size supported by this device.
	 */
	private Size getBestPreviewSize(Parameters params)
	{
		// Every supported preview size is logged with its index before any choice is made, which
		// lets the index-based rules here be checked against a real device.
		List<Size> sizes = params.getSupportedPreviewSizes();
		
		for (int i = 0 ; i < sizes.size(); i++)
		{
			AppLog.info(TAG, "getBestPreviewSize: size [" + i + "] : [" + sizes.get(i).width + ":" + sizes.get(i).height + "]");
		}

		Size bestSize = null;
		String qualityType = "";
		// Reads the same quality key as getBestPictureSize, but a blank value is replaced with "2"
		// here.
		qualityType = MainActivity.getSetting(itemName + ":camera:quality_type", this.getApplicationContext());
		if (qualityType.trim().isEmpty()) {
			qualityType = "2";
		}
		if (sizes.size() == 1) {
			bestSize = sizes.get(0);
		}
		
		if ((qualityType.contains("1")) && (sizes.size() > 1)) {
			bestSize = sizes.get(1);
		}
		else if (qualityType.contains("2")) {
			if (sizes.size() > 8) {
				bestSize = sizes.get(4);
			}
			else if (sizes.size() > 1) {
				bestSize = sizes.get(1);
			}
			else {
				bestSize = sizes.get(0);
			}
		}
		else if (qualityType.contains("3")) {
			if (sizes.size() > 5) {
				bestSize = sizes.get(4);
			}
			else if (sizes.size() > 2) {
				bestSize = sizes.get(2);
			}
			else if (sizes.size() > 1) {
				bestSize = sizes.get(1);
			}
			else {
				bestSize = sizes.get(0);
			}
		}
		else {
			try {
				bestSize = sizes.get(1);
			}
			catch (Exception ex) {
				AppLog.info(TAG, "WARNING! Failed to get size.");
			}
		}
		
		if (bestSize == null) {
			try {
				bestSize = sizes.get(0);
			}
			catch (Exception ex) {
				AppLog.info(TAG, "WARNING! Failed to get size.");
			}
		}

		// The returned size is entry 0 of the supported list, the first preview size, as the
		// method's doc states. With an empty list this get throws.
		bestSize = sizes.get(0);
		
		AppLog.info(TAG, "getBestPreviewSize: [" + bestSize.height + "]");

		return bestSize;
	}
	
	/**
	 * is the camera thread running at the moment.
	 * @return true while the camera thread is running
	 */
	public static boolean isRunning()
	{
		// running is set to true just before a new CaptureThread starts and to false at the start
		// of stopCaptureThread.
		return running;
	}

	/**
	 * what size is the optimal size of picture?
	 * 
	 * @param params the display settings.
	 * @return the picture size matching the quality setting.
	 */
	private Size getBestPictureSize(Parameters params){
		Size bestSize = null;
		String qualityType = "";
		List<Size> sizes = params.getSupportedPictureSizes();
		
		for (int i = 0 ; i < sizes.size(); i++)
		{
			AppLog.info(TAG, "getBestPictSize: size [" + i + "] : [" + sizes.get(i).width + ":" + sizes.get(i).height + "]");
		}

		// No default is applied to the setting here. A blank value is treated as medium by the
		// checks below.
		qualityType = MainActivity.getSetting(itemName + ":camera:quality_type", this.getApplicationContext());
		int largeIndex = 0;
		int mediumIndex = 0;
		int smallIndex = 0;
		// With three or more sizes, the list order is judged by comparing first and last heights.
		// For five sizes in descending order, largeIndex = 0, mediumIndex = 2 and smallIndex = 3.
		// For ascending order, largeIndex = 4, mediumIndex = 2 and smallIndex = 1. With two or
		// fewer sizes, all three stay 0.
		if (sizes.size() > 2) {
			if (sizes.get(0).height > sizes.get(sizes.size() - 1).height) {
				largeIndex = 0;
				smallIndex = sizes.size() - 2;
			}
			else {
				largeIndex = sizes.size() - 1;
				smallIndex = 1;
			}
			if (largeIndex == 0) {
				mediumIndex = largeIndex + 2;
			}
			else {
				mediumIndex = largeIndex - 2;
			}
		}
		
		// The checks run in order, so a value holding both "1" and "3" takes the largest size. An
		// empty setting means medium, as the page shows it. A value with none of 1, 2 or 3 leaves
		// bestSize null and falls back to index 0 below.
		if (qualityType.contains("1")) {
			bestSize = sizes.get(largeIndex);
		}
		else if ((qualityType.trim().isEmpty()) || (qualityType.contains("2"))) {
			bestSize = sizes.get(mediumIndex);
		}
		else if (qualityType.contains("3")) {
			bestSize = sizes.get(smallIndex);
		}
		
		if (bestSize == null) {
			try {
				bestSize = sizes.get(0);
			}
			catch (Exception ex) {
				AppLog.info(TAG, "WARNING! Failed to get size.");
			}
		}
				
		AppLog.info(TAG, "getBestPictSize: [" + bestSize.height + "]");

		return bestSize;
	}
	
	/**
	 * Start the camera and take a picture.
	 */
	public static void takePicture(int delay)
	{
		// The shutter stays disabled until startCaptureThread re-enables it.
		shutterEnabled = false;
		// Runs before the wait and again right before the capture call.
		System.gc();
		
		// With delay 0 the call blocks the calling thread for 500 ms, or 200 ms when fastShutter
		// is set. Any other delay skips the wait and clears resumed, so showPreview does nothing
		// for this capture.
		if (delay == 0) {
			if (!fastShutter) {
				SystemClock.sleep(500);
			}
			else {
				SystemClock.sleep(200);
			}
		}
		else {
			resumed = false;
		}

		AppLog.info(TAG, "Taking picture");
		
		try
		{
			System.gc();
			// Only the JPEG callback is passed, so no shutter or raw callbacks arrive. If camera
			// is null or not previewing, the exception is logged and no photo is taken, and
			// shutterEnabled stays false.
			camera.takePicture(null, null, pictureCallback);
		}
		catch (Exception ex)
		{
			AppLog.info(TAG, "Exception in takephoto");
		}
    }
	
	/**
	 * Display a toast notification.
	 * @param message the message to display.
	 * @param length the duration to display the message for.
	 */
    static void showToast(final String message, final int length)
	{
    	// toast exists only after onCreate took the photo path. Before that the call does nothing.
    	// The one Toast instance is reused for every message and always placed at the top of the
    	// screen.
    	if (toast != null) {
    		try {
    			toast.setDuration(length);
    			toast.setText(message);
    			toast.setGravity(Gravity.TOP, 0, 0);
    			toast.show();
    		}
    		catch (Exception ex) {
    			AppLog.info(TAG, "WARNING! Failed to show a toast");
    		}
    	}
	}
        
    /**
     * Start the camera thread and init all variables / flags.
     */
    private void startCaptureThread() {
		AppLog.debug(TAG, "Starting main thread.");

		// Stopping first means the old thread is joined and any open camera released before the
		// flags are reset. Without it, two threads could use the shared camera field at once.
		stopCaptureThread();
        // After a non-finishing destroy (pausedState 1), a shutter-button capture that cleared
        // resumed keeps the shutter disabled. Otherwise the previous shutterEnabled value is kept.
        if (pausedState == 0) {
        	shutterEnabled = true;
        }
        else {
        	if (resumed == false) {
        		shutterEnabled = false;
        	}
        }
    	pausedState = 0;
    	// The camera handle is cleared here so that only the new thread's openCamera call supplies
    	// one.
    	camera = null;
    	cameraReady = false;
    	previewRunning = false;
    	focusSet = false;
    	captureInProgress = false;
    	focusDone = false;
    	fastShutter = false;
    	shutterBusy = false;
    	// resumed is reset only after the pausedState check above has read it. Reversing the order
    	// would always re-enable the shutter.
    	resumed = true;

		// Set before start so the new thread sees true from its first check of isRunning.
		running = true;
		
		cameraThread  = new CaptureThread(this);
    	
		cameraThread.start();
    }
    
    /**
     * Stop the camera thread and destroy all resources.
     */
    private void stopCaptureThread() {
		AppLog.debug(TAG, "Stopping main thread.");

		// Cleared before the join so the thread can see the stop request while this method waits
		// for it.
		running = false;

        if (cameraThread != null) {
        	try {
        		// Waits up to 2000 ms. A thread still alive after that is interrupted and then
        		// forcibly stopped. Exceptions are ignored, and cameraThread is cleared in every
        		// case.
        		cameraThread.join(2000);
        		if (cameraThread.isAlive()) {
            		AppLog.debug(TAG, "Stopping main thread. interrupting!");
	        		cameraThread.interrupt();
	        		cameraThread.stop();
        		}
        	}
        	catch (Exception ex) {        		
        	}
	        cameraThread = null;
        }

    	// The camera is released only after the thread was joined or stopped. Preview is stopped
    	// before release. A failure is only logged, and camera is cleared anyway.
    	if (camera != null) {
    		try {
        		camera.stopPreview();
				camera.release();
    		}
    		catch (Exception ex) {
    			AppLog.info(TAG, "WARNING! failed to stoppreview");
    		}
    	}
    	camera = null;    	
    }

    /**
     * Get a camera handle, the front camera if configured. 
     */
    final void openCamera() {
    	AppLog.info(TAG, "Getting camera handle.");
        String cameraType = "";
        cameraType = MainActivity.getSetting(itemName + ":camera:camera_type", this.getApplicationContext());
        
        camera = null;
        // Only a camera_type value containing "2" asks for a front camera. Every camera id is
        // checked, and a front-facing one is opened. Any other value, or a blank one, goes
        // straight to the fallbacks.
        if (!cameraType.trim().isEmpty()) {
        	if (cameraType.contains("2")) {
        		Camera.CameraInfo camInfo = new Camera.CameraInfo();

        		AppLog.info(TAG, "WARNING! [" + Camera.getNumberOfCameras() + "]");

        		for (int i=0; i<Camera.getNumberOfCameras(); i++) {
        			try {
        				Camera.getCameraInfo(i, camInfo);
        				if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        					camera = Camera.open(i);
        				}
        			}
        			catch (Exception ex) {
        				AppLog.info(TAG, "WARNING! failed to get front camera");
        				camera = null;
        			}
        		}
        	}
        }
    	
        // The fallbacks run in order: Camera.open() for the default back-facing camera, then id 0,
        // then the last id. Each is tried only while camera is still null. With no cameras the
        // last attempt is open(-1), which throws and is logged.
        if (camera == null) {
        	try {
		        camera =  Camera.open();
        	}
        	catch (Exception ex) {
        		AppLog.info(TAG, "WARNING! failed to get rear camera");
		        camera = null;
        	}
        }
        
        if (camera == null) {
        	try {
		        camera =  Camera.open(0);
        	}
        	catch (Exception ex) {
        		AppLog.info(TAG, "WARNING! failed to get first camera");
		        camera = null;
        	}
        }
        
        if (camera == null) {
        	try {
		        camera =  Camera.open(Camera.getNumberOfCameras() - 1);
        	}
        	catch (Exception ex) {
        		AppLog.info(TAG, "WARNING! failed to get last camera");
		        camera = null;
        	}
        }
        
		// cameraReady always mirrors whether any attempt above produced a handle.
		if (camera != null) {
			AppLog.info(TAG, "Got camera handle.");
			cameraReady = true;
		}
		else {
			AppLog.info(TAG, "Failed to get camera handle.");
			cameraReady = false;
		}
    }
    
    /**
     * Start the camera preview.
     */
    final void startPreview(){
    	AppLog.info(TAG, "Getting preview.");

    	// Returns quietly when there is no camera or no surface yet, so previewRunning stays false
    	// and the method can be called again later.
    	if (camera == null) {
    		return;
    	}

    	if ((surfaceHolder == null) || (surfaceHolder.getSurface() == null)) {
    		return;
    	}
    	
    	try {
    		// The surface must be bound before startPreview. If binding fails, no parameters are
    		// changed.
    		camera.setPreviewDisplay(surfaceHolder);
    	}
    	catch (Throwable t) {
    		AppLog.info(TAG, "Exception in setPreviewDisplay()");
    		return;
    	}
    	
        // Every change below is collected in this one Parameters object and applied by a single
        // setParameters call at the end. If that call fails, startPreview is skipped as well.
        final Camera.Parameters params = camera.getParameters();
	    params.setPictureFormat(ImageFormat.JPEG);
    	Size previewSize = getBestPreviewSize(params);
        Size pictureSize = getBestPictureSize(params);
        if (previewSize != null){
            AppLog.info(TAG, "Setting preview size to [" + previewSize.width + ":" + previewSize.height + "]");
        	params.setPreviewSize(previewSize.width, previewSize.height);
        }
    	if (pictureSize != null){
            AppLog.info(TAG, "Setting picture size to [" + pictureSize.width + ":" + pictureSize.height + "]");
    		params.setPictureSize(pictureSize.width, pictureSize.height);
    	}
    	
    	// Uses the same width versus height rule as getScreenOrientation. For example, a 1080 by
    	// 1920 display is portrait.
    	int dispOrientation = 0;
        Display display = getWindowManager().getDefaultDisplay();
        if (display.getWidth() == display.getHeight()) {
            dispOrientation = Configuration.ORIENTATION_SQUARE;
        }
        else if (display.getWidth() < display.getHeight()){
            dispOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else {
            dispOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // rotation is the display's turn away from its natural position. It selects both the
        // preview turn (setCameraOrientation) and the JPEG rotation (params.setRotation).
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // In portrait at ROTATION_0, both the preview and the saved JPEG (params.setRotation) are
        // turned 90 degrees.
        if ((dispOrientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_0)
                || (dispOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_90)
                || (dispOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_270)) {
            if (rotation == Surface.ROTATION_0) {
	                setCameraOrientation(camera, 90);
	        		params.setRotation(90);                
            }
            else if (rotation == Surface.ROTATION_180) {
	                setCameraOrientation(camera, 270);
		            params.setRotation(270);
            }
            else if (rotation == Surface.ROTATION_270) {
	                setCameraOrientation(camera, 180);
		            params.setRotation(180);
            }
        }
        else {
            // The else branch maps ROTATION_90 to 270 degrees, ROTATION_180 to 180 and ROTATION_270
            // to 90. ROTATION_0 sets nothing here.
            if (rotation == Surface.ROTATION_90) {
                setCameraOrientation(camera, 270);
    			params.setRotation(270);                
            }
            if (rotation == Surface.ROTATION_180) {
                setCameraOrientation(camera, 180);
    			params.setRotation(180);                
            }
            if (rotation == Surface.ROTATION_270) {
                setCameraOrientation(camera, 90);
    			params.setRotation(90);                
            }
        }

        String focusSetting = "";
        // A blank ckbfocus value is stored as "false", so autofocus modes stay off until the
        // setting is changed.
        focusSetting = MainActivity.getSetting(itemName + ":camera:ckbfocus", this.getApplicationContext());
        if (focusSetting.trim().isEmpty()) {
            focusSetting = "false";
        	MainActivity.saveSetting(itemName + ":camera:ckbfocus", "false", currentActivity);
        }
        // Modes are tried in a fixed order: continuous video, then continuous picture, then auto.
        // Each is tried only when the one before was unsupported or threw. focusSet ends true only
        // if one of them was set.
        if (focusSetting.contains("true")) {
        	focusSet = false;
	    	if (!focusSet) {
		    	if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
		            AppLog.info(TAG, "Setting focus [FOCUS_MODE_CONTINUOUS_VIDEO].");
		            focusSet = true;
		            try {
		            	params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		    		} catch (Throwable t) {
		    			AppLog.info(TAG, "Exception in setFocusMode()");
		                focusSet = false;
					}
		    	}
	    	}
	        if (!focusSet) {
		    	if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
		            AppLog.info(TAG, "Setting focus [FOCUS_MODE_CONTINUOUS_PICTURE].");
		            focusSet = true;
		    		try {
		            	params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		    		} catch (Throwable t) {
		    			AppLog.info(TAG, "Exception in setFocusMode()");
		                focusSet = false;
					}
		    	}
	    	}
	        if (!focusSet) {
		    	if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
		            AppLog.info(TAG, "Setting focus [FOCUS_MODE_AUTO].");
		            focusSet = true;
		    		try {
		            	params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		    		} catch (Throwable t) {
		    			AppLog.info(TAG, "Exception in setFocusMode()");
		                focusSet = false;
					}
		        }
            }
        }
        else {
        	// With the setting off, auto mode is still set when supported, but focusSet stays
        	// false.
        	focusSet = false;
            AppLog.info(TAG, "Focus not supported.");
	    	if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
	    		try {
	    			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	    		} catch (Throwable t) {
	    			AppLog.info(TAG, "Exception in setFocusMode()");
				}
		    }
        }

        String flashSetting = "";
        // A blank ckbflash value is stored as "true", the same default that onCreate and onResume
        // use for the flash button.
        flashSetting = MainActivity.getSetting(itemName + ":camera:ckbflash", currentActivity);
        if (flashSetting.trim().isEmpty()) {
            flashSetting = "true";
        	MainActivity.saveSetting(itemName + ":camera:ckbflash", "true", currentActivity);
        }
    	// Only on devices with a flash: "true" keeps the torch on during preview, and anything
    	// else turns the flash off. Without a flash the mode is left unchanged.
    	if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            if (flashSetting.contains("true")) {
            	try {
            		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            	}
            	catch (Throwable t) {
            		AppLog.info(TAG, "Exception in setFlashMode()");
            	}
	    	}
	    	else {
	            AppLog.info(TAG, "Flash not supported.");
	        	try {
	        		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	        	}
	        	catch (Throwable t) {
	        		AppLog.info(TAG, "Exception in setFlashMode()");
	        	}
	        }
    	}

        try {
        	// Preview callbacks are cleared before the preview starts. previewRunning is set only
        	// after startPreview returns without throwing.
        	camera.setParameters(params);
        	camera.setPreviewCallback(null);
        	camera.setPreviewCallbackWithBuffer(null);
    		camera.startPreview();
        	previewRunning = true;
		}
    	catch (Throwable t) {
    		AppLog.info(TAG, "Exception in startPreview()");
		}
    }
    
    /**
     * Hide the system UI so we have a full screen view.
     */
    private void hideSystemUi() {
    	// Each step has its own try block, so a missing action bar, which makes getActionBar
    	// return null, does not stop the full-screen flag from being set.
    	try {
    	    getActionBar().hide();
    	}
    	catch (Throwable ex) {
    		AppLog.info(TAG, "Exception in (getActionBar()).hide()");
    	}
    	try {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Throwable ex) {
        	AppLog.info(TAG, "Exception in getWindow().setFlags()");
        }
    }
    
    /**
     * Only a length of 1 vibrates, for 50 ms. Every other value does nothing.
     */
    public void vibrate(int length) {
    	if (length == 1) {
	        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	        vibrator.vibrate(50);
    	}
    }

    /**
     * setDisplayOrientation is looked up and called by reflection. A missing method or a failed
     * call is logged, and the preview keeps its current turn.
     */
    protected void setCameraOrientation(Camera camera, int value)
    {
        try {
        	Method setOrientationMethod;
            setOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (setOrientationMethod != null) {
                setOrientationMethod.invoke(camera, new Object[] { value });
            }
        }
        catch (Exception ex) {
            AppLog.info(TAG, "WARNING! Failed to downPolymorphic");
        }
    }
    
    public void showButtons() {
      	// The buttons are looked up by id on each call, so this needs setContentView to have run
      	// first.
      	ImageButton shutterButton = (ImageButton) findViewById(R.id.btnShutter);
      	shutterButton.setVisibility(1);
      	
    	ImageButton flashButton = (ImageButton) findViewById(R.id.btnFlash);
    	flashButton.setVisibility(1);
    }
    
    public void hideButtons() {
      	ImageButton shutterButton = (ImageButton) findViewById(R.id.btnShutter);
      	// GONE takes both buttons out of the layout, not only out of sight.
      	shutterButton.setVisibility(View.GONE);
      	
    	ImageButton flashButton = (ImageButton) findViewById(R.id.btnFlash);
    	flashButton.setVisibility(View.GONE);
    }

    /**
     * This uses the same width versus height rule as the orientation step in startPreview.
     */
    public int getScreenOrientation(){
        // A display whose width equals its height gives ORIENTATION_SQUARE.
        int orientation = 0;
        Display display = getWindowManager().getDefaultDisplay();
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        }
        else if (display.getWidth() < display.getHeight()){
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }    
    
	public void showPreview() 
	{
	    AppLog.info(TAG, "Showing preview");
	    // Nothing is shown when a shutter-button capture cleared resumed.
	    if (resumed == true) {
			Intent picturePopup;
			
			String gallerySetting = "";
			// A gallery setting of "true" opens the system viewer on the saved file. PhotoPreview
			// is considered only when the gallery setting is not "true". When neither setting is
			// "true", nothing is opened.
			gallerySetting = MainActivity.getSetting(itemName + ":camera:ckbgallery", currentActivity);
			if ((!gallerySetting.trim().isEmpty()) && (gallerySetting.contains("true"))){
								
				try {
					picturePopup = new Intent();
					picturePopup.setAction(Intent.ACTION_VIEW);
					picturePopup.setDataAndType(Uri.parse("file://" + imagePath), "image/*");
				    picturePopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				    		| Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_FROM_BACKGROUND);
				    picturePopup.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    picturePopup.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(picturePopup);
				}
				catch (Exception ex) {
				}
				
			}
			else {

				String previewSetting = "";
				previewSetting = MainActivity.getSetting(itemName + ":camera:ckbpreview", currentActivity);
				if ((!previewSetting.trim().isEmpty()) && (previewSetting.contains("true")) ){
		        	picturePopup = new Intent();
		        	picturePopup.setClass(this.getApplicationContext(), PhotoPreview.class);
				    picturePopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				    		| Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_FROM_BACKGROUND);
				    picturePopup.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    picturePopup.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// PhotoPreview receives the image path and the duration as the string "3000",
					// not as a number.
					picturePopup.putExtra("image", imagePath);
					picturePopup.putExtra("duration", "3000");
					try {
						startActivity(picturePopup);
					}
					catch (Exception ex) {
					}
				}				
			}
			AppLog.info(TAG, "Showing preview finished");
	    }
	}	      

	/**
	 * Two paths follow. Without a started photo session the screen finishes at once and may bring
	 * up MainActivity. With a session it wires the buttons and the preview surface.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.info(TAG, "Executing onCreate");

    	this.getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
    			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    	// itemName prefixes every settings key read by this class, so it must be set before any
    	// getSetting call.
    	itemName = getIntent().getStringExtra("type");
		// currentActivity is static. The settings calls in this class that pass it as the context
		// rely on it pointing to this instance.
		currentActivity = this;
		super.onCreate(savedInstanceState);
	   	// These flags let the screen appear over the lock screen and wake the display. The
	   	// keyguard itself is disabled below, once per process.
	   	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	   	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
	    keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE); 
	    if (keyguardLock == null) {
		    keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		    keyguardLock.disableKeyguard();
	    }
	    
	    String startedSetting = "";
	    // photoStarted is static and is set to 1 only here, when "general:photostarted" contains
	    // "1". It drops back to 0 only in onDestroy when finishing.
	    startedSetting = MainActivity.getSetting("general:photostarted", this);
	    if ((!startedSetting.trim().isEmpty()) && (startedSetting.contains("1"))) {
	    	photoStarted = 1;
	    }

		hideSystemUi();
		setContentView(R.layout.activity_action_photo);

	    if (photoStarted == 0) {
	    	super.onCreate(savedInstanceState);
		    finish();
	    	// MainActivity is started only when its isRunning returns 0. Any failure to start it
	    	// is ignored.
	    	if (MainActivity.isRunning() == 0) {
				Intent quickclickIntent = new Intent();
	    		quickclickIntent.setClass(this.getApplicationContext(), com.tortevex.quickclickgold.MainActivity.class);
	    		quickclickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
	    				| Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_FROM_BACKGROUND);
	    		quickclickIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        quickclickIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		try {
		    		startActivity(quickclickIntent);
	    		}
	    		catch (Exception ex) {
	    		}
	    	}
	    }
	    else {
			// A toast with empty text is shown and cancelled at once, so showToast has an instance
			// to reuse.
			toast = Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT);
			toast.show();
			toast.cancel();

			ImageButton shutterButton = (ImageButton) findViewById(R.id.btnShutter);
			shutterButton.setSelected(false);
			
			// The shutter and flash listeners get this activity, and the flash button's selected
			// state mirrors the stored ckbflash setting.
			shutterButton.setOnClickListener(new ShutterClickListener(this));

	    	ImageButton flashButton = (ImageButton) findViewById(R.id.btnFlash);
	        String flashSetting = "";
	        flashSetting = MainActivity.getSetting(itemName + ":camera:ckbflash", currentActivity);
	        if (flashSetting.trim().isEmpty()) {
	            flashSetting = "true";
	        	MainActivity.saveSetting(itemName + ":camera:ckbflash", "true", currentActivity);
	        }
	        if (flashSetting.contains("true")) {
	        	flashButton.setSelected(true);
	        }
	        else {
	        	flashButton.setSelected(false);
	        }
	    	flashButton.setOnClickListener(new FlashClickListener(this));

	        // Cleared before the surface callback is registered, so a value left from a previous
	        // instance is not used.
	        surfaceReady = false;
			surfaceView = (SurfaceView) findViewById(R.id.sfvPreview);
			surfaceHolder = surfaceView.getHolder();
	    	surfaceHolder.addCallback(surfaceCallback);
	    	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	    	// A fresh start hides the buttons. After a non-finishing destroy they stay hidden only
	    	// when the last start re-enabled the shutter and no delayed capture cleared resumed;
	    	// otherwise they are shown.
	    	if (pausedState == 0) {
	    		hideButtons();
	    	}
	    	else {
	    		if ((resumed == true) && (shutterEnabled)){
	    			hideButtons();
	    		}
	    		else {
	    			showButtons();
	    		}
	    	}
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.camera, menu);
		// Hides the action bar and sets full screen again in case the menu setup brought the
		// action bar back.
		hideSystemUi();
	    return true;
	}
	
	@Override
	public void onDestroy() {
		AppLog.info(TAG, "Executing onDestroy");
		super.onDestroy();
		// Only a real finish releases everything. Any other destroy just records pausedState so
		// the next onCreate and startCaptureThread can restore the button and shutter state.
		if (isFinishing()) {
			// Same release order as stopCaptureThread: stop the preview, then release, with camera
			// cleared even if either step fails.
			if (camera != null) {
				try {
					camera.stopPreview();
					camera.release();
				}
				catch (Exception ex) {
					AppLog.info(TAG, "WARNING! failed to stoppreview");
				}
			}
			camera = null;
			if (keyguardLock != null) {
				try {
	                keyguardLock.reenableKeyguard();
				}
				catch (Exception ex) {
					AppLog.info(TAG, "WARNING! Failed to release the key");
				}
				keyguardLock = null;
			}
			
	    	photoStarted = 0;
	    	// Storing "0" means the next launch without a fresh "1" takes the finish path in
	    	// onCreate.
	    	MainActivity.saveSetting("general:photostarted", "0", this.getApplicationContext());
	    	
			QuickClickUtility.closeAllMenus();
			// Every process named com.tortevex.quickclickgold is killed, and then this one. Nothing
			// after killProcess(myPid) runs.
			ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcList = activityManager.getRunningAppProcesses();
			AppLog.verbose(TAG, "Running processes:");
			for(RunningAppProcessInfo appProcInfo : runningAppProcList){
				if (appProcInfo.processName.compareTo("com.tortevex.quickclickgold") == 0){
					Process.killProcess(appProcInfo.pid);
					AppLog.verbose(TAG, "Killing process name: [" + appProcInfo.processName + "] pid: [" + appProcInfo.pid + "]");
				}
			}
            System.gc();
			Process.killProcess(Process.myPid());	    	
		}
		else {
			pausedState = 1;
			
		}
	}
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
        // Every key code is logged, and the default key handling is kept.
        AppLog.info(TAG, "onKeyDown: [" + keyCode + "]");
        
        return super.onKeyDown(keyCode, event); 
    }
	
	@Override
	public void onPause() {
		AppLog.info(TAG, "Executing onPause");
		super.onPause();
		// Each pause joins the thread and releases the camera. onResume opens a new one through
		// startCaptureThread.
		stopCaptureThread();
	}

	@Override
	public void onResume() {
		AppLog.info(TAG, "onResume");
		super.onResume();
		// The capture thread starts before the flash button is refreshed. The refresh uses the
		// same blank-means-"true" default as onCreate and startPreview.
		startCaptureThread();
    	ImageButton flashButton = (ImageButton) findViewById(R.id.btnFlash);
        String flashSetting = "";
        flashSetting = MainActivity.getSetting(itemName + ":camera:ckbflash", currentActivity);
        if (flashSetting.trim().isEmpty()) {
            flashSetting = "true";
        	MainActivity.saveSetting(itemName + ":camera:ckbflash", "true", currentActivity);
        }
        if (flashSetting.contains("true")) {
        	flashButton.setSelected(true);
        }
        else {
        	flashButton.setSelected(false);
        }
	}

	@Override
	public void onStart() {
		AppLog.info(TAG, "onStart");

		// Only logs and passes the call on. onStop below does the same.
		super.onStart();
	}

	@Override
	public void onStop() {
		AppLog.info(TAG, "Executing onStop");
		super.onStop();
	}
}
