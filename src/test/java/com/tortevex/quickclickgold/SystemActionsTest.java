/*
 * Robolectric tests that run each kind of item action through MainService and check the result on
 * Android's shadows: started activities, sent broadcasts, system settings, ringer mode, radios and
 * killed processes. setUp stores item 1 so that one "U" click runs it and creates the service;
 * each test then saves the action and its own keys before running it. run() goes the full way
 * through volume broadcasts and the action threads. conf() calls performAction("U") directly.
 * Settings are read when the action runs, so a test can change a key and run again on the same
 * service.
 */
package com.tortevex.quickclickgold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {

	Application app;
	ServiceController<MainService> controller;
	MainService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivity.appContext = app;
		// Item 1 runs on one "U" click; a wide click gap and a short wait keep the runs quick.
		set("general:gapmin", "2000");
		set("general:gapmax", "100");
		set("general:items_order", "1");
		set("1:status", "1");
		set("1:sequence", "U");
		// The service is created after item 1's keys are saved.
		controller = Robolectric.buildService(MainService.class).create();
		service = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	void set(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void volume(int level, int previous) {
		Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION");
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", level);
		intent.putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", previous);
		app.sendBroadcast(intent);
	}

	/** One volume-up click as Android reports it, and the wait for the item's action. */
	void click() throws InterruptedException {
		volume(5, 4);
		volume(5, 5);
		idle();
		for (Thread wait : new Thread[] { service.actionThread, service.callActionThread }) {
			if (wait != null) {
				wait.join(20000);
			}
		}
		idle();
	}

	/**
	 * The action is saved first, then the single key a test varies, then one click runs it.
	 */
	void run(String action, String key, String value) throws InterruptedException {
		set("1:action", action);
		set(key, value);
		click();
	}

	/** The rules: the item's action run straight from its sequence. */
	void conf(String tokens) {
		set("1:action", "Configuration");
		set("1:conf:type", tokens);
		service.performAction("U");
		idle();
	}

	WifiManager wifi() {
		return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	AudioManager audio() {
		return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	ActivityManager activities() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	int setting(String name) {
		return Settings.System.getInt(app.getContentResolver(), name, -1);
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Covers every broadcast since the last clearBroadcastIntents.
	 */
	List<Intent> sent(Predicate<Intent> match) {
		return shadowOf(app).getBroadcastIntents().stream().filter(match).collect(Collectors.toList());
	}

	/** The key went down and up, to the player's package. */
	void assertMediaKeys(String player, int keyCode) {
		String keys = "";
		for (Intent key : sent(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction()))) {
			KeyEvent event = key.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			keys += key.getPackage() + " " + event.getAction() + " " + event.getKeyCode() + ",";
		}
		assertEquals(player + " 0 " + keyCode + "," + player + " 1 " + keyCode + ",", keys);
		shadowOf(app).clearBroadcastIntents();
	}

	/**
	 * Registers the package and a MAIN/LAUNCHER activity, so a launch intent for the package
	 * resolves to that activity.
	 */
	void installApp(String pkg, String activity) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, activity);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void callDialsThePickedNumber() throws Exception {
		run("Call", "1:call:number", "+15550100");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getScheme());
		assertEquals("+15550100", call.getData().getSchemeSpecificPart());
		// Starting from the service needs FLAG_ACTIVITY_NEW_TASK, since there is no activity task.
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void messageOpensATextToThePickedNumber() throws Exception {
		run("Message", "1:message:number", "5550101");
		Intent message = started();
		assertEquals(Intent.ACTION_SENDTO, message.getAction());
		assertEquals("smsto:5550101", message.getDataString());
	}

	@Test
	public void configurationRunsEveryTokenOfTheItem() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("org.example.other", "org.example.other.Main");
		shadowOf(activities()).setTasks(Arrays.asList(top));
		// Every token before the trailing comma is applied: wifi and bluetooth on, ringer 0
		// (silent), auto-rotation 1 and brightness 255; ckbtopkill kills the package of the top
		// task set above.
		run("Configuration", "1:conf:type", "lpwifion,lpblueon,lpsilenton,lprotateon,lpbrightnesson,ckbtopkill,");
		assertEquals("true,true,0,1,255", states());
		assertEquals("org.example.other", shadowOf(activities()).getBackgroundPackage());
	}

	@Test
	public void killScreenKillsBackgroundAppsAndCloses() throws Exception {
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("org.example.other", 4242, null);
		shadowOf(activities()).setProcesses(Arrays.asList(other));
		// ckbkill starts ActionKill with type "all".
		conf("ckbkill,");
		Intent started = started();
		assertEquals("all", started.getStringExtra("type"));
		ActionKill kill = Robolectric.buildActivity(ActionKill.class, started).create().get();
		// Polls for up to 500 × 10 ms while idling until the kill screen finishes.
		for (int i = 0; i < 500 && !kill.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(kill.isFinishing());
		// The process given pid 4242 above is the one killed.
		assertTrue(ShadowProcess.wasKilled(4242));
	}

	@Test
	public void unlockDismissesKeyguardUntilTheScreenGoesOff() throws Exception {
		run("Configuration", "1:conf:type", "ckbunlock,");
		// The unlock token leaves a disabled keyguard lock in keyguardLock; screen-off re-enables
		// it and clears the field.
		KeyguardManager.KeyguardLock lock = service.keyguardLock;
		assertFalse(shadowOf(lock).isEnabled());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(shadowOf(lock).isEnabled());
		assertNull(service.keyguardLock);
	}

	@Test
	public void ringingCallIsAnsweredByTheCallTimeClick() throws Exception {
		set("general:ckballowcall", "true");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		run("Configuration", "1:conf:type", "ckbincomingaccept,");
		// Answering sends a HEADSETHOOK press with no target package.
		assertMediaKeys(null, KeyEvent.KEYCODE_HEADSETHOOK);
		// Rejecting reaches TelecomManager's endCall without a failure.
		conf("ckbincomingreject,");
		assertTrue(ShadowLog.getLogsForTag("MainService").stream().noneMatch(log -> log.msg.contains("Failed to reject")));
	}

	@Test
	public void screenshotWithoutRootFailsWithToast() throws Exception {
		run("Configuration", "1:conf:type", "ckbscreenshot1,");
		assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
		// Without root the shot fails, shows the "Failed!" toast and leaves screenshotPath empty.
		assertEquals("", service.screenshotPath);
		// The root checks read a command's whole output, stdout then stderr, line by line.
		assertEquals("\nout\nerr", QuickClickUtility.execCommand(new String[] { "sh", "-c", "echo out; echo err >&2" }));
	}

	/** Wifi, bluetooth, ringer mode, rotation and brightness as one string. */
	String states() {
		return wifi().isWifiEnabled() + "," + BluetoothAdapter.getDefaultAdapter().isEnabled() + "," + audio().getRingerMode()
				+ "," + setting(Settings.System.ACCELEROMETER_ROTATION) + "," + setting(Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void onOffAndToggleSetEachState() {
		// Starts with wifi off and brightness 100. The first toggle pass gives vibrate (1) and
		// brightness 255. The second gives normal (2), rotation 0 and brightness 10, so brightness
		// steps 100 → 255 → 10.
		wifi().setWifiEnabled(false);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		String toggles = "lpwifitoggle,lpbluetoggle,lpvibratetoggle,lprotatetoggle,lpbrightnesstoggle,";
		conf(toggles);
		assertEquals("true,true,1,1,255", states());
		conf(toggles);
		assertEquals("false,false,2,0,10", states());
		conf("lpwifioff,lpblueoff,lpsilenton,lprotateoff,lpbrightnessoff,");
		assertEquals("false,false,0,0,10", states());
		conf("lpsilentoff,");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		String data = "";
		// Mobile data goes on, off by toggle, on by toggle, then off: "true,false,true,false,".
		for (String token : new String[] { "lpmobiledataon,", "lpmobiledatatoggle,", "lpmobiledatatoggle,", "lpmobiledataoff," }) {
			conf(token);
			data += phone.isDataEnabled() + ",";
		}
		assertEquals("true,false,true,false,", data);
	}

	@Test
	public void screenshotTokenDigitPicksTheDelay() {
		// The digit after ckbscreenshot picks the delay: 1 → 0, 2 → 3000, 3 → 5000, 4 → 10000 ms.
		// The last case shows the token is still found after another token.
		String[] tokens = { "ckbscreenshot1,", "ckbscreenshot2,", "ckbscreenshot3,", "lpwifion,ckbscreenshot4," };
		int[] delays = { 0, 3000, 5000, 10000 };
		for (int i = 0; i < tokens.length; i++) {
			conf(tokens[i]);
			assertEquals(delays[i], service.screenshotDelay);
		}
	}

	@Test
	public void gpsTogglesThroughTheSettingsWidgetOnlyWhenItIsExported() {
		String provider = "com.android.settings.widget.SettingsAppWidgetProvider";
		Predicate<Intent> toWidget = i -> i.getComponent() != null && provider.equals(i.getComponent().getClassName());
		conf("lpgpstoggle,");
		// No broadcast is sent while the settings package with an exported
		// SettingsAppWidgetProvider is absent.
		assertTrue(sent(toWidget).isEmpty());
		PackageInfo settings = new PackageInfo();
		settings.packageName = "com.android.settings";
		ActivityInfo widget = new ActivityInfo();
		widget.name = provider;
		widget.exported = true;
		settings.receivers = new ActivityInfo[] { widget };
		shadowOf(app.getPackageManager()).installPackage(settings);
		conf("lpgpstoggle,");
		Intent gps = sent(toWidget).get(0);
		assertTrue(gps.hasCategory(Intent.CATEGORY_ALTERNATIVE));
		// Once that receiver exists, the toggle goes to it with CATEGORY_ALTERNATIVE and data
		// whose scheme-specific part is "3".
		assertEquals("3", gps.getData().getSchemeSpecificPart());
	}

	@Test
	public void musicSendsTheMediaKeyToTheChosenPlayer() throws Exception {
		set("1:music:app", "ckbpampplayer");
		// ckbpampplayer sends the key to com.maxmpz.audioplayer and ckbandroidplayer to
		// com.android.music. ckbotherplayer uses the package saved under 1:application:run.
		run("Music", "1:music:type", "ckbsongnext");
		assertMediaKeys("com.maxmpz.audioplayer", KeyEvent.KEYCODE_MEDIA_NEXT);

		set("1:music:app", "ckbandroidplayer");
		set("1:music:type", "ckbsongprev");
		service.performAction("U");
		assertMediaKeys("com.android.music", KeyEvent.KEYCODE_MEDIA_PREVIOUS);

		set("1:music:app", "ckbotherplayer");
		set("1:application:run", "org.example.player");
		set("1:music:type", "ckbsongpause");
		service.performAction("U");
		assertMediaKeys("org.example.player", KeyEvent.KEYCODE_MEDIA_PAUSE);
	}

	@Test
	public void googleOpensVoiceLocalOrWebSearch() throws Exception {
		// ckbvoice opens the recognizer's web search, ckblocal the global search and ckbtext a
		// plain web search.
		run("Google", "1:google", "ckbvoice");
		assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, started().getAction());
		run("Google", "1:google", "ckblocal");
		assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, started().getAction());
		run("Google", "1:google", "ckbtext");
		assertEquals(Intent.ACTION_WEB_SEARCH, started().getAction());
	}

	@Test
	public void taskerRunsTheTaskOnlyWhenInstalled() throws Exception {
		Predicate<Intent> task = i -> TaskerIntent.ACTION_TASK.equals(i.getAction());
		run("Tasker", "1:tasker:name", "Night mode");
		// Nothing is sent while the Tasker package is missing; after it is installed, the same
		// saved task is sent by name on the next click.
		assertTrue(sent(task).isEmpty());
		PackageInfo tasker = new PackageInfo();
		tasker.packageName = TaskerIntent.TASKER_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(tasker);
		click();
		assertEquals("Night mode", sent(task).get(0).getStringExtra(TaskerIntent.EXTRA_TASK_NAME));
		// Tasker runs tasks only for apps that hold its permission.
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(asked).contains("net.dinglisch.android.tasker.PERMISSION_RUN_TASKS"));
	}

	@Test
	public void appStartsAndAGoneAppLeavesTheServiceRunning() throws Exception {
		installApp("org.example.notes", "org.example.notes.Main");
		set("1:application:preapp", "papplication");
		// A package that is not installed starts nothing, and the service stays up for the next
		// click.
		run("App", "1:application:run", "org.example.gone");
		assertNull(started());
		run("App", "1:application:run", "org.example.notes");
		assertEquals("org.example.notes.Main", started().getComponent().getClassName());
	}

	@Test
	public void appChoicePicksActivityOrShortcutWithDataAndExtras() {
		installApp("org.example.notes", "org.example.notes.Main");
		set("1:action", "App");
		set("1:application:run", "org.example.notes");
		set("1:application:editdata", "content://notes/1");
		set("1:application:editextra", "title=Shopping");
		set("1:application:editextra2", "pinned=yes");
		// papplication launches the package's launcher activity, adds editdata as the data and
		// splits each editextra value at "=" into a string extra.
		service.performAction("U");
		Intent app1 = started();
		assertEquals("org.example.notes.Main", app1.getComponent().getClassName());
		assertEquals(Uri.parse("content://notes/1"), app1.getData());
		assertEquals("Shopping", app1.getStringExtra("title"));
		assertEquals("yes", app1.getStringExtra("pinned"));

		set("1:application:preapp", "pactivity");
		set("1:application:activity", "org.example.notes.Edit");
		// pactivity starts ACTION_MAIN on the named activity inside the package saved under
		// 1:application:run.
		service.performAction("U");
		Intent activity = started();
		assertEquals(Intent.ACTION_MAIN, activity.getAction());
		assertEquals(new ComponentName("org.example.notes", "org.example.notes.Edit"), activity.getComponent());

		set("1:application:preapp", "pshortcut");
		set("1:application:shortcut", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/")).toUri(0));
		set("1:application:editdata", "");
		// pshortcut parses the stored intent URI. With editdata now "", the shortcut keeps its own
		// URL, while the extras are still added.
		service.performAction("U");
		Intent shortcut = started();
		assertEquals(Intent.ACTION_VIEW, shortcut.getAction());
		assertEquals("http://example.org/", shortcut.getDataString());
		assertEquals("Shopping", shortcut.getStringExtra("title"));
	}
}
