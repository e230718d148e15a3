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
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
	private MainService service;
	private File folder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		folder = app.getExternalFilesDir("media");
		folder.mkdirs();
		MainService.soundRunning = false;
		ReflectionHelpers.setStaticField(ActionPhoto.class, "photoStarted", 0);
		save("general:items_order", "1");
		save("1:status", "1");
		save("1:sequence", "U:D");
		service = Robolectric.buildService(MainService.class).create().get();
	}

	private void save(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	/** The item's click sequence, as the service hands it to its action. */
	private void click() {
		service.performAction("U:D");
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.call());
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

		save("1:flash:sbduration", "2");
		click();
		await(() -> service.flashOn);
		assertEquals(2, MainService.flashDuration);
		await(() -> !service.flashOn && service.torchCamera == null);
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

		ActivityController<ActionPhoto> controller = Robolectric.buildActivity(ActionPhoto.class, started).create().start();
		ActionPhoto photo = controller.get();
		// The surface exists: Android calls surfaceChanged and the holder has a Surface.
		SurfaceView view = (SurfaceView) photo.findViewById(R.id.sfvPreview);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 470);
		final Surface surface = new Surface(new SurfaceTexture(0));
		ReflectionHelpers.setStaticField(ActionPhoto.class, "surfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		});
		controller.resume();
		await(() -> folder.list().length == 1);
		assertTrue(folder.list()[0].matches("photo\\d+\\.jpg"));
		assertTrue(shadowOf(ActionPhoto.camera).hasRequestedAutoFocus());
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(PhotoPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(new File(folder, folder.list()[0]).getPath(), preview.getStringExtra("image"));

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
		controller.pause();

		ActivityController<PhotoPreview> shown = Robolectric.buildActivity(PhotoPreview.class, preview).create();
		await(() -> shown.get().isFinishing());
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
		ReflectionHelpers.setStaticField(ActionPhoto.class, "surfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface(new SurfaceTexture(0));
			}
		});
		// Camera sizes 320x240, 640x480, 800x600 (ascending) and a descending list of five.
		String[][] cases = { { "1", "800" }, { "", "800" }, { "2", "320" }, { "3", "640" } };
		String[][] descending = { { "1", "2048" }, { "2", "800" }, { "3", "640" } };
		for (String[][] list : new String[][][] { cases, descending }) {
			for (String[] c : list) {
				save("1:camera:quality_type", c[0]);
				photo.openCamera();
				if (list == descending) {
					Camera.Parameters params = ActionPhoto.camera.getParameters();
					params.set("picture-size-values", "2048x1536,1024x768,800x600,640x480,320x240");
					ActionPhoto.camera.setParameters(params);
				}
				photo.startPreview2();
				Camera.Parameters used = ActionPhoto.camera.getParameters();
				assertEquals(c[0], Integer.parseInt(c[1]), used.getPictureSize().width);
				assertEquals(320, used.getPreviewSize().width);
				ActionPhoto.camera.release();
			}
		}
	}

	@Test
	public void videoRecordsUntilNextRunOrItsDuration() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(0, 0, 2, 0, 2, 64000, 15, 176, 144, 1, 12200, 8000, 1));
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

		save("1:video:sbduration", "3");
		click();
		MediaRecorder timed = service.videoRecorder;
		assertEquals(3000, shadowOf(timed).getMaxDuration());
		shadowOf(timed).getInfoListener().onInfo(timed, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertNull(service.videoRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(timed).getState());
	}

	@Test
	public void videoWithoutProfileFailsAndFreesTheCamera() {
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
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
		assertEquals(44100, recorder.getAudioSamplingRate());
		assertTrue(recorder.getOutputPath().matches(folder.getPath() + "/dictaphone\\d+\\.mp4"));
		assertEquals(app.getString(R.string.I_recordingstarted), toast());
		click();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(app.getString(R.string.I_recorded) + recorder.getOutputPath(), toast());

		save("1:mic:format_type", "1");
		save("1:mic:sbduration", "1");
		click();
		ShadowMediaRecorder timed = shadowOf(service.micRecorder);
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, timed.getAudioEncoder());
		await(() -> service.micRecorder == null);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, timed.getState());
		assertFalse(service.micStopRequested);
	}

	@Test
	public void soundPlaysAtFullVolumeAndPutsTheVolumeBack() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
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
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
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
		assertNull(service.soundPlayer);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		save("1:action", "Flash");
		click();
		await(() -> service.flashOn);
		service.stopTorch();
	}
}
