package com.tortevex.quickclickgold;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaActionsTest {

	private Application app;
	private ServiceController<MainService> controller;
	private MainService service;
	private File folder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivity.appContext = app;
		MainActivity.instance = null;
		folder = app.getExternalFilesDir("media");
		MainService.soundRunning = false;
		ReflectionHelpers.setStaticField(ActionPhoto.class, "photoStarted", 0);
		// Item 1 runs on one volume-up click; a wide click gap and a short wait keep runs quick.
		save("general:gapmin", "2000");
		save("general:gapmax", "100");
		save("general:items_order", "1");
		save("1:status", "1");
		save("1:sequence", "U");
		controller = Robolectric.buildService(MainService.class).create();
		service = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private void save(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	/** One volume-up click as Android reports it, and the wait for the item's action. */
	private void click() throws InterruptedException {
		for (int previous : new int[] { 4, 5 }) {
			Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION");
			intent.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
			intent.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 5);
			intent.putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", previous);
			app.sendBroadcast(intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
		service.actionThread.join(20000);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 2000 && !(ok = done.call()); i++) {
			Thread.sleep(10);
		}
		assertTrue(ok);
	}

	/** A holder whose surface exists, as the preview has once Android created it. */
	private static void surfaceExists() {
		final Surface surface = new Surface(new SurfaceTexture(0));
		ReflectionHelpers.setStaticField(ActionPhoto.class, "surfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		});
	}

	private String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void flashlightTogglesTorchAndStopsAfterItsDuration() throws Exception {
		save("1:action", "Flash");
		save("1:flash:sbduration", "0");
		click();
		await(() -> service.flashOn);
		Camera torch = service.torchCamera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
		assertTrue(shadowOf(torch).isPreviewing());
		assertFalse(service.flashStopRequested);
		click();
		await(() -> !service.flashOn);
		assertTrue(shadowOf(torch).isReleased());

		// The stop thread's wait runs on the test clock: the torch goes off 2 s after it went on.
		save("1:flash:sbduration", "2");
		long before = SystemClock.uptimeMillis();
		click();
		await(() -> SystemClock.uptimeMillis() - before >= 2000 && !service.flashOn && service.torchCamera == null);
	}

	@Test
	public void cameraErrorRetriesOnceWithPreviewTexture() throws Exception {
		save("1:action", "Flash");
		save("1:flash:sbduration", "0");
		click();
		await(() -> service.flashOn);
		Camera first = service.torchCamera;
		Camera.ErrorCallback onError = ReflectionHelpers.getField(first, "mErrorCallback");
		onError.onError(Camera.CAMERA_ERROR_SERVER_DIED, first);
		assertTrue(shadowOf(first).isReleased());
		assertFalse(service.needsPreviewTexture);
		await(() -> service.flashOn);
		Camera second = service.torchCamera;
		assertNotSame(first, second);
		onError.onError(Camera.CAMERA_ERROR_SERVER_DIED, second);
		assertTrue(service.flashOn);
		assertFalse(shadowOf(second).isReleased());
	}

	@Test
	public void photoTakesPicturesAndPreviewClosesItself() throws Exception {
		save("1:action", "Photo");
		save("1:camera:pbpath", folder.getPath());
		save("1:camera:ckbfocus", "true");
		save("1:camera:ckbpreview", "true");
		click();
		assertEquals("1", MainActivity.getSetting("general:photostarted", app));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActionPhoto.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("type"));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The service's process opens it: the screen's own process has no store context yet.
		MainActivity.appContext = null;
		ActivityController<ActionPhoto> screen = Robolectric.buildActivity(ActionPhoto.class, started).create().start();
		ActionPhoto photo = screen.get();
		shadowOf((SurfaceView) photo.findViewById(R.id.sfvPreview)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 470);
		surfaceExists();
		screen.resume();
		final Intent[] shown = new Intent[1];
		await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return shown[0] != null || (shown[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		Intent preview = shown[0];
		assertTrue(shadowOf(ActionPhoto.camera).hasRequestedAutoFocus());
		assertEquals(PhotoPreview.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("image").matches(folder.getPath() + "/photo\\d+\\.jpg"));

		// The buttons come up; the shutter takes another picture, the flash button toggles.
		View shutter = photo.findViewById(R.id.btnShutter);
		await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return shutter.getVisibility() == View.VISIBLE && ActionPhoto.previewRunning;
		});
		shutter.performClick();
		assertEquals(2, folder.list().length);
		View flash = photo.findViewById(R.id.btnFlash);
		assertTrue(flash.isSelected());
		flash.performClick();
		assertEquals("false", MainActivity.getSetting("1:camera:ckbflash", app));
		assertFalse(flash.isSelected());
		screen.pause();

		PhotoPreview previewScreen = Robolectric.buildActivity(PhotoPreview.class, preview).create().get();
		await(() -> previewScreen.isFinishing());
	}

	@Test
	public void photoOpenedWithoutStartClosesToMainScreen() {
		save("general:photostarted", "0");
		Intent intent = new Intent(app, ActionPhoto.class).putExtra("type", "1");
		ActionPhoto photo = Robolectric.buildActivity(ActionPhoto.class, intent).create().get();
		assertTrue(photo.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pictureSizeFollowsQualityAndPreviewTakesTheFirstSize() {
		save("general:photostarted", "1");
		Intent intent = new Intent(app, ActionPhoto.class).putExtra("type", "1");
		ActionPhoto photo = Robolectric.buildActivity(ActionPhoto.class, intent).create().get();
		surfaceExists();
		// Camera sizes 320x240, 640x480, 800x600 (ascending), then five sizes in descending order.
		String[] cases = { "1:800", ":320", "2:320", "3:640", "1:2048", "2:800", "3:640" };
		for (int i = 0; i < cases.length; i++) {
			save("1:camera:quality_type", cases[i].split(":")[0]);
			photo.openCamera();
			if (i > 3) {
				Camera.Parameters params = ActionPhoto.camera.getParameters();
				params.set("picture-size-values", "2048x1536,1024x768,800x600,640x480,320x240");
				ActionPhoto.camera.setParameters(params);
			}
			photo.startPreview();
			Camera.Parameters used = ActionPhoto.camera.getParameters();
			assertEquals(cases[i], Integer.parseInt(cases[i].split(":")[1]), used.getPictureSize().width);
			assertEquals(320, used.getPreviewSize().width);
			ActionPhoto.camera.release();
		}
	}

	@Test
	public void videoRecordsUntilNextRunOrItsDuration() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_LOW, 2, 2, 64000, 15, 176, 144, 3, 12200, 8000, 1));
		save("1:action", "Video");
		save("1:video:camera_type", "2");
		save("1:video:quality_type", "1");
		save("1:video:pbpath", folder.getPath());
		click();
		ShadowMediaRecorder recorder = shadowOf(service.videoRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(176, recorder.getVideoWidth());
		assertTrue(recorder.getOutputPath().matches(folder.getPath() + "/video\\d+\\.mp4"));
		assertEquals(app.getString(R.string.I_recordingstarted), toast());
		click();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(app.getString(R.string.I_recorded) + recorder.getOutputPath(), toast());

		// With a duration the recorder's own end report stops it.
		save("1:video:sbduration", "3");
		click();
		MediaRecorder timed = service.videoRecorder;
		assertEquals(3000, shadowOf(timed).getMaxDuration());
		shadowOf(timed).getInfoListener().onInfo(timed, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertNull(service.videoRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(timed).getState());
	}

	@Test
	public void videoWithoutProfileFailsAndFreesTheCamera() throws Exception {
		save("1:action", "Video");
		save("1:video:quality_type", "3");
		click();
		assertNull(service.videoRecorder);
		assertNull(service.videoCamera);
		assertEquals(app.getString(R.string.I_recordingerror), toast());
	}

	@Test
	public void dictaphoneRecordsInItsFormatAndStopsAfterItsDuration() throws Exception {
		save("1:action", "Dictaphone");
		save("1:mic:format_type", "2");
		save("1:mic:quality_type", "3");
		save("1:mic:pbpath", folder.getPath());
		click();
		ShadowMediaRecorder recorder = shadowOf(service.micRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
		assertEquals(44100, recorder.getAudioSamplingRate());
		assertTrue(recorder.getOutputPath().matches(folder.getPath() + "/dictaphone\\d+\\.mp4"));
		assertEquals(app.getString(R.string.I_recordingstarted), toast());
		click();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(app.getString(R.string.I_recorded) + recorder.getOutputPath(), toast());

		save("1:mic:sbduration", "1");
		long before = SystemClock.uptimeMillis();
		click();
		await(() -> SystemClock.uptimeMillis() - before >= 1000 && service.micRecorder == null);
		assertEquals(app.getString(R.string.I_recorded) + MainService.recordingPath, toast());
	}

	@Test
	public void soundPlaysAtFullVolumeAndPutsTheVolumeBack() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The click's own level (4) is where the volume stands when the sound starts.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		Uri buzzer = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.buzzer);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, buzzer), new ShadowMediaPlayer.MediaInfo(500, 0));
		save("1:action", "Sound");
		save("1:sound:type", "ckbbuzzer");
		click();
		assertTrue(MainService.soundRunning);
		assertTrue(service.soundPlayer.isPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(MainService.soundRunning);
		assertNull(service.soundPlayer);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void missingSoundFileFailsAndTheServiceGoesOn() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		save("1:action", "Sound");
		save("1:sound:type", "ckbother");
		save("1:sound:othername", new File(folder, "missing.mp3").getPath());
		click();
		assertTrue(MainService.soundFailed);
		assertFalse(MainService.soundRunning);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		save("1:action", "Flash");
		click();
		await(() -> service.flashOn);
		service.stopTorch();
	}
}
