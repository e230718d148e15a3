/*
 * Robolectric tests that drive MainService the way the system would: settings are written through
 * MainActivity.saveSetting, the service is created with a ServiceController, and volume-changed
 * broadcasts play the part of button presses. Broadcasts reach the receivers only when the main
 * looper is idled. Actions run on the service's actionThread or callActionThread, so each check
 * idles first and then joins those threads. The static fields in MainActivity and MainService are
 * reset before every test so that no test sees the previous one's context or service.
 */
package com.tortevex.quickclickgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	Application app;
	/**
	 * Set by start() or by a test that builds the service itself; tearDown uses both to finish the
	 * run.
	 */
	ServiceController<MainService> controller;
	MainService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// saveSetting and getSetting act on this test's application only after appContext points
		// at it.
		MainActivity.appContext = app;
		MainService.instance = null;
		// The receiver times a click's two broadcasts in real time: a wide gap keeps a slow run's
		// click one.
		set("general:gapmin", "2000");
		// Every media source reports a 200 ms duration with no preparation delay, so a played
		// sound ends once the clock is advanced by a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			// The action threads are joined before anything else, so no action still runs while
			// the service is destroyed; clearing fastMonitorRunning lets the root monitor loop
			// end.
			waitActions();
			service.fastMonitorRunning = false;
			if (MainService.instance != null) {
				controller.destroy();
			}
		}
	}

	/**
	 * Values are strings, and the tests save "" to put a key back to its default.
	 */
	void set(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	/**
	 * Adds the three keys under the tag and appends the tag to the comma list in
	 * general:items_order; item("1", …) then item("2", …) leaves "1,2", and an empty order takes
	 * the tag alone.
	 */
	void item(String tag, String action, String sequence, String status) {
		set(tag + ":action", action);
		set(tag + ":sequence", sequence);
		set(tag + ":status", status);
		String order = MainActivity.getSetting("general:items_order", app);
		set("general:items_order", order.isEmpty() ? tag : order + "," + tag);
	}

	void start() {
		controller = Robolectric.buildService(MainService.class).create();
		service = controller.get();
	}

	void screen(boolean on) {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	/**
	 * Builds the music-stream volume broadcast with the new and previous level; it is queued until
	 * idle() runs the main looper.
	 */
	void broadcast(int level, int previous) {
		Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION");
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", level);
		intent.putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", previous);
		app.sendBroadcast(intent);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// One click with the screen on: the level change, then the same level again.
	void click(int level, int previous) {
		broadcast(level, previous);
		broadcast(level, level);
		idle();
	}

	/**
	 * Either thread may be null when no press triggered anything. A 20 s join followed by the
	 * isAlive check makes a hung action fail here instead of running on into the next test.
	 */
	void waitActions() throws InterruptedException {
		for (Thread wait : new Thread[] { service.actionThread, service.callActionThread }) {
			if (wait != null) {
				wait.join(20000);
				assertFalse(wait.isAlive());
			}
		}
	}

	/**
	 * Consumes the next started activity, checks it is ActionPhoto and returns its "type" extra,
	 * which holds the tag of the item that ran, e.g. "1".
	 */
	String startedPhotoItem() {
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		assertEquals(ActionPhoto.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("type");
	}

	@Test
	public void bootStartsServiceWhichRunsUntilDestroyed() {
		set("general:ckbboot", "false");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		set("general:ckbboot", "");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());

		// isProcessRunning gives 1 while the created service exists and 0 before creation and
		// after destroy.
		assertEquals(0, MainService.isProcessRunning(app));
		controller = Robolectric.buildService(MainService.class, started).create();
		service = controller.get();
		assertEquals(1, MainService.isProcessRunning(app));
		controller.destroy();
		assertEquals(0, MainService.isProcessRunning(app));
	}

	@Test
	public void clickRunsTheEnabledItemOfItsSequence() throws Exception {
		item("1", "Photo", "U", "1");
		start();
		// Level 4 to 5 is an up press, "U", which matches item 1's sequence.
		click(5, 4);
		waitActions();
		assertEquals("1", startedPhotoItem());
		// The click leaves the volume where it was (ckbvolume unset counts as on).
		assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void receiverPairsBroadcastsIntoClicks() throws Exception {
		item("1", "Photo", "D", "1");
		set("general:gapmin", "1000");
		start();
		// Level 4 to 3 is a down change; one broadcast alone is not yet a click, so no action
		// thread starts.
		broadcast(3, 4);
		idle();
		assertNull(service.actionThread);
		// A second level change is a new first broadcast, not a click; the gap before it counts.
		Thread.sleep(1100);
		broadcast(2, 3);
		idle();
		assertNull(service.actionThread);
		// The same level again completes the pair, so this click reads as "D".
		broadcast(2, 2);
		idle();
		waitActions();
		assertEquals("D", service.pendingAction);
		assertEquals("1", startedPhotoItem());
	}

	@Test
	public void pressesWithinTheGapBuildOneSequence() throws Exception {
		// Item 1 is disabled by status "0"; only item 2's "U:D" is live.
		item("1", "Photo", "U", "0");
		item("2", "Photo", "U:D", "1");
		start();
		// With the screen off, each single broadcast counts as a press.
		screen(false);
		// The first wait holds at its first log line until the second press cancels it.
		CountDownLatch waiting = new CountDownLatch(1);
		// The replaced log stream holds the action thread at its first log line until
		// actionWaitCancelled turns nonzero. The second press is therefore sure to arrive while
		// the first press is still waiting.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				if (Thread.currentThread() == service.actionThread && waiting.getCount() > 0) {
					waiting.countDown();
					while (service.actionWaitCancelled == 0) {
						Thread.onSpinWait();
					}
				}
			}
		};
		broadcast(5, 4);
		idle();
		waiting.await();
		broadcast(4, 5);
		idle();
		waitActions();
		// The default log stream is restored before the next presses.
		ShadowLog.stream = null;
		assertEquals("U:D", service.pendingAction);
		assertEquals("2", startedPhotoItem());

		// "U" belongs only to the disabled item.
		broadcast(5, 4);
		idle();
		waitActions();
		assertEquals("U", service.pendingAction);
		assertNull(startedPhotoItem());

		// A press after the wait has decided to run its action starts a new sequence: "D" comes
		// while item 3's sound still loads.
		item("3", "Sound", "U", "1");
		CountDownLatch loading = new CountDownLatch(1);
		// Each sound load parks its thread for a second, and the latch tells the test that item
		// 3's action has begun.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			loading.countDown();
			LockSupport.parkNanos(1000000000L);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		broadcast(5, 4);
		idle();
		loading.await();
		broadcast(4, 5);
		idle();
		waitActions();
		assertEquals("D", service.pendingAction);
		assertNull(startedPhotoItem());
	}

	@Test
	public void gapsDefaultTo300And1000() {
		set("general:gapmin", "");
		start();
		// "" for gapmin gives the defaults 300 and 1000. Because the getters see values saved
		// after start(), they read the settings on each call.
		assertEquals(300, service.getMinGap());
		assertEquals(1000, service.getMaxGap());
		set("general:gapmin", "200");
		set("general:gapmax", "700");
		assertEquals(200, service.getMinGap());
		assertEquals(700, service.getMaxGap());
	}

	@Test
	public void allowServiceTakesOnlyTriggerablePresses() throws Exception {
		item("1", "Photo", "U", "1");
		set("general:allow_service", "2");
		start();
		// Mode 2 with the screen on: not triggerable.
		click(5, 4);
		assertNull(service.actionThread);

		// Screen off, but no Music item and no music playing.
		screen(false);
		broadcast(5, 4);
		idle();
		assertNull(service.actionThread);

		// Music players' broadcasts count from 500 ms after the registration.
		service.receiverRegisteredAt -= 1000;
		Intent playing = new Intent("com.android.music.playstatechanged");
		playing.putExtra("playing", true);
		app.sendBroadcast(playing);
		idle();
		broadcast(5, 4);
		idle();
		waitActions();
		assertEquals("1", startedPhotoItem());
	}

	@Test
	public void callTimePressesGoTheCallPathOnlyWhenAllowed() throws Exception {
		item("1", "Photo", "U", "1");
		set("general:ckballowcall", "true");
		start();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		click(5, 4);
		waitActions();
		// With ckballowcall set and the phone ringing, the press lands in pendingCallAction and
		// pendingAction stays "".
		assertEquals("U", service.pendingCallAction);
		assertEquals("", service.pendingAction);
		assertEquals("1", startedPhotoItem());

		set("general:ckballowcall", "");
		click(5, 4);
		waitActions();
		assertNull(startedPhotoItem());

		// CallReceiver's listener: a state change drops the call sequence, and after the call
		// presses go the normal path.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		// The idle-state change seen by the listener counts one cancelled call wait.
		assertEquals(1, service.callWaitCancelled);
		// A later broadcast replaces the listener, so the next change is handled once.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		ShadowLog.clear();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Exactly one CallReceiver log line for one state change shows a single listener is
		// registered.
		assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		click(5, 4);
		waitActions();
		assertEquals("U", service.pendingAction);
	}

	@Test
	public void notificationNamesEnabledItemsAndOpensTheMainScreen() throws Exception {
		item("1", "Photo", "U", "1");
		item("2", "Video", "D", "0");
		start();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// Item 2 is disabled, so only the action of enabled item 1 appears in the text.
		assertEquals("Photo", shadowOf(notification).getContentText().toString());

		// The notification opens ActionKill with type "stopandshow", which in turn starts
		// MainActivity.
		notification.contentIntent.send();
		Intent kill = shadowOf(app).getNextStartedActivity();
		assertEquals("stopandshow", kill.getStringExtra("type"));
		Robolectric.buildActivity(ActionKill.class, kill).create();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		controller.destroy();
		set("general:ckbnotification", "false");
		start();
		assertNull(shadowOf(service).getLastForegroundNotification());
	}

	@Test
	public void screenOffPlaysSleepSoundAndRunsRootMonitor() throws Exception {
		start();
		screen(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Without root the screen-off handler plays the sleep sound and leaves fastMonitorCounter
		// at 0.
		assertTrue(service.sleepPlayer.isPlaying());
		assertEquals(0, service.fastMonitorCounter);

		set("general:ckballowroot", "true");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Waits at most 200 × 50 ms for the monitor to clear fastMonitorRunning.
		for (int i = 0; i < 200 && service.fastMonitorRunning; i++) {
			Thread.sleep(50);
		}
		// 600 polls of 50 ms: the monitor's 30 s.
		assertEquals(600, service.fastMonitorCounter);

		// A second past the 200 ms sound, the sleep player is expected to have been cleared.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
		assertNull(service.sleepPlayer);
	}

	@Test
	public void itemFeedbackSoundsAndVibrates() throws Exception {
		item("1", "Photo", "U", "1");
		set("1:setting:ckbsound", "true");
		start();
		click(5, 4);
		waitActions();
		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(service.soundPlayer.isPlaying());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
		assertNull(service.soundPlayer);

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		set("1:setting:ckbsound", "");
		set("1:setting:ckbvibrating", "false");
		click(5, 4);
		waitActions();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNull(service.soundPlayer);
	}

	int widgetIcon(int id) {
		ImageView icon = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
				.findViewById(R.id.widgetAppIcon);
		// The resource id the widget icon's drawable was created from tells which state the widget
		// shows.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void widgetShowsStateAndToggles() {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MainWidget.class, R.layout.widget);
		assertEquals(R.drawable.icon_stopped, widgetIcon(id));
		Intent tap = new Intent(MainWidget.PROXY_SWITCH_ACTION);
		tap.setClass(app, MainWidget.class);
		app.sendBroadcast(tap);
		idle();
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A tap while stopped requests the service start and switches the icon to running at once;
		// once the service exists, the same tap stops it and the icon returns to stopped.
		assertEquals(R.drawable.icon_running, widgetIcon(id));

		start();
		app.sendBroadcast(tap);
		idle();
		assertEquals(R.drawable.icon_stopped, widgetIcon(id));
		assertNotNull(shadowOf(app).getNextStoppedService());
	}
}
