package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void save(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	private void item(String tag, String action, String status, String sequence, String name) {
		save(tag + ":action", action);
		save(tag + ":status", status);
		save(tag + ":sequence", sequence);
		save(tag + ":name", name);
	}

	/** Starts the activity the manifest names for the launcher. */
	private ActivityController<MainActivity> launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(MainActivity.class.getName(), found.activityInfo.name);
		launcher.setClassName(app, found.activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	private View row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listItems);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean checked(View row) {
		return ((CompoundButton) row.findViewById(R.id.checkBoxItemSelected)).isChecked();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launchListsItemsInOrderAndStartsService() {
		item("2", "Photo", "0", "D", "");
		item("1", "Flash", "1", "U:D", "Torch");
		save("general:items_order", "2,1");

		MainActivity activity = launch().get();

		assertEquals(1, MainActivity.isRunning());
		assertEquals(2, ((ListView) activity.findViewById(R.id.listItems)).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("2", text(first, R.id.textViewItemIndex));
		assertFalse(checked(first));
		// A blank name is shown as the action description.
		assertFalse(text(first, R.id.textViewItemTitle).trim().isEmpty());
		View second = row(activity, 1);
		assertEquals("Torch", text(second, R.id.textViewItemTitle));
		assertTrue(checked(second));
		assertEquals(app.getString(R.string.tdbltap) + ", " + app.getString(R.string.tsingletap),
				text(second, R.id.textViewItemCategory));

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void launchWithoutItemsAndServiceSwitchedOff() {
		save("general:ckbservice", "false");

		MainActivity activity = launch().get();

		assertEquals(0, ((ListView) activity.findViewById(R.id.listItems)).getAdapter().getCount());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void rowCheckboxTogglesStatus() {
		item("1", "Flash", "1", "U", "Torch");
		save("general:items_order", "1");
		MainActivity activity = launch().get();

		row(activity, 0).findViewById(R.id.checkBoxItemSelected).performClick();
		assertEquals("0", MainActivity.getSetting("1:status", app));
		assertFalse(checked(row(activity, 0)));

		row(activity, 0).findViewById(R.id.checkBoxItemSelected).performClick();
		assertEquals("1", MainActivity.getSetting("1:status", app));
		assertTrue(checked(row(activity, 0)));
	}

	@Test
	public void addOpensWizardForNextFreeItemAndRowOpensItemSettings() {
		item("10", "Flash", "1", "U", "Ten");
		item("1", "Sound", "1", "D", "One");
		item("2", "Call", "0", "U:U", "Two");
		save("general:items_order", "10,1,2");
		MainActivity activity = launch().get();
		shadowOf(app).clearNextStartedActivities();

		activity.findViewById(R.id.btnAddItem).performClick();
		Intent wizard = nextStarted();
		assertEquals(WizardActivity.class.getName(), wizard.getComponent().getClassName());
		assertEquals("3", wizard.getStringExtra("ITEMNAME"));
		// The wizard itself adds the item to the order.
		assertEquals("10,1,2", MainActivity.getSetting("general:items_order", app));

		ListView list = (ListView) activity.findViewById(R.id.listItems);
		list.performItemClick(row(activity, 0), 0, 0);
		Intent settings = nextStarted();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("10", settings.getStringExtra("ITEMNAME"));

		// With all ten slots used, adding opens nothing.
		save("general:items_order", "1,2,3,4,5,6,7,8,9,10");
		activity.findViewById(R.id.btnAddItem).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void menuOpensScreensAndInfoScreensClose() {
		MainActivity activity = launch().get();
		shadowOf(app).clearNextStartedActivities();
		int[] items = { R.id.menu_settings, R.id.menu_about, R.id.menu_premium, R.id.menu_widget,
				R.id.menu_update };
		Class<?>[] screens = { MenuActivitySettings.class, MenuActivityAbout.class,
				MenuActivityPremium.class, MenuActivityWidget.class, MenuActivityUpdate.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		Class<?>[] infos = { MenuActivityAbout.class, MenuActivityPremium.class,
				MenuActivityWidget.class, MenuActivityUpdate.class };
		int[] closes = { R.id.clTableAboutButton, R.id.clTablePremiumClose, R.id.imageButton1,
				R.id.imageButton1 };
		for (int i = 0; i < infos.length; i++) {
			@SuppressWarnings("unchecked")
			Activity info = Robolectric.buildActivity((Class<? extends Activity>) infos[i]).setup().get();
			info.findViewById(closes[i]).performClick();
			assertTrue(infos[i].getSimpleName(), info.isFinishing());
		}

		Activity premium = Robolectric.buildActivity(MenuActivityPremium.class).setup().get();
		premium.findViewById(R.id.clTableAboutButton).performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
	}

	/** Whether a StickeeDelayThread logged the line within the wait. */
	private static boolean stickeeLogged(String line, long waitMs) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMs;
		do {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
				if (item.msg.contains(line)) {
					return true;
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	@Test
	public void stickeeOnlyForNonPremiumReleaseBuild() throws Exception {
		launch();
		assertTrue(stickeeLogged("Stickee is ready after delay", 15000));

		ShadowLog.clear();
		save("general:premium", "1");
		launch();
		save("general:premium", "");
		MainActivity.testVersion = 1;
		try {
			launch();
		} finally {
			MainActivity.testVersion = 0;
		}
		assertFalse(stickeeLogged("delay stickee thread", 500));
	}

	@Test
	public void storeRules() {
		MainActivity activity = launch().get();

		assertEquals("", MainActivity.getSetting("5:name", null));

		// A status without "1", even an empty one, counts as off.
		View detached = LayoutInflater.from(activity).inflate(R.layout.actionlist_row, null);
		((TextView) detached.findViewById(R.id.textViewItemIndex)).setText("7");
		new CheckboxClickListener(activity.itemsAdapter)
				.onClick(detached.findViewById(R.id.checkBoxItemSelected));
		assertEquals("1", MainActivity.getSetting("7:status", null));

		save("general:ckbboot", "false");
		save("general:gapmax", "2000");
		save("general:theme", "white");
		MainActivity.resetGeneralSettings();
		assertEquals("", MainActivity.getSetting("general:ckbboot", null));
		assertEquals("1000", MainActivity.getSetting("general:gapmax", null));
		assertEquals("white", MainActivity.getSetting("general:theme", null));

		MainActivity.showPermissionHint();
		assertEquals(app.getString(R.string.permission_hint), ShadowToast.getTextOfLatestToast());

		save("general:items_order", " 3,10 ");
		assertEquals(2, MainActivity.getItemsCount());
		assertEquals("10", MainActivity.getItemAt(1));
	}
}
