/*
 * Robolectric tests that drive WizardActivity the way a user would, through its buttons, list
 * rows, preference listeners, dialogs and activity results, and then read back what it stored
 * through MainActivity.getSetting. Each test opens the wizard from the main screen's add button,
 * which names the new item "1", so every item key the tests read starts with "1:". The static
 * helpers all work on WizardActivity.instance and the fragment in the wizard pager, so they only
 * work while that activity is alive. Page changes go through fragment transactions, which is why
 * page() idles the main looper before each lookup.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/**
	 * Gives the folder-picker test a real directory tree to list; JUnit makes a fresh one for each
	 * test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so that a test can pause and resume the main screen after the wizard finishes, which
	 * makes it rebuild its item list.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Kept so that a test can check whether the wizard is finishing, and can destroy it to try the
	 * static calls with no live instance.
	 */
	private ActivityController<WizardActivity> wizard;

	/** Opens the wizard as the main screen's add control does. */
	private WizardActivity openWizard() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric records the started activity instead of launching it, so the intent is read
		// back and checked here.
		main.get().findViewById(R.id.btnAddItem).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WizardActivity.class.getName(), intent.getComponent().getClassName());
		// The wizard is built from that same intent, so whatever the main screen put into it
		// reaches the wizard.
		wizard = Robolectric.buildActivity(WizardActivity.class, intent).setup();
		return wizard.get();
	}

	private static Fragment page() {
		// Fragment commits run later on the main looper, so without this idle the lookup would
		// still return the page that was shown before.
		shadowOf(Looper.getMainLooper()).idle();
		return WizardActivity.instance.getFragmentManager().findFragmentById(R.id.wizardPager);
	}

	/**
	 * Judging by the tests, row 0 is the sequence action, and rows 1, 2, 4, 6, 7, 8, 10 and 11 are
	 * photo, video, call, application, configuration, music, Tasker and sound.
	 */
	private static void pickAction(int row) {
		ListView list = (ListView) WizardActivity.instance.findViewById(R.id.wizardpage_list);
		// The row's own view is passed in, and its position doubles as its id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void next() {
		WizardActivity.instance.findViewById(R.id.btnNext).performClick();
	}

	private static Preference pref(String key) {
		return ((PreferenceFragment) page()).findPreference(key);
	}

	private static void click(String key) {
		Preference p = pref(key);
		// The listener is called directly rather than through a click, so this throws
		// NullPointerException if the page set no click listener.
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	private static void change(String key, Object value) {
		Preference p = pref(key);
		// The listener's boolean result is ignored, so any stored value can only come from what
		// the listener saves itself.
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	private static String get(String key) {
		// The default is null, so a key that the wizard never wrote fails the assertion as null
		// rather than as an empty string.
		return MainActivity.getSetting(key, null);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so that work posted by the button's handler runs before the test asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addControlOpensActionListAndActionShowsItsPage() {
		openWizard();
		assertEquals("1", WizardActivity.itemName);
		assertTrue(page() instanceof WizardPageActions);
		// Picking the action stores its name and moves straight to page 1, that action's settings
		// page.
		pickAction(1);
		assertEquals("Photo", get("1:action"));
		assertEquals(1, WizardActivity.currentPage);
		assertTrue(page() instanceof PhotoSettingsFragment);
	}

	@Test
	public void photoPageStoresChoicesAndChosenFolder() throws Exception {
		openWizard();
		pickAction(1);
		change("camera_type", "2");
		assertEquals("2", get("1:camera:camera_type"));
		// Value "2" is the list's second entry, so the summary shows entries[1].
		assertEquals(((ListPreference) pref("camera_type")).getEntries()[1], pref("camera_type").getSummary());

		File dir = tmp.newFolder("media");
		new File(dir, "clips").mkdir();
		// The picker starts at the stored path, and this folder holds exactly one subfolder.
		MainActivity.saveSetting("1:camera:pbpath", dir.getPath(), null);
		click("pbpath");
		// Row 0 is always ".." for the parent folder, so row 1 is "clips".
		assertEquals("..", shadowOf(dialog()).getItems()[0]);
		shadowOf(dialog()).clickOnItem(1);
		ok();
		String clips = new File(dir, "clips").getPath();
		assertEquals(clips, get("1:camera:pbpath"));
		assertEquals(clips, pref("pbpath").getSummary());
	}

	@Test
	public void videoDurationFromSeekBarAndSoundFileFromPicker() {
		openWizard();
		pickAction(2);
		SeekBarPreference bar = (SeekBarPreference) pref("sbduration");
		// With nothing stored yet, the summary starts at 0 seconds and carries extra text after
		// it.
		assertTrue(bar.getSummary().toString().startsWith("0 sec "));
		bar.onClick();
		// Sets the dialog's bar directly; the OK click then saves 30 and trims the summary to "30
		// sec".
		bar.seekBar.setProgress(30);
		ok();
		assertEquals("30", get("1:video:sbduration"));
		assertEquals("30 sec", bar.getSummary());

		WizardActivity.goToPage(0);
		pickAction(11);
		assertTrue(page() instanceof SoundSettingsFragment);
		// Checking the box stores its own key as the type and starts an audio picker at once.
		change("ckbother", true);
		assertEquals("ckbother", get("1:sound:type"));
		IntentForResult pick = shadowOf(WizardActivity.instance).getNextStartedActivityForResult();
		assertEquals("audio/*", pick.intent.getType());
		shadowOf(WizardActivity.instance).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/sdcard/ring.mp3"))));
		// The whole path of the returned file URI is stored, but the item's description shows only
		// the file name.
		assertEquals("/sdcard/ring.mp3", get("1:sound:othername"));
		assertEquals("ring.mp3", QuickClickUtility.getClearDescription("1"));
	}

	@Test
	public void appItemPicksShortcutThenExtras() {
		ResolveInfo offer = new ResolveInfo();
		offer.nonLocalizedLabel = "Note";
		offer.activityInfo = new ActivityInfo();
		offer.activityInfo.packageName = "org.sample.notes";
		offer.activityInfo.name = "org.sample.notes.NewNote";
		offer.activityInfo.applicationInfo = new ApplicationInfo();
		// Makes the ACTION_CREATE_SHORTCUT query return this single offer, labelled "Note".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), offer);
		openWizard();
		pickAction(6);
		click("pshortcut");
		assertEquals("pshortcut", get("1:application:preapp"));
		// The shortcut choice jumps to page 25, whose preferences are keyed by their index in the
		// offer list, so "0" is "Note".
		assertEquals(25, WizardActivity.currentPage);
		assertEquals("Note", pref("0").getTitle());
		click("0");
		IntentForResult ask = shadowOf(WizardActivity.instance).getNextStartedActivityForResult();
		assertEquals("org.sample.notes.NewNote", ask.intent.getComponent().getClassName());
		Intent shortcut = new Intent("org.sample.OPEN", Uri.parse("note:7"));
		shadowOf(WizardActivity.instance).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping"));
		// The returned shortcut intent is kept as its toUri(0) string, and it is restored from
		// that string later.
		assertEquals(shortcut.toUri(0), get("1:application:shortcut"));
		assertEquals("Shopping", get("1:application:name"));
		assertTrue(page() instanceof AppExtraSettingsFragment);
		// From the extras page, next skips straight to page 2.
		next();
		assertEquals(2, WizardActivity.currentPage);
	}

	@Test
	public void musicItemGoesToPlayerPageThenAppListForOtherPlayer() {
		openWizard();
		pickAction(8);
		click("ckbsongnext");
		assertEquals("ckbsongnext", get("1:music:type"));
		assertTrue(page() instanceof MusicAppSettingsFragment);
		click("ckbotherplayer");
		assertEquals("ckbotherplayer", get("1:music:app"));
		assertTrue(page() instanceof AppListFragment);
	}

	/** Answers a contact data row as the contacts provider does. */
	public static class FakeContacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow throws unless the row has exactly as many values as the
			// projection has columns, so the wizard's contact query must ask for exactly two, name
			// first and then number.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Ann Lee", "555-0100" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void callItemPicksContactAndTaskerItemPicksTask() {
		// Registered under the contacts authority so that the wizard's resolver query reaches the
		// fake, which answers any URI with the same row.
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		openWizard();
		pickAction(4);
		IntentForResult pick = shadowOf(WizardActivity.instance).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
		shadowOf(WizardActivity.instance).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("Ann Lee", get("1:call:name"));
		assertEquals("555-0100", get("1:call:number"));

		WizardActivity.goToPage(0);
		// Tasker is not installed yet, so picking it clears the action and the wizard stays on
		// page 0.
		pickAction(10);
		assertEquals("", get("1:action"));
		assertEquals(0, WizardActivity.currentPage);
		PackageInfo tasker = new PackageInfo();
		tasker.packageName = TaskerIntent.TASKER_PACKAGE;
		// Installing any package with Tasker's package name makes TaskerIntent.isAvailable true,
		// so the second pick opens the task selector.
		shadowOf(WizardActivity.instance.getPackageManager()).installPackage(tasker);
		pickAction(10);
		pick = shadowOf(WizardActivity.instance).getNextStartedActivityForResult();
		assertEquals(TaskerIntent.ACTION_TASK_SELECT, pick.intent.getAction());
		shadowOf(WizardActivity.instance).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("Night")));
		// The task name is the string form of the result's data URI.
		assertEquals("Night", get("1:tasker:name"));
	}

	@Test
	public void sequenceNameAndServiceThenMainScreenListsItem() {
		WizardActivity w = openWizard();
		pickAction(0);
		// The sequence action has no settings page, so next goes to the sequence page.
		next();
		assertTrue(page() instanceof WizardPageSequenceFragment);
		next();
		assertEquals(2, WizardActivity.currentPage);
		w.findViewById(R.id.ckbSlot1Up).performClick();
		w.findViewById(R.id.ckbSlot2Down).performClick();
		next();
		// Each chosen slot gives U or D, joined with colons in slot order.
		assertEquals("U:D", get("1:sequence"));
		assertTrue(page() instanceof OverallSettingsFragment);
		change("editName", "Torch");
		change("ckbvibrating", false);
		assertEquals("Torch", get("1:name"));
		// Checkbox values are stored as the strings "true" and "false".
		assertEquals("false", get("1:setting:ckbvibrating"));
		click("pbgeneral");
		assertEquals(MenuActivitySettings.class.getName(),
				shadowOf(w).getNextStartedActivity().getComponent().getClassName());

		next();
		assertTrue(page() instanceof ServiceSettingsFragment);
		change("ckballow2", true);
		// The service choice is stored under "general:", not under the item, so it applies to
		// every item.
		assertEquals("2", get("general:allow_service"));
		next();
		// Finishing adds the item's name to the order list and sets its status to "1".
		assertEquals("1", get("general:items_order"));
		assertEquals("1", get("1:status"));
		assertTrue(w.isFinishing());
		// Pausing and resuming makes the main screen reload, so its list now shows the one new
		// item.
		main.pause().resume();
		ListView items = (ListView) main.get().findViewById(R.id.listItems);
		assertEquals(1, items.getAdapter().getCount());
	}

	@Test
	public void nextButtonAndAdapterRouting() {
		openWizard();
		MainActivity.saveSetting("general:items_order", "2", null);
		next();
		// No action yet: page 1 has no settings page, so the sequence page shows.
		assertEquals(1, WizardActivity.currentPage);
		assertTrue(page() instanceof WizardPageSequenceFragment);
		// From page 41, next goes to page 2.
		WizardActivity.goToPage(41);
		next();
		assertEquals(2, WizardActivity.currentPage);
		// Service already chosen: page 3 ends the wizard without page 31.
		MainActivity.saveSetting("general:allow_service", "0", null);
		WizardActivity.goToPage(3);
		next();
		assertEquals(3, WizardActivity.currentPage);
		// The new item is appended after the stored order: "2" becomes "2,1".
		assertEquals("2,1", get("general:items_order"));
		assertTrue(wizard.get().isFinishing());

		// Once the wizard is destroyed there is no instance, and these calls leave currentPage at
		// 3 rather than failing.
		wizard.pause().stop().destroy();
		WizardActivity.nextPage();
		WizardActivity.goToPage(24);
		assertEquals(3, WizardActivity.currentPage);
		assertNull(WizardActivity.getInstance());
	}

	@Test
	public void sequenceLoadsStoredSlotsAndSavesClearedOne() {
		WizardActivity w = openWizard();
		MainActivity.saveSetting("1:sequence", "D:U:U", null);
		WizardActivity.goToPage(2);
		page();
		// "D:U:U" loads as slot 1 Down and slots 2 and 3 Up, and only the next free slot, slot 4,
		// is enabled.
		assertTrue(w.findViewById(R.id.ckbSlot1Down).isSelected());
		assertTrue(w.findViewById(R.id.ckbSlot3Up).isSelected());
		assertTrue(w.findViewById(R.id.ckbSlot4Up).isEnabled());
		assertFalse(w.findViewById(R.id.ckbSlot5Up).isEnabled());
		// Clearing slot 1 clears the rest, and next no longer moves on.
		w.findViewById(R.id.ckbSlot1Down).performClick();
		assertFalse(w.findViewById(R.id.ckbSlot2Up).isSelected());
		// With the sequence empty, next stays on page 2.
		next();
		assertEquals(2, WizardActivity.currentPage);
		// The sequence is saved when the page is left, so the test moves away and lets that run
		// before reading it.
		WizardActivity.goToPage(0);
		page();
		assertEquals("", get("1:sequence"));

		// A second tap on slot 6 clears it.
		MainActivity.saveSetting("1:sequence", "D:U:U:D:U", null);
		WizardActivity.goToPage(2);
		page();
		// Slot 6 is the next free slot after five stored steps; tapping it twice leaves the stored
		// five unchanged.
		w.findViewById(R.id.ckbSlot6Up).performClick();
		assertTrue(w.findViewById(R.id.ckbSlot6Up).isSelected());
		w.findViewById(R.id.ckbSlot6Up).performClick();
		assertFalse(w.findViewById(R.id.ckbSlot6Up).isSelected());
		WizardActivity.goToPage(0);
		page();
		assertEquals("D:U:U:D:U", get("1:sequence"));
	}

	@Test
	public void configurationPageBuildsActionString() {
		openWizard();
		pickAction(7);
		change("lpwifi", "2");
		change("lpgps", "2");
		change("ckbkill", true);
		// Each list maps its value to a suffix of its own, so "2" gives "on" for wifi but "toggle"
		// for GPS; every part ends with a comma.
		assertEquals("lpwifion,lpgpstoggle,ckbkill,", get("1:conf:type"));
		// Unlock excludes every other action; any other change clears it again.
		change("ckbunlock", true);
		assertEquals("ckbunlock,", get("1:conf:type"));
		change("lpblue", "4");
		assertEquals("lpbluetoggle,", get("1:conf:type"));

		// Reopening the page loads the list values back, and lists that were cleared by the unlock
		// choice show an empty summary.
		WizardActivity.goToPage(1);
		assertEquals("4", ((ListPreference) pref("lpblue")).getValue());
		assertEquals("", pref("lpwifi").getSummary());
	}
}
