package com.tortevex.quickclickgold;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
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
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import net.pocketmagic.android.eventinjector.Events;
import net.pocketmagic.android.eventinjector.a;

public class MainService extends Service {

	static MainService instance = null;
	static int flashDuration = 0;
	static int dictaphoneDuration = 0;
	static String recordingPath = "";
	static boolean soundRunning = false;
	static boolean soundFailed = false;
	static int savedSoundVolume = 0;
	static int maxSoundVolume = 0;

	final ReentrantLock stateLock = new ReentrantLock();
	long lastActionTime = 0;
	long lastGapTime = 0;
	long lastRingerChangeTime = 0;
	int pressCount = 0;
	int releaseCount = 0;
	int currentRingerMode = 0;
	int previousRingerMode = 0;
	int ringerState = 0;
	volatile int volumeDispatched = 0;
	volatile int callSequenceDone = 0;
	String pendingAction = "";
	String pendingCallAction = "";
	volatile boolean musicForced = false;
	long receiverRegisteredAt = 0;
	volatile boolean fastMonitorRunning = false;
	int fastMonitorCounter = 0;
	volatile boolean flashOn = false;
	volatile boolean flashStopRequested = false;
	volatile boolean micStopRequested = false;
	boolean needsPreviewTexture = true;
	volatile int screenshotPending = 0;
	int screenshotDelay = 0;
	String screenshotPath = "";
	MediaPlayer soundPlayer = null;
	MediaPlayer sleepPlayer = null;

	/** Shows the toasts of ToastMessageHandler; see showToast. */
	Handler toastHandler = null;
	MainService$volumeReceiver volumeReceiver = null;
	MusicPlayingReceiver musicReceiver = null;
	/** The waits of the sequence being clicked, normal and during a call. */
	ActionDelayThread actionThread = null;
	AltActionDelayThread altActionThread = null;
	/** Set by handleIncomingCall, so the press passed on next goes the call path. */
	boolean incomingCall = false;
	/** The input devices of the root event monitor, opened on its first poll. */
	Events events = null;

	static final int NOTIFICATION_ID = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info("MainService", "Executing onCreate");

		instance = this;
		MainActivity.appContext = getApplicationContext();
		toastHandler = new Handler(new ToastMessageHandler(this));

		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentRingerMode = audio.getRingerMode();
		previousRingerMode = currentRingerMode;

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		volumeReceiver = new MainService$volumeReceiver(this);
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

		if (!MainActivity.getSetting("general:ckbnotification", this).contains("false")) {
			showNotification();
		}
	}

	// Ongoing notification naming the enabled items; a tap goes through ActionKill to the main
	// screen.
	void showNotification() {
		String text = "";
		for (String item : MainActivity.getItems()) {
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
		return gap.isEmpty() ? 300 : Integer.parseInt(gap);
	}

	int getMaxGap() {
		String gap = MainActivity.getSetting("general:gapmax", this).trim();
		return gap.isEmpty() ? 1000 : Integer.parseInt(gap);
	}

	void handleVolumePress(String direction, int triggerOnClick, int streamType, int level, boolean triggerable) {
		String mode = MainActivity.getSetting("general:allow_service", this).trim();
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

		if (incomingCall) {
			incomingCall = false;
			callSequenceDone = 1;
			pendingCallAction = nextSequence(altActionThread, pendingCallAction, direction);
			AppLog.debug("MainService", "Call sequence: [" + pendingCallAction + "]");
			altActionThread = new AltActionDelayThread(this);
			altActionThread.start();
		} else {
			volumeDispatched = 1;
			pendingAction = nextSequence(actionThread, pendingAction, direction);
			AppLog.debug("MainService", "Sequence: [" + pendingAction + "]");
			actionThread = new ActionDelayThread(this);
			actionThread.start();
		}
	}

	// A press while the last wait runs extends its sequence ("U" then "D" gives "U:D"), else it
	// starts a new one. The wait is let end first, so it sees its cancel before the next one starts
	// and clears the flag.
	private String nextSequence(Thread wait, String sequence, String direction) {
		if (wait == null || !wait.isAlive()) {
			return direction;
		}
		try {
			wait.join();
		} catch (InterruptedException e) {
			AppLog.info("MainService", "WARNING! Interrupted");
		}
		return sequence + ":" + direction;
	}

	void performAction(String action) {
		AppLog.info("MainService", "Perform action for sequence [" + action + "]");
		for (String item : MainActivity.getItems()) {
			if (!MainActivity.getSetting(item + ":status", this).trim().equals("1")
					|| !MainActivity.getSetting(item + ":sequence", this).equals(action)) {
				continue;
			}
			String type = MainActivity.getSetting(item + ":action", this);
			AppLog.info("MainService", "Running item [" + item + "] action [" + type + "]");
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

			// Feedback; the short sound waits while a Sound action holds the player.
			if (MainActivity.getSetting(item + ":setting:ckbsound", this).contains("true") && soundPlayer == null) {
				soundPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (soundPlayer != null) {
					soundPlayer.setOnCompletionListener(new MediaCompletionListener(this));
					soundPlayer.start();
				}
			}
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
		volumeDispatched = 1;
	}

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
		if (MainActivity.getSetting("general:ckballowroot", this).contains("true") && !fastMonitorRunning) {
			fastMonitorCounter = 0;
			fastMonitorRunning = true;
			new FastListeningThread(this).start();
		}
	}

	void releaseKeyguard() {
	}

	void runEventMonitor() {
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
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// The monitor runs with the screen off, where modes 2 to 4 take a press and 1 does not.
				boolean triggerable = !MainActivity.getSetting("general:allow_service", this).contains("1");
				stateLock.lock();
				handleVolumePress(direction, 0, AudioManager.STREAM_MUSIC,
						audio.getStreamVolume(AudioManager.STREAM_MUSIC), triggerable);
				stateLock.unlock();
			}
		}
	}

	void stopShortSound() {
		try {
			soundPlayer.release();
		} catch (Exception e) {
			AppLog.info("MainService", "WARNING! Failed to release short sound");
		}
		soundPlayer = null;
	}

	/** The camera holding the torch, null while it is off. */
	Camera torchCamera = null;

	synchronized void startTorch() {
		AppLog.info("MainService", "Starting torch");
		try {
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
			stopTorch();
			return;
		}
		if (flashDuration > 0) {
			flashStopRequested = true;
			new FlashStopThread(this).start();
		}
	}

	synchronized void stopTorch() {
		AppLog.info("MainService", "Stopping torch");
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

	void runFlashAction(String item) {
		// CameraErrorCallback retries with an empty item, which keeps the item's duration.
		if (!item.isEmpty()) {
			try {
				flashDuration = Integer.parseInt(MainActivity.getSetting(item + ":flash:sbduration", getApplicationContext()).trim());
			} catch (NumberFormatException ex) {
				flashDuration = 0;
			}
		}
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
			micRecorder.stop();
			recordingPath = micPath;
			showToast(42);
			showToast(43);
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to stop dictaphone");
			showToast(44);
		}
		micRecorder.release();
		micRecorder = null;
	}

	void captureScreenshot() {
	}

	// Actions of the items, one each; item is the item's tag ("1" to "10").

	void runPhotoAction(String item) {
		// ActionPhoto closes at once unless general:photostarted is "1"; its onDestroy resets it.
		MainActivity.saveSetting("general:photostarted", "1", getApplicationContext());
		Intent photoIntent = new Intent();
		photoIntent.setClass(getApplicationContext(), ActionPhoto.class);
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
		int videoDuration = 0;
		try {
			videoDuration = Integer.parseInt(MainActivity.getSetting(item + ":video:sbduration", getApplicationContext()).trim());
		} catch (NumberFormatException ex) {
			videoDuration = 0;
		}

		// "2" asks for the front camera, as in ActionPhoto; otherwise the first camera is used.
		int cameraId = 0;
		if (cameraType.contains("2")) {
			Camera.CameraInfo camInfo = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, camInfo);
				if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
		}
		// Quality "1" low, "2" 480p when the camera has it, anything else high.
		int profile = CamcorderProfile.QUALITY_HIGH;
		if (qualityType.contains("1")) {
			profile = CamcorderProfile.QUALITY_LOW;
		} else if (qualityType.contains("2") && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
			profile = CamcorderProfile.QUALITY_480P;
		}

		// A missing folder falls back to the media path, as for photos.
		File userPathDir = new File(userPath);
		if (userPath.trim().isEmpty() || !userPathDir.exists()) {
			videoPath = QuickClickUtility.getMediaPath("video" + System.currentTimeMillis() + ".mp4", "quickclick", 0);
		} else {
			videoPath = userPathDir + "/video" + System.currentTimeMillis() + ".mp4";
		}

		AppLog.info("MainService", "Starting video [" + cameraId + "] [" + profile + "] in " + videoPath);
		try {
			videoCamera = Camera.open(cameraId);
			videoCamera.setPreviewTexture(new SurfaceTexture(0));
			videoCamera.startPreview();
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
				videoRecorder.setMaxDuration(videoDuration * 1000);
				videoRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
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
		try {
			dictaphoneDuration = Integer.parseInt(MainActivity.getSetting(item + ":mic:sbduration", getApplicationContext()).trim());
		} catch (NumberFormatException ex) {
			dictaphoneDuration = 0;
		}
		// Quality "1" low, "2" medium, "3" high.
		int level = 0;
		if (qualityType.contains("3")) {
			level = 2;
		} else if (qualityType.contains("2")) {
			level = 1;
		}
		// Format "2" is MPEG-4 with AAC, anything else 3GP with AMR (8 kHz only).
		String extension = formatType.contains("2") ? ".mp4" : ".3gp";

		File userPathDir = new File(userPath);
		if (userPath.trim().isEmpty() || !userPathDir.exists()) {
			micPath = QuickClickUtility.getMediaPath("dictaphone" + System.currentTimeMillis() + extension, "quickclick", 2);
		} else {
			micPath = userPathDir + "/dictaphone" + System.currentTimeMillis() + extension;
		}

		AppLog.info("MainService", "Starting dictaphone in " + micPath);
		try {
			micRecorder = new MediaRecorder();
			micRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (formatType.contains("2")) {
				micRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				micRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				micRecorder.setAudioSamplingRate(new int[] { 8000, 22050, 44100 }[level]);
				micRecorder.setAudioEncodingBitRate(new int[] { 16000, 64000, 128000 }[level]);
			} else {
				micRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				micRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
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
				micRecorder = null;
			}
			showToast(44);
			return;
		}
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
		savedSoundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxSoundVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundRunning = true;
		soundFailed = false;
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
				soundPlayer.setDataSource(MainActivity.getSetting(item + ":sound:othername", getApplicationContext()));
			}
			// VolumeRestoreCompletionListener releases the player and puts the volume back.
			soundPlayer.setOnCompletionListener(new VolumeRestoreCompletionListener(this));
			soundPlayer.prepare();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxSoundVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			soundPlayer.start();
		} catch (Exception ex) {
			AppLog.info("MainService", "WARNING! Failed to play sound");
			soundPlayer.release();
			soundPlayer = null;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedSoundVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			soundRunning = false;
			soundFailed = true;
		}
	}

	void runCallAction(String item) {
	}

	void runMessageAction(String item) {
	}

	void runConfigurationAction(String item) {
	}

	void runMusicAction(String item) {
	}

	void runGoogleAction(String item) {
	}

	void runTaskerAction(String item) {
	}

	void runAppAction(String item) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
