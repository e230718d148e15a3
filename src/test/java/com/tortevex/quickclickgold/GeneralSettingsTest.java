package com.tortevex.quickclickgold;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

	private Application app;
	private MainActivity main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivity.appContext = app;
		MainService.instance = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the screen from the main menu. */
	private MenuActivitySettings open() {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		MenuActivitySettings a = Robolectric.buildActivity(MenuActivitySettings.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private int position(MenuActivitySettings a, String key) {
		ListAdapter adapter = a.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (key == null ? item instanceof PreferenceSlider : item == a.findPreference(key)) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + key);
	}

	/** Taps the preference's row as a user does. */
	private void click(MenuActivitySettings a, String key) {
		int i = position(a, key);
		a.getListView().performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a list preference's dialog and picks an entry. */
	private void choose(MenuActivitySettings a, String key, int index) {
		click(a, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gap-range row as the list shows it. */
	private ViewGroup slider(MenuActivitySettings a) {
		ListView list = a.getListView();
		return (ViewGroup) list.getAdapter().getView(position(a, null), null, list);
	}

	private boolean checked(MenuActivitySettings a, String key) {
		return ((CheckBoxPreference) a.findPreference(key)).isChecked();
	}

	private static String get(String key) {
		return MainActivity.getSetting("general:" + key, null);
	}

	@Test
	public void screenListsEveryPreferenceWithDefaults() {
		MenuActivitySettings a = open();
		assertTrue(a.findPreference("ckbservice") instanceof SwitchPreference);
		ListPreference allow = (ListPreference) a.findPreference("allow_service");
		assertArrayEquals(new CharSequence[] {"0", "1", "2", "3", "4"}, allow.getEntryValues());
		assertEquals("0", allow.getValue());
		assertEquals(allow.getEntries()[0], allow.getSummary());
		ListPreference themes = (ListPreference) a.findPreference("lpthemes");
		assertArrayEquals(new CharSequence[] {"black", "white"}, themes.getEntryValues());
		assertEquals("black", themes.getValue());
		for (String key : new String[] {"ckbnotification", "ckbvolume", "ckblock", "ckbboot", "ckballowaudio"}) {
			assertTrue(key, checked(a, key));
		}
		for (String key : new String[] {"ckbbattery", "ckballowcall", "ckballowroot"}) {
			assertFalse(key, checked(a, key));
		}
		position(a, null);
		for (String key : new String[] {"pbwidget", "pbnotification", "pbreset", "pbupgrade"}) {
			assertNotNull(key, a.findPreference(key));
		}

		MainActivity.premiumChecked = true;
		try {
			MenuActivitySettings premium = open();
			assertNull(premium.findPreference("pbupgrade"));
			assertNotNull(premium.findPreference("pbreset"));
		} finally {
			MainActivity.premiumChecked = false;
		}
	}

	@Test
	public void screenShowsStoredValues() {
		MainActivity.saveSetting("general:ckbvolume", "false", null);
		MainActivity.saveSetting("general:ckballowcall", "true", null);
		MainActivity.saveSetting("general:allow_service", "3", null);
		MainActivity.saveSetting("general:theme", "white", null);
		MenuActivitySettings a = open();
		assertFalse(checked(a, "ckbvolume"));
		assertTrue(checked(a, "ckballowcall"));
		ListPreference allow = (ListPreference) a.findPreference("allow_service");
		assertEquals(allow.getEntries()[3], allow.getSummary());
		assertTrue("allow_service 3 checks the battery box", checked(a, "ckbbattery"));
		assertEquals("white", ((ListPreference) a.findPreference("lpthemes")).getValue());
	}

	@Test
	public void changeIsStoredAndSummaryFollows() {
		MenuActivitySettings a = open();
		click(a, "ckbvolume");
		assertEquals("false", get("ckbvolume"));
		assertFalse(checked(a, "ckbvolume"));

		choose(a, "allow_service", 2);
		ListPreference allow = (ListPreference) a.findPreference("allow_service");
		assertEquals("2", get("allow_service"));
		assertEquals(allow.getEntries()[2], allow.getSummary());
		assertTrue(checked(a, "ckbbattery"));
	}

	@Test
	public void batteryBoxWritesAllowServiceAsLoadReadsItBack() {
		MainActivity.saveSetting("general:allow_service", "1", null);
		MenuActivitySettings a = open();
		assertFalse(checked(a, "ckbbattery"));
		click(a, "ckbbattery");
		assertTrue(checked(a, "ckbbattery"));
		ListPreference allow = (ListPreference) a.findPreference("allow_service");
		assertEquals(allow.getEntries()[2], allow.getSummary());
		assertTrue("read back checked", checked(open(), "ckbbattery"));

		click(a, "ckbbattery");
		assertEquals("0", get("allow_service"));
		assertFalse("read back unchecked", checked(open(), "ckbbattery"));
	}

	private void reportServiceRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, MainService.class);
			services.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	@Test
	public void serviceSwitchStartsAndStopsServiceAndShowsIfItRuns() {
		MenuActivitySettings a = open();
		SwitchPreference sw = (SwitchPreference) a.findPreference("ckbservice");
		shadowOf(app).clearStartedServices();
		click(a, "ckbservice");
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse("not running yet", sw.isChecked());

		reportServiceRunning(true);
		click(a, "ckbservice");
		assertNotNull(shadowOf(app).getNextStartedService());
		assertTrue(sw.isChecked());

		reportServiceRunning(false);
		click(a, "ckbservice");
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(sw.isChecked());
	}

	@Test
	public void themeChangeSavesAndRestartsScreen() {
		MenuActivitySettings a = open();
		choose(a, "lpthemes", 1);
		assertEquals("white", get("theme"));
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuActivitySettings.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void draggingThumbsStoresGapRange() {
		ViewGroup grid = slider(open());
		TextView label = (TextView) grid.getChildAt(1);
		RangeSeekBar bar = (RangeSeekBar) grid.getChildAt(2);
		assertEquals("300~1000(ms)", label.getText().toString());

		// Thumb radius 12 px at mdpi: one pixel of track is one ms of the 200..2500 range
		bar.layout(0, 0, 2300 + 24, 36);
		drag(bar, 12 + 800, 12 + 1300);
		assertEquals("1500", get("gapmax"));
		assertEquals("300~1500(ms)", label.getText().toString());

		// The min thumb stops at the max thumb
		drag(bar, 12 + 100, 12 + 2000);
		assertEquals("1500", get("gapmin"));
		assertEquals("1500~1500(ms)", label.getText().toString());
	}

	private static void drag(RangeSeekBar bar, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {fromX, toX, toX};
		for (int i = 0; i < 3; i++) {
			MotionEvent e = MotionEvent.obtain(t, t, actions[i], xs[i], 18, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void buttonsOpenWidgetInfoAppDetailsAndPremium() {
		MenuActivitySettings a = open();
		click(a, "pbwidget");
		assertEquals(MenuActivityWidget.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, "pbnotification");
		assertNotNull(ShadowToast.getLatestToast());
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.tortevex.quickclickgold", details.getDataString());
		click(a, "pbupgrade");
		assertEquals(MenuActivityPremium.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetShowsDefaultsAndTurnsWhiteThemeBlack() {
		MainActivity.saveSetting("general:theme", "white", null);
		MainActivity.saveSetting("general:gapmax", "2000", null);
		MenuActivitySettings a = open();
		TextView label = (TextView) slider(a).getChildAt(1);
		click(a, "ckbvolume");
		choose(a, "allow_service", 4);
		assertTrue(checked(a, "ckbbattery"));

		click(a, "pbreset");
		assertTrue(checked(a, "ckbvolume"));
		assertFalse(checked(a, "ckbbattery"));
		assertEquals("0", ((ListPreference) a.findPreference("allow_service")).getValue());
		assertEquals("300~1000(ms)", label.getText().toString());
		assertEquals("black", get("theme"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void stickeeShownWhenReadyOnlyForNonPremium() throws Exception {
		// The stand-in's state outlives a test within one sandbox
		for (String flag : new String[] { "initialized", "ready" }) {
			Field field = MobileCore.class.getDeclaredField(flag);
			field.setAccessible(true);
			field.setBoolean(null, false);
		}
		MainActivity.saveSetting("general:premium", "1", null);
		open();
		assertFalse(logged("Display it."));

		MainActivity.saveSetting("general:premium", "", null);
		open();
		assertTrue(logged("Stickee is ready! Display it."));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MenuActivitySettings")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
