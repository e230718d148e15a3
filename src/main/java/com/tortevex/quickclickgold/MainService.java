/*
 * Background service that turns volume key presses into item actions. handleVolumePress takes each
 * press (runEventMonitor is one source), extends or starts a sequence such as 'U:D', and starts a
 * wait thread. When the maximum gap passes with no further press, the wait calls performAction,
 * which runs the first enabled item with exactly that sequence. Presses during a call use a
 * separate path with CallActionDelayThread and its own fields. The run*Action methods read the
 * item's settings from the shared store. The torch, recorders and sound player keep their state in
 * fields, so a later run or a stop thread can end them.
 */
package com.tortevex.quickclickgold;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

import net.pocketmagic.android.eventinjector.Events;
import net.pocketmagic.android.eventinjector.a;

public class MainService extends Service {

	/**
	 * Set in onCreate and cleared in onDestroy; being static, it points at the service only within
	 * the service's own process.
	 */
	static MainService instance = null;
	/**
	 * Static, so CameraErrorCallback's retry, which passes an empty item, keeps the last item's
	 * seconds; 0 or less starts no FlashStopThread.
	 */
	static int flashDuration = 0;
	/**
	 * Seconds for the current recording; above 0, a MicStopThread is started.
	 */
	static int dictaphoneDuration = 0;
	/**
	 * Path of the last recording whose stop succeeded, from either the dictaphone or the video.
	 */
	static String recordingPath = "";
	/**
	 * Set when a Sound action starts and cleared in this class only when that start fails; while
	 * it is set, further Sound actions are ignored. soundFailed marks the failed start.
	 */
	static boolean soundRunning = false;
	static boolean soundFailed = false;
	/**
	 * The music volume from before a Sound action raised it to maxSoundVolume.
	 */
	static int savedSoundVolume = 0;
	static int maxSoundVolume = 0;

	/**
	 * Held by runEventMonitor around each press it hands to handleVolumePress.
	 */
	final ReentrantLock stateLock = new ReentrantLock();
	long lastActionTime = 0;
	long lastGapTime = 0;
	long lastRingerChangeTime = 0;
	int savedStateNow = 0;
	int savedStatePrevious = 0;
	int currentRingerMode = 0;
	int previousRingerMode = 0;
	int ringerState = 0;
	/**
	 * Set to 1 to cancel the normal path's waiting sequence; each normal-path press and
	 * handleIncomingCall set it.
	 */
	volatile int actionWaitCancelled = 0;
	/**
	 * The call path's cancel flag. CallActionDelayThread clears it as it starts and then polls it,
	 * and each call-path press or call state change sets it.
	 */
	volatile int callWaitCancelled = 0;
	/**
	 * The colon-separated sequence so far on each path, as in 'U:U:D'; nextSequence extends it or
	 * starts over.
	 */
	String pendingAction = "";
	String pendingCallAction = "";
	/**
	 * When true, hasMusicAction answers true without looking at the items.
	 */
	volatile boolean musicForced = false;
	long receiverRegisteredAt = 0;
	/**
	 * Set when checkStandby starts a FastListeningThread, so only one is started; cleared when the
	 * screen is on or the service is destroyed.
	 */
	volatile boolean fastMonitorRunning = false;
	int fastMonitorCounter = 0;
	volatile boolean flashOn = false;
	/**
	 * Set when startTorch starts a FlashStopThread; stopTorch clears it.
	 */
	volatile boolean flashStopRequested = false;
	/**
	 * Set when a MicStopThread starts; stopDictaphone clears it.
	 */
	volatile boolean micStopRequested = false;
	/**
	 * While true, startTorch starts the preview with no surface; runFlashAction('') clears it.
	 */
	boolean needsPreviewTexture = true;
	/**
	 * Cleared just before a ScreenshotDelayThread starts; screenshotDelay holds that thread's
	 * delay in ms.
	 */
	volatile int screenshotCancelled = 0;
	int screenshotDelay = 0;
	String screenshotPath = "";
	/**
	 * One player for both the feedback sound and the Sound action; a Sound action stops any
	 * feedback still playing.
	 */
	MediaPlayer soundPlayer = null;
	/**
	 * checkStandby starts the sleep sound only while this is null.
	 */
	MediaPlayer sleepPlayer = null;

	/** Shows the toasts of ToastMessageHandler; see showToast. */
	Handler toastHandler = null;
	VolumeReceiver volumeReceiver = null;
	MusicPlayingReceiver musicReceiver = null;
	/** The waits of the sequence being clicked, normal and during a call. */
	ActionDelayThread actionThread = null;
	CallActionDelayThread callActionThread = null;
	/** The last wait that decided to run its sequence's action. */
	volatile Thread ranWait = null;
	/** Set by handleIncomingCall, so the press passed on next goes the call path. */
	boolean incomingCall = false;
	/** The input devices of the root event monitor, opened on its first poll. */
	Events events = null;

	/**
	 * The id passed to startForeground; a later showNotification reuses it and so updates the same
	 * notification.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info("MainService", "Executing onCreate");

		instance = this;
		// Lets getSetting calls without a context work in the service's process.
		MainActivity.appContext = getApplicationContext();
		// Built on onCreate's thread, the main one, so showToast can be called from any worker
		// thread.
		toastHandler = new Handler(new ToastMessageHandler(this));

		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Starting value for previousRingerMode, which handleVolumePress puts back after a
		// ringer-type press.
		currentRingerMode = audio.getRingerMode();
		previousRingerMode = currentRingerMode;

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		volumeReceiver = new VolumeReceiver(this);
		// Screen, ringer and volume broadcasts all go to one VolumeReceiver.
		registerReceiver(volumeReceiver, filter);

		// Music players tell their state with a "playing" extra.
		if (!MainActivity.getSetting("general:ckballowaudio", this).contains("false")) {
			IntentFilter musicFilter = new IntentFilter();
			musicFilter.addAction("com.android.music.playstatechanged");
			musicFilter.addAction("com.android.music.metachanged");
			musicReceiver = new MusicPlayingReceiver(this);
			receiverRegisteredAt = System.currentTimeMillis();
			registerReceiver(musicReceiver, musicFilter);
		}

		// Unless switched off, startForeground in showNotification also runs the service in the
		// foreground.
		if (!MainActivity.getSetting("general:ckbnotification", this).contains("false")) {
			showNotification();
		}
	}

	// Ongoing notification naming the enabled items; a tap goes through ActionKill to the main
	// screen.
	void showNotification() {
		String text = "";
		for (String item : MainActivity.getItems()) {
			// Only items with status '1' are named, comma-separated; with none enabled, the text
			// is empty.
			if (MainActivity.getSetting(item + ":status", this).trim().equals("1")) {
				if (!text.isEmpty()) {
					text += ", ";
				}
				text += QuickClickUtility.getActionDescription(item);
			}
		}
		Intent intent = new Intent(this, ActionKill.class);
		intent.putExtra("type", "stopandshow");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pIntent)
				.setOngoing(true)
				.build();
		startForeground(NOTIFICATION_ID, notification);
	}

	@Override
	public void onDestroy() {
		AppLog.info("MainService", "Executing onDestroy");
		// musicReceiver exists only when onCreate registered it, hence the null check.
		unregisterReceiver(volumeReceiver);
		if (musicReceiver != null) {
			unregisterReceiver(musicReceiver);
		}
		fastMonitorRunning = false;
		instance = null;
		super.onDestroy();
	}

	/** Shows toast code (see ToastMessageHandler) on the service's main thread. */
	void showToast(int code) {
		// arg1 carries the code; the Handler's callback then runs on the main thread.
		Message msg = toastHandler.obtainMessage();
		msg.arg1 = code;
		toastHandler.sendMessage(msg);
	}

	static int isProcessRunning(Context ctx) {
		// instance is set only in the service's own process; other processes ask the system.
		if (instance != null) {
			return 1;
		}
		try {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			// From Android 8 this lists only the caller's own services, which still covers this
			// one; any failure counts as not running.
			for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
				if (MainService.class.getName().equals(info.service.getClassName())) {
					return 1;
				}
			}
		} catch (Exception e) {
			AppLog.info("MainService", "WARNING! Failed to get running services");
		}
		return 0;
	}

	int getMinGap() {
		String gap = MainActivity.getSetting("general:gapmin", this).trim();
		// Unset gives 300 ms; a non-numeric value throws NumberFormatException to the caller.
		return gap.isEmpty() ? 300 : Integer.parseInt(gap);
	}

	int getMaxGap() {
		String gap = MainActivity.getSetting("general:gapmax", this).trim();
		// Unset gives 1000 ms, the length of each wait before a sequence runs.
		return gap.isEmpty() ? 1000 : Integer.parseInt(gap);
	}

	/**
	 * Handles one press, with direction 'U' or 'D'. With triggerOnClick 1 the ringer mode is put
	 * back; otherwise streamType is set to level. triggerable says whether the caller's current
	 * state allows a press.
	 */
	void handleVolumePress(String direction, int triggerOnClick, int streamType, int level, boolean triggerable) {
		String mode = MainActivity.getSetting("general:allow_service", this).trim();
		// An unset allow_service, or one containing '0', takes every press; other modes need
		// triggerable, which the caller works out for its state.
		if (!mode.isEmpty() && !mode.contains("0") && !triggerable) {
			AppLog.debug("MainService", "Press skipped: not triggerable in mode [" + mode + "]");
			return;
		}

		// The click keeps the volume or ringer mode it had before.
		if (!MainActivity.getSetting("general:ckbvolume", this).contains("false")) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (triggerOnClick == 1) {
				audio.setRingerMode(previousRingerMode);
			} else {
				audio.setStreamVolume(streamType, level, 0);
			}
		}

		// The flag covers this one press; handleIncomingCall sets it again on the next volume
		// change during the call.
		if (incomingCall) {
			incomingCall = false;
			// Set before nextSequence joins the running wait, so that wait quits at its next 50 ms
			// poll instead of running out the gap.
			callWaitCancelled = 1;
			pendingCallAction = nextSequence(callActionThread, pendingCallAction, direction);
			AppLog.debug("MainService", "Call sequence: [" + pendingCallAction + "]");
			// Each press gets a new wait, so the full gap restarts from the latest press.
			callActionThread = new CallActionDelayThread(this);
			callActionThread.start();
		} else {
			// Same order on the normal path: cancel, join and extend, then start a new wait.
			actionWaitCancelled = 1;
			pendingAction = nextSequence(actionThread, pendingAction, direction);
			AppLog.debug("MainService", "Sequence: [" + pendingAction + "]");
			actionThread = new ActionDelayThread(this);
			actionThread.start();
		}
	}

	// A press while the last wait runs extends its sequence ("U" then "D" gives "U:D"), else it
	// starts a new one, as it does once the wait has decided to run its action. The running wait is
	// joined first: the next one clears the cancel flag as it starts, so the old one must have seen it.
	private String nextSequence(Thread wait, String sequence, String direction) {
		if (wait == null || !wait.isAlive()) {
			return direction;
		}
		try {
			wait.join();
		} catch (InterruptedException e) {
			AppLog.info("MainService", "WARNING! Interrupted");
		}
		// A cancelled wait never sets ranWait, so a press starts over only when the wait ran its
		// action.
		return (wait == ranWait) ? direction : sequence + ":" + direction;
	}

	void performAction(String action) {
		AppLog.info("MainService", "Perform action for sequence [" + action + "]");
		// Items are tried in items_order, and the first enabled one whose sequence equals action
		// exactly runs alone. Example: if items '2,1' are both set to 'U:D', only item 2 runs; 'U'
		// does not match an item set to 'U:U'.
		for (String item : MainActivity.getItems()) {
			if (!MainActivity.getSetting(item + ":status", this).trim().equals("1")
					|| !MainActivity.getSetting(item + ":sequence", this).equals(action)) {
				continue;
			}
			String type = MainActivity.getSetting(item + ":action", this);
			AppLog.info("MainService", "Running item [" + item + "] action [" + type + "]");
			// Matched by substring in this order, so a type naming two actions takes the earlier
			// branch; a type matching none still gets the feedback below.
			if (type.contains("Flash")) {
				runFlashAction(item);
			} else if (type.contains("Photo")) {
				runPhotoAction(item);
			} else if (type.contains("Video")) {
				runVideoAction(item);
			} else if (type.contains("Dictaphone")) {
				runDictaphoneAction(item);
			} else if (type.contains("Call")) {
				runCallAction(item);
			} else if (type.contains("Message")) {
				runMessageAction(item);
			} else if (type.contains("Sound")) {
				runSoundAction(item);
			} else if (type.contains("Configuration")) {
				runConfigurationAction(item);
			} else if (type.contains("Music")) {
				runMusicAction(item);
			} else if (type.contains("Google")) {
				runGoogleAction(item);
			} else if (type.contains("Tasker")) {
				runTaskerAction(item);
			} else if (type.contains("App")) {
				runAppAction(item);
			}

			// Feedback; the short sound is skipped while a Sound action holds the player.
			if (MainActivity.getSetting(item + ":setting:ckbsound", this).contains("true") && soundPlayer == null) {
				// create returns null when the sound can't be loaded, and the feedback sound is
				// then skipped.
				soundPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (soundPlayer != null) {
					soundPlayer.setOnCompletionListener(new MediaCompletionListener(this));
					soundPlayer.start();
				}
			}
			// Only 'false' turns vibration off, so an unset setting vibrates for 100 ms.
			if (!MainActivity.getSetting(item + ":setting:ckbvibrating", this).contains("false")) {
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
			}
			return;
		}
	}

	// The receiver calls this for each volume change during a ringing or active call.
	void handleIncomingCall() {
		incomingCall = true;
		// A sequence begun before the call is dropped.
		actionWaitCancelled = 1;
	}

	/**
	 * Reads the store on every call, so it follows items switched on or off since the service
	 * started.
	 */
	boolean hasMusicAction() {
		if (musicForced) {
			return true;
		}
		for (String item : MainActivity.getItems()) {
			if (MainActivity.getSetting(item + ":status", this).trim().equals("1")
					&& MainActivity.getSetting(item + ":action", this).contains("Music")) {
				return true;
			}
		}
		return false;
	}

	// With the screen off the keys reach the service only while audio plays, so a short silent
	// sleep sound is played, and the root event monitor reads them for 30 s.
	void checkStandby() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// With the screen on, only the monitor flag is cleared; the sleep sound and the monitor
		// are for screen off.
		if (pm.isScreenOn()) {
			fastMonitorRunning = false;
			return;
		}
		if (sleepPlayer == null) {
			sleepPlayer = MediaPlayer.create(this, R.raw.sleep);
			if (sleepPlayer != null) {
				sleepPlayer.setOnCompletionListener(new SleepSoundCompletionListener(this));
				sleepPlayer.start();
			}
		}
		// Needs ckballowroot set to 'true' and no monitor already flagged; the counter restarts at
		// 0 for the new thread.
		if (MainActivity.getSetting("general:ckballowroot", this).contains("true") && !fastMonitorRunning) {
			fastMonitorCounter = 0;
			fastMonitorRunning = true;
			new FastListeningThread(this).start();
		}
	}

	void releaseKeyguard() {
		// Puts back what ckbunlock disabled. The lock is dropped even if that fails, so a later
		// ckbunlock can make a new one.
		if (keyguardLock != null) {
			try {
				keyguardLock.reenableKeyguard();
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to restore keyguard");
			}
			keyguardLock = null;
		}
	}

	void runEventMonitor() {
		// Built once and kept in events, so later polls skip the setup.
		if (events == null) {
			events = new Events();
			events.a();
			for (a device : events.a) {
				device.a(true);
			}
		}
		for (a device : events.a) {
			// A key (type 1) going down (value 1): volume up is code 115, volume down 114.
			if (device.b() == 0 && device.c() == 1 && device.e() == 1
					&& (device.d() == 115 || device.d() == 114)) {
				String direction = (device.d() == 115) ? "U" : "D";
				// The music stream and its current level are passed, so unless ckbvolume is
				// 'false', the music volume is set back to this level.
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// The monitor runs with the screen off, where modes 2 to 4 take a press and 1 does not.
				boolean triggerable = !MainActivity.getSetting("general:allow_service", this).contains("1");
				// stateLock keeps this press from interleaving with other holders of the lock
				// while the sequence fields change.
				stateLock.lock();
				handleVolumePress(direction, 0, AudioManager.STREAM_MUSIC,
						audio.getStreamVolume(AudioManager.STREAM_MUSIC), triggerable);
				stateLock.unlock();
			}
		}
	}

	void stopShortSound() {
		try {
			// Any exception, a null player included, is only logged; the field is cleared either
			// way so the next feedback sound can start.
			soundPlayer.release();
		} catch (Exception e) {
			AppLog.info("MainService", "WARNING! Failed to release short sound");
		}
		soundPlayer = null;
	}

	/** The camera holding the torch, null while it is off. */
	Camera torchCamera = null;

	/**
	 * startTorch, stopTorch and the recorder methods are synchronized on the service, so a stop
	 * from a timer thread can't interleave with a start.
	 */
	synchronized void startTorch() {
		AppLog.info("MainService", "Starting torch");
		try {
			// Camera.open() throws when the camera is busy and returns null without a back-facing
			// camera; both cases end in the catch.
			torchCamera = Camera.open();
			torchCamera.setErrorCallback(new CameraErrorCallback(this));
			Camera.Parameters params = torchCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			torchCamera.setParameters(params);
			// The first start runs without a preview surface. Once CameraErrorCallback has used
			// its one retry (needsPreviewTexture cleared), the preview runs on a SurfaceTexture.
			if (!needsPreviewTexture) {
				torchCamera.setPreviewTexture(new SurfaceTexture(0));
			}
			torchCamera.startPreview();
			flashOn = true;
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start torch");
			// stopTorch releases whatever was opened and resets both flags, so a failed start
			// holds no camera.
			stopTorch();
			return;
		}
		// Only a positive duration starts a FlashStopThread; otherwise the torch stays on until
		// stopTorch is called.
		if (flashDuration > 0) {
			flashStopRequested = true;
			new FlashStopThread(this).start();
		}
	}

	synchronized void stopTorch() {
		AppLog.info("MainService", "Stopping torch");
		// The flash is switched off before stopPreview and release; errors are logged and the
		// camera is dropped regardless.
		if (torchCamera != null) {
			try {
				Camera.Parameters params = torchCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				torchCamera.setParameters(params);
				torchCamera.stopPreview();
				torchCamera.release();
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to stop torch");
			}
			torchCamera = null;
		}
		flashOn = false;
		flashStopRequested = false;
	}

	/** An item's duration setting in seconds; unset or unreadable is 0, no limit. */
	int getSeconds(String key) {
		try {
			// Callers act only on values above 0, so negatives also mean no limit.
			return Integer.parseInt(MainActivity.getSetting(key, getApplicationContext()).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/** The file in the user's folder, or in the media path when the folder is unset or missing. */
	static String getOutputPath(String userPath, String fileName, int type) {
		File userPathDir = new File(userPath);
		if (userPath.trim().isEmpty() || !userPathDir.exists()) {
			// getMediaPath gets type as passed; this class passes 0 for video, 2 for the
			// dictaphone and 3 for screenshots.
			return QuickClickUtility.getMediaPath(fileName, "quickclick", type);
		}
		return userPathDir + "/" + fileName;
	}

	void runFlashAction(String item) {
		// CameraErrorCallback retries with an empty item, which keeps the item's duration and
		// takes the preview texture before its thread starts.
		if (!item.isEmpty()) {
			flashDuration = getSeconds(item + ":flash:sbduration");
		} else {
			needsPreviewTexture = false;
		}
		// The torch is handled on a FlashActionThread, off the caller's thread.
		new FlashActionThread(this).start();
	}

	/** The dictaphone recorder and its file, null while not recording. */
	MediaRecorder micRecorder = null;
	String micPath = "";

	/** reason: 0 when MicStopThread ends the recording after its duration, 1 at the next run. */
	synchronized void stopDictaphone(int reason) {
		AppLog.info("MainService", "Stopping dictaphone [" + reason + "]");
		micStopRequested = false;
		if (micRecorder == null) {
			return;
		}
		try {
			// stop throws when nothing valid was recorded, and recordingPath then keeps its
			// earlier value.
			micRecorder.stop();
			recordingPath = micPath;
			showToast(42);
			showToast(43);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to stop dictaphone");
			showToast(44);
		}
		// Released on both paths, so the microphone is free and the next run starts a new
		// recording.
		micRecorder.release();
		micRecorder = null;
	}

	void captureScreenshot() {
		screenshotPath = QuickClickUtility.getMediaPath("screenshot" + System.currentTimeMillis() + ".png", "quickclick", 3);
		AppLog.info("MainService", "Taking screenshot to " + screenshotPath);
		QuickClickUtility.execCommand(new String[] { "su", "-c", "/system/bin/screencap -p " + screenshotPath });
		// Success is judged only by the file existing afterwards.
		if (new File(screenshotPath).exists()) {
			showToast(51);
		} else {
			showToast(52);
		}
	}

	// Actions of the items, one each; item is the item's tag ("1" to "10").

	void runPhotoAction(String item) {
		// ActionPhoto closes at once unless general:photostarted is "1"; its onDestroy resets it.
		MainActivity.saveSetting("general:photostarted", "1", getApplicationContext());
		Intent photoIntent = new Intent();
		photoIntent.setClass(getApplicationContext(), ActionPhoto.class);
		// The item tag travels as the 'type' extra; NEW_TASK is needed to start an activity from a
		// service.
		photoIntent.putExtra("type", item);
		photoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(photoIntent);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start photo");
		}
	}

	/** The video recorder, its camera and its file, null while not recording. */
	MediaRecorder videoRecorder = null;
	Camera videoCamera = null;
	String videoPath = "";

	/**
	 * Toggles recording. A run while recording stops and saves it; otherwise the item's camera,
	 * quality, folder and duration settings start a new one.
	 */
	synchronized void runVideoAction(final String item) {
		// A run while recording stops the recording.
		if (videoRecorder != null) {
			AppLog.info("MainService", "Stopping video");
			try {
				videoRecorder.stop();
				recordingPath = videoPath;
				showToast(42);
				showToast(43);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to stop video");
				showToast(44);
			}
			videoRecorder.release();
			videoRecorder = null;
			try {
				// The camera was unlocked for the recorder, so lock takes it back before
				// stopPreview and release.
				videoCamera.lock();
				videoCamera.stopPreview();
				videoCamera.release();
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to release video camera");
			}
			videoCamera = null;
			return;
		}

		String cameraType = MainActivity.getSetting(item + ":video:camera_type", getApplicationContext());
		String qualityType = MainActivity.getSetting(item + ":video:quality_type", getApplicationContext());
		String userPath = MainActivity.getSetting(item + ":video:pbpath", getApplicationContext());
		int videoDuration = getSeconds(item + ":video:sbduration");

		// "2" asks for the front camera, as in ActionPhoto; otherwise the first camera is used.
		int cameraId = 0;
		// With several front cameras, the last one found is used; with none, camera 0.
		if (cameraType.contains("2")) {
			Camera.CameraInfo camInfo = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, camInfo);
				if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
		}
		// Quality "1" (and unset, as the page shows it) low, "2" 480p when the camera has it,
		// anything else high.
		int profile = CamcorderProfile.QUALITY_HIGH;
		if (qualityType.trim().isEmpty() || qualityType.contains("1")) {
			profile = CamcorderProfile.QUALITY_LOW;
		} else if (qualityType.contains("2") && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
			profile = CamcorderProfile.QUALITY_480P;
		}

		videoPath = getOutputPath(userPath, "video" + System.currentTimeMillis() + ".mp4", 0);

		AppLog.info("MainService", "Starting video [" + cameraId + "] [" + profile + "] in " + videoPath);
		try {
			videoCamera = Camera.open(cameraId);
			// A SurfaceTexture shown nowhere gives the preview a target, since a service has no
			// screen surface.
			videoCamera.setPreviewTexture(new SurfaceTexture(0));
			videoCamera.startPreview();
			// unlock hands the camera over and must come before setCamera. The sources must be set
			// before setProfile, which sets the format and encoders at once.
			videoCamera.unlock();
			videoRecorder = new MediaRecorder();
			videoRecorder.setCamera(videoCamera);
			videoRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			videoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			videoRecorder.setProfile(CamcorderProfile.get(cameraId, profile));
			videoRecorder.setOutputFile(videoPath);
			// With a duration the recorder ends by itself and reports it; that report stops it
			// here as a run would.
			if (videoDuration > 0) {
				// Example: 30 s gives a limit of 30000 ms.
				videoRecorder.setMaxDuration(videoDuration * 1000);
				videoRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						// The mr == videoRecorder check ignores a report from a recorder that a
						// run has already stopped and replaced.
						if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) && (mr == videoRecorder)) {
							runVideoAction(item);
						}
					}
				});
			}
			videoRecorder.prepare();
			videoRecorder.start();
			showToast(41);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start video");
			// Both are released and nulled, so the next run tries a new start instead of taking
			// the stop branch.
			if (videoRecorder != null) {
				videoRecorder.release();
				videoRecorder = null;
			}
			if (videoCamera != null) {
				videoCamera.release();
				videoCamera = null;
			}
			showToast(44);
		}
	}

	synchronized void runDictaphoneAction(String item) {
		// A run while recording stops the recording.
		if (micRecorder != null) {
			stopDictaphone(1);
			return;
		}

		String formatType = MainActivity.getSetting(item + ":mic:format_type", getApplicationContext());
		String qualityType = MainActivity.getSetting(item + ":mic:quality_type", getApplicationContext());
		String userPath = MainActivity.getSetting(item + ":mic:pbpath", getApplicationContext());
		dictaphoneDuration = getSeconds(item + ":mic:sbduration");
		// Quality "1" low, "2" medium, "3" high.
		int level = 0;
		if (qualityType.contains("3")) {
			level = 2;
		} else if (qualityType.contains("2")) {
			level = 1;
		}
		// Format "2" is MPEG-4 with AAC, anything else 3GP with AMR (8 kHz only).
		String extension = formatType.contains("2") ? ".mp4" : ".3gp";

		micPath = getOutputPath(userPath, "dictaphone" + System.currentTimeMillis() + extension, 2);

		AppLog.info("MainService", "Starting dictaphone in " + micPath);
		try {
			micRecorder = new MediaRecorder();
			micRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (formatType.contains("2")) {
				micRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				micRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// level indexes both tables. Example: quality '2' gives 22050 Hz at 64000 bit/s,
				// and unset gives 8000 Hz at 16000 bit/s.
				micRecorder.setAudioSamplingRate(new int[] { 8000, 22050, 44100 }[level]);
				micRecorder.setAudioEncodingBitRate(new int[] { 16000, 64000, 128000 }[level]);
			} else {
				micRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				micRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// level only picks 4750, 7950 or 12200 bit/s here.
				micRecorder.setAudioEncodingBitRate(new int[] { 4750, 7950, 12200 }[level]);
			}
			micRecorder.setOutputFile(micPath);
			micRecorder.prepare();
			micRecorder.start();
			showToast(41);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start dictaphone");
			if (micRecorder != null) {
				micRecorder.release();
				// Cleared so the next run tries a new recording instead of stopping this failed
				// one.
				micRecorder = null;
			}
			showToast(44);
			return;
		}
		// Without a positive duration, the recording runs until the next run of a dictaphone
		// action.
		if (dictaphoneDuration > 0) {
			micStopRequested = true;
			new MicStopThread(this).start();
		}
	}

	synchronized void runSoundAction(String item) {
		// One sound at a time: the player and the saved volume belong to the one playing.
		if (soundRunning) {
			AppLog.info("MainService", "Sound is already playing");
			return;
		}
		String soundType = MainActivity.getSetting(item + ":sound:type", getApplicationContext());
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved before the volume is raised, to be put back afterwards.
		savedSoundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxSoundVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundRunning = true;
		soundFailed = false;
		// A short feedback sound still playing gives the player up.
		if (soundPlayer != null) {
			stopShortSound();
		}
		try {
			soundPlayer = new MediaPlayer();
			soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (soundType.contains("ckbbuzzer")) {
				soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.buzzer));
			} else if (soundType.contains("ckbwhip")) {
				soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.whip));
			} else if (soundType.contains("ckbstarwars")) {
				soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.starwars));
			} else {
				// Any other type plays the item's othername, taken as a path or URL string.
				soundPlayer.setDataSource(MainActivity.getSetting(item + ":sound:othername", getApplicationContext()));
			}
			// VolumeRestoreCompletionListener releases the player and puts the volume back.
			soundPlayer.setOnCompletionListener(new VolumeRestoreCompletionListener(this));
			soundPlayer.prepare();
			// Raised only after prepare succeeded, so a failed prepare never raises the volume.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxSoundVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			soundPlayer.start();
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to play sound");
			// The catch gives up the player, puts the saved volume back and frees soundRunning for
			// the next Sound action.
			soundPlayer.release();
			soundPlayer = null;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedSoundVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			soundRunning = false;
			soundFailed = true;
		}
	}

	void runCallAction(String item) {
		String number = MainActivity.getSetting(item + ":call:number", getApplicationContext());
		AppLog.info("MainService", "Calling [" + number + "]");
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; a refusal is only logged.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(callIntent);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to call");
		}
	}

	void runMessageAction(String item) {
		String number = MainActivity.getSetting(item + ":message:number", getApplicationContext());
		AppLog.info("MainService", "Message to [" + number + "]");
		// SENDTO with smsto opens a messaging app with the number filled in; nothing is sent by
		// itself.
		Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(messageIntent);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start message");
		}
	}

	/** Set by ckbunlock while the keyguard is dismissed; releaseKeyguard puts it back. */
	KeyguardManager.KeyguardLock keyguardLock = null;

	void runConfigurationAction(String item) {
		Context ctx = getApplicationContext();
		String confType = MainActivity.getSetting(item + ":conf:type", ctx);
		AppLog.info("MainService", "Configuration [" + confType + "]");
		// Every token in the list runs. A toggle turns on what is off and off what is on.
		if (confType.contains("lpwifi")) {
			try {
				WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				// True only for the on token or a toggle while off, so every other lpwifi token
				// turns wifi off; the same rule holds for each setting below.
				wifi.setWifiEnabled(confType.contains("lpwifion") || (confType.contains("lpwifitoggle") && !wifi.isWifiEnabled()));
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set wifi");
			}
		}
		if (confType.contains("lpblue")) {
			try {
				// getDefaultAdapter gives null on a device without Bluetooth, which lands in the
				// catch.
				BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
				if (confType.contains("lpblueon") || (confType.contains("lpbluetoggle") && !bluetooth.isEnabled())) {
					bluetooth.enable();
				} else {
					bluetooth.disable();
				}
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set bluetooth");
			}
		}
		if (confType.contains("lpmobiledata")) {
			try {
				// Mobile data's public switch is TelephonyManager's from Android 8; before it,
				// ConnectivityManager's hidden one is used.
				TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean publicSwitch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
				// The hidden methods are reached by reflection; a missing method or a refused
				// permission ends in the catch.
				boolean dataOn = publicSwitch ? telephony.isDataEnabled()
						: (Boolean) connectivity.getClass().getMethod("getMobileDataEnabled").invoke(connectivity);
				boolean turnOn = confType.contains("lpmobiledataon") || (confType.contains("lpmobiledatatoggle") && !dataOn);
				if (publicSwitch) {
					telephony.setDataEnabled(turnOn);
				} else {
					connectivity.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(connectivity, turnOn);
				}
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set mobile data");
			}
		}
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		if (confType.contains("lpsilent")) {
			try {
				// Example: 'lpsilenttoggle' with the ringer on vibrate sets silent, since vibrate
				// is not silent.
				boolean silentOn = confType.contains("lpsilenton") || (confType.contains("lpsilenttoggle") && audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT);
				audio.setRingerMode(silentOn ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set silent mode");
			}
		}
		if (confType.contains("lpvibrate")) {
			try {
				boolean vibrateOn = confType.contains("lpvibrateon") || (confType.contains("lpvibratetoggle") && audio.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE);
				// Silent and vibrate both write the ringer mode, so when both tokens are present
				// this one runs last and wins.
				audio.setRingerMode(vibrateOn ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set vibrate mode");
			}
		}
		ContentResolver resolver = ctx.getContentResolver();
		if (confType.contains("lprotate")) {
			try {
				// Writing system settings needs the write-settings permission; a refusal is only
				// logged.
				boolean rotateOn = confType.contains("lprotateon") || (confType.contains("lprotatetoggle") && Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
				Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotateOn ? 1 : 0);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set rotation");
			}
		}
		if (confType.contains("lpbrightness")) {
			try {
				// On is full brightness, off a dim level that still lights the screen; the automatic
				// mode would override either.
				boolean brightOn = confType.contains("lpbrightnesson") || (confType.contains("lpbrightnesstoggle") && Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) < 255);
				// Example: a toggle at 255 gives 10, and anything lower gives 255.
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightOn ? 255 : 10);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to set brightness");
			}
		}
		if (confType.contains("lpgpstoggle") && QuickClickUtility.hasExportedWidgetReceiver(ctx)) {
			// The settings widget toggles GPS as its button 3.
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			gpsIntent.setData(Uri.parse("custom:3"));
			sendBroadcast(gpsIntent);
		}
		if (confType.contains("ckbkill")) {
			Intent killIntent = new Intent();
			killIntent.setClass(ctx, ActionKill.class);
			// ActionKill gets type 'all' here, while the notification sends 'stopandshow'.
			killIntent.putExtra("type", "all");
			killIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(killIntent);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to start kill");
			}
		}
		if (confType.contains("ckbtopkill")) {
			try {
				QuickClickUtility.killTopTaskIfOther(ctx);
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to kill top app");
			}
		}
		// The ordered broadcast reaches only receivers holding CALL_PRIVILEGED.
		if (confType.contains("ckbincomingaccept")) {
			// A headset button press answers the ringing call.
			sendMediaKey(KeyEvent.KEYCODE_HEADSETHOOK, "", "android.permission.CALL_PRIVILEGED");
		}
		if (confType.contains("ckbincomingreject")) {
			try {
				// TelecomManager's endCall hangs up the ringing call from Android 9; before it, the
				// phone service's hidden one does.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).endCall();
				} else {
					TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
					Method getITelephony = telephony.getClass().getDeclaredMethod("getITelephony");
					// setAccessible lets the non-public getITelephony be invoked.
					getITelephony.setAccessible(true);
					Object phone = getITelephony.invoke(telephony);
					phone.getClass().getMethod("endCall").invoke(phone);
				}
			} catch (Exception ex) {
				AppLog.info("MainService", "WARNING! Failed to reject call");
			}
		}
		// One lock at a time: while one is held, a repeated ckbunlock does nothing until
		// releaseKeyguard clears it.
		if (confType.contains("ckbunlock") && (keyguardLock == null)) {
			keyguardLock = ((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
			keyguardLock.disableKeyguard();
		}
		if (confType.contains("ckbscreenshot")) {
			// The digit after the token is the delay: 2 is 3 s, 3 is 5 s, 4 is 10 s, others none.
			if (confType.contains("ckbscreenshot2")) {
				screenshotDelay = 3000;
			} else if (confType.contains("ckbscreenshot3")) {
				screenshotDelay = 5000;
			} else if (confType.contains("ckbscreenshot4")) {
				screenshotDelay = 10000;
			} else {
				screenshotDelay = 0;
			}
			// Without root, nothing is attempted and the same toast as a failed captureScreenshot
			// is shown.
			if (QuickClickUtility.isRootGranted()) {
				// Reset first, so an earlier cancel does not stop this thread.
				screenshotCancelled = 0;
				new ScreenshotDelayThread(this).start();
			} else {
				showToast(52);
			}
		}
	}

	/** A media button down and up, to the player's package when one is given. */
	void sendMediaKey(int keyCode, String player, String permission) {
		// Sends down then up, each as its own ordered broadcast. A given package limits it to that
		// app, and a null permission lets any receiver take it.
		for (int keyAction : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			if (!player.trim().isEmpty()) {
				buttonIntent.setPackage(player.trim());
			}
			buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode));
			sendOrderedBroadcast(buttonIntent, permission);
		}
	}

	void runMusicAction(String item) {
		Context ctx = getApplicationContext();
		String musicType = MainActivity.getSetting(item + ":music:type", ctx);
		String musicApp = MainActivity.getSetting(item + ":music:app", ctx);
		// The other player is the one picked from the app list.
		String player = "";
		// A matching app picks the player's package; with no match, the key goes to every media
		// button receiver.
		if (musicApp.contains("ckbandroidplayer")) {
			player = "com.android.music";
		} else if (musicApp.contains("ckbpampplayer")) {
			player = "com.maxmpz.audioplayer";
		} else if (musicApp.contains("ckbotherplayer")) {
			player = MainActivity.getSetting(item + ":application:run", ctx);
		}
		int keyCode;
		if (musicType.contains("ckbsongnext")) {
			keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
		} else if (musicType.contains("ckbsongprev")) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
		} else if (musicType.contains("ckbsongplay")) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
		} else if (musicType.contains("ckbsongpause")) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
		} else {
			// A type naming no known key sends nothing.
			return;
		}
		AppLog.info("MainService", "Music [" + musicType + "] to [" + player + "]");
		sendMediaKey(keyCode, player, null);
	}

	void runGoogleAction(String item) {
		String searchType = MainActivity.getSetting(item + ":google", getApplicationContext());
		Intent searchIntent;
		if (searchType.contains("ckbvoice")) {
			searchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
			searchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		} else if (searchType.contains("ckblocal")) {
			searchIntent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
		} else if (searchType.contains("ckbtext")) {
			searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
		} else {
			// Unset or unknown types start nothing.
			return;
		}
		searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(searchIntent);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start search");
		}
	}

	void runTaskerAction(String item) {
		String taskName = MainActivity.getSetting(item + ":tasker:name", getApplicationContext());
		// The task is sent only when TaskerIntent.isAvailable reports true.
		if (TaskerIntent.isAvailable(this)) {
			AppLog.info("MainService", "Running task [" + taskName + "]");
			sendBroadcast(new TaskerIntent(taskName));
		} else {
			AppLog.info("MainService", "WARNING! Tasker is not installed");
		}
	}

	void runAppAction(String item) {
		Context ctx = getApplicationContext();
		String preApp = MainActivity.getSetting(item + ":application:preapp", ctx);
		String packageName = MainActivity.getSetting(item + ":application:run", ctx);
		String appData = MainActivity.getSetting(item + ":application:editdata", ctx).trim();
		String[] appExtras = { MainActivity.getSetting(item + ":application:editextra", ctx),
				MainActivity.getSetting(item + ":application:editextra2", ctx) };
		AppLog.info("MainService", "Starting app [" + packageName + "] [" + preApp + "]");
		// A plain app with no data or extras comes back as it was left.
		if (!preApp.contains("pshortcut") && !preApp.contains("pactivity") && appData.isEmpty()
				&& appExtras[0].trim().isEmpty() && appExtras[1].trim().isEmpty()) {
			// launchPackage reports failure by returning false.
			if (!QuickClickUtility.launchPackage(ctx, packageName)) {
				AppLog.info("MainService", "WARNING! Failed to start app");
			}
			return;
		}
		try {
			Intent appIntent;
			if (preApp.contains("pshortcut")) {
				// The shortcut is stored as an intent URI string, which parseUri turns back into
				// an Intent.
				appIntent = Intent.parseUri(MainActivity.getSetting(item + ":application:shortcut", ctx), 0);
			} else if (preApp.contains("pactivity")) {
				appIntent = new Intent(Intent.ACTION_MAIN);
				appIntent.setClassName(packageName, MainActivity.getSetting(item + ":application:activity", ctx));
			} else {
				// getLaunchIntentForPackage gives null for a package with no launcher entry; the
				// calls below then throw into the catch.
				appIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			}
			if (!appData.isEmpty()) {
				appIntent.setData(Uri.parse(appData));
			}
			// An extra is written as name=value.
			for (String appExtra : appExtras) {
				// Example: 'mode=fast' adds extra 'mode' with value 'fast'. Text without '=', or
				// starting with it, is skipped, and only the name is trimmed.
				int split = appExtra.indexOf('=');
				if (split > 0) {
					appIntent.putExtra(appExtra.substring(0, split).trim(), appExtra.substring(split + 1));
				}
			}
			// addFlags rather than setFlags keeps any flags the parsed shortcut carried.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(appIntent);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to start app");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so binding returns null.
		return null;
	}
}
