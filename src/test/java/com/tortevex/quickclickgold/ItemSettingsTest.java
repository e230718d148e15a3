package com.tortevex.quickclickgold;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemSettingsTest {

	private Application app;
	private ActivityController<MainActivity> mainScreen;
	private MainActivity main;
	private ActivityController<SettingsActivity> settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		save("general:items_order", "1,10,2");
		save("1:action", "Flash");
		save("1:status", "1");
		save("1:name", "Torch");
		save("1:sequence", "U:D");
		save("10:action", "Photo");
		save("10:status", "0");
		save("10:name", "Camera");
		save("10:sequence", "D:D");
		save("2:action", "Video");
		save("2:status", "1");
		save("2:name", "Film");
		save("2:sequence", "U:U");
	}

	// Statics outlive a test here; no later test may find these screens open.
	@After
	public void tearDown() {
		SettingsActivity.instance = null;
		MainActivity.instance = null;
	}

	private void save(String key, String value) {
		MainActivity.saveSetting(key, value, app);
	}

	private String get(String key) {
		return MainActivity.getSetting(key, app);
	}

	/** Starts the main screen, clicks the row at position and opens the intent it started. */
	private SettingsActivity openFromMainList(int position) {
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainScreen.get();
		ListView list = (ListView) main.findViewById(R.id.listItems);
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		mainScreen.pause().stop();
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		return settings.get();
	}

	private Preference pref(String key) {
		return SettingsPageFragment.instance.findPreference(key);
	}

	private void click(String key) {
		pref(key).performClick(SettingsPageFragment.instance.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object page(SettingsActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.settingsContainer);
	}

	@Test
	public void rowClickShowsTheItemsFirstPage() {
		SettingsActivity activity = openFromMainList(0);
		assertTrue(page(activity) instanceof SettingsPageFragment);
		assertEquals("1", SettingsPageFragment.itemName);
		assertEquals("Torch", activity.getTitle().toString());
		assertTrue(((CheckBoxPreference) pref("ckbaction")).isChecked());
		assertEquals("Torch", pref("editName").getTitle().toString());
		assertEquals("Torch", ((EditTextPreference) pref("editName")).getText());
		// Unset feedback settings: sound off, vibration on.
		assertFalse(((CheckBoxPreference) pref("ckbsound")).isChecked());
		assertTrue(((CheckBoxPreference) pref("ckbvibrating")).isChecked());
		for (String button : new String[] {"pbaction", "pbsequence", "pbdelete", "pbgeneral"}) {
			assertNotNull(button, pref(button));
		}

		// A disabled item opens unchecked; a blank name shows and keeps the action description.
		settings.pause().stop().destroy();
		save("10:name", "");
		activity = openFromMainList(1);
		assertFalse(((CheckBoxPreference) pref("ckbaction")).isChecked());
		String description = app.getString(R.string.notification_photo);
		assertEquals(description, activity.getTitle().toString());
		assertEquals(description, get("10:name"));
	}

	@Test
	public void changesAreStoredAndTheTitleFollowsTheName() {
		SettingsActivity activity = openFromMainList(0);
		click("ckbaction");
		assertEquals("0", get("1:status"));
		click("ckbaction");
		assertEquals("1", get("1:status"));
		click("ckbsound");
		assertEquals("true", get("1:setting:ckbsound"));

		EditTextPreference name = (EditTextPreference) pref("editName");
		click("editName");
		name.getEditText().setText("Lamp");
		((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lamp", get("1:name"));
		assertEquals("Lamp", name.getTitle().toString());
		assertEquals("Lamp", activity.getTitle().toString());
	}

	@Test
	public void actionButtonPicksTheItemsActionAndReturns() {
		SettingsActivity activity = openFromMainList(2);
		click("pbaction");
		assertTrue(page(activity) instanceof WizardPageActions);

		ListView list = (ListView) activity.findViewById(R.id.wizardpage_list);
		ListAdapter adapter = list.getAdapter();
		String photo = app.getString(R.string.action_photo);
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			if (((TextView) row.findViewById(R.id.cf_label)).getText().toString().contains(photo)) {
				list.performItemClick(row, i, adapter.getItemId(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Photo", get("2:action"));
		assertEquals("Flash", get("1:action"));
		assertTrue(page(activity) instanceof SettingsPageFragment);
	}

	@Test
	public void sequenceButtonStoresTheItemsSequence() {
		SettingsActivity activity = openFromMainList(2);
		click("pbsequence");
		assertTrue(page(activity) instanceof WizardPageSequenceFragment);
		// The stored "U:U" is loaded: slots 1 and 2 up, slot 3 open.
		assertTrue(activity.findViewById(R.id.ckbSlot2Up).isSelected());
		activity.findViewById(R.id.ckbSlot3Down).performClick();

		settings.pause().stop();
		assertEquals("U:U:D", get("2:sequence"));
		assertEquals("U:D", get("1:sequence"));
	}

	@Test
	public void deleteRemovesTheItemAndTheMainListDropsIt() {
		SettingsActivity activity = openFromMainList(0);
		click("pbdelete");
		assertTrue(activity.isFinishing());
		settings.pause().stop().destroy();
		mainScreen.restart().start().resume();

		// Only item 1 goes: "10" shares its first digit but keeps its place and settings.
		assertEquals("10,2", get("general:items_order"));
		SharedPreferences store = app.getSharedPreferences(MainActivity.SETTINGS_NAME, 0);
		for (String key : store.getAll().keySet()) {
			assertFalse(key, key.startsWith("1:"));
		}
		assertEquals("Camera", get("10:name"));
		assertEquals("D:D", get("10:sequence"));

		ListView list = (ListView) main.findViewById(R.id.listItems);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewItemTitle);
		assertEquals("Camera", first.getText().toString());
	}

	@Test
	public void generalButtonReturnsToTheMainScreen() {
		SettingsActivity activity = openFromMainList(0);
		click("pbgeneral");
		assertTrue(activity.isFinishing());
		assertEquals("1,10,2", get("general:items_order"));
	}

	@Test
	public void staticsDoNothingWhileTheScreenIsClosed() {
		openFromMainList(0);
		settings.pause().stop().destroy();

		SettingsActivity.showFirstPage();
		SettingsActivity.showSecondPage();
		SettingsActivity.showThirdPage();
		SettingsActivity.updateTitle();
		SettingsActivity.returnToMenu();
		SettingsActivity.deleteItem();
		SettingsActivity.closeActivity();
		assertEquals("1,10,2", get("general:items_order"));
		assertEquals("Torch", get("1:name"));
	}
}
