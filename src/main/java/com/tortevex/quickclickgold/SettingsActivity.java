/*
 * Hosts one item's settings in a single container whose fragment is swapped by the static page
 * methods, which the page fragments call through the static instance. onCreate records the item
 * tag from the intent, sets the title and shows the first page. deleteItem rewrites the item order
 * and removes the item's keys before finishing.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Settings of one item, opened from a row of the main list with the item tag as "ITEMNAME". Its
 * pages are the item's own settings, the action list and the sequence page.
 */
public class SettingsActivity extends Activity {

	private static final String TAG = "SettingsActivity";

	/**
	 * Set in onCreate and cleared in onDestroy; the statics do nothing while it is null, since the
	 * wizard's pages call them too.
	 */
	static SettingsActivity instance = null;
	/**
	 * Static, so every page and the delete step read the tag of the most recently created settings
	 * screen.
	 */
	static String itemName = "";

	static void showFirstPage() {
		if (instance != null) {
			instance.showPage(1, new SettingsPageFragment());
		}
	}

	static void showSecondPage() {
		if (instance != null) {
			instance.showPage(2, new WizardPageActions());
		}
	}

	static void showThirdPage() {
		if (instance != null) {
			instance.showPage(3, new WizardPageSequenceFragment());
		}
	}

	// The title is the item's name, or its action description while the name is blank.
	static void updateTitle() {
		if (instance != null) {
			String name = MainActivity.getSetting(itemName + ":name", instance);
			if (name.trim().isEmpty()) {
				name = QuickClickUtility.getActionDescription(itemName);
			}
			instance.setTitle(name);
		}
	}

	static void returnToMenu() {
		closeActivity();
	}

	// Removes the item from general:items_order and every key of its own, then closes.
	static void deleteItem() {
		if (instance != null) {
			AppLog.info(TAG, "Deleting item [" + itemName + "]");
			// Rebuilds the comma list without this item: for items 1,2,3 and itemName 2 the result
			// is "1,3", and a list holding only this item gives an empty string.
			String order = "";
			for (String item : MainActivity.getItems()) {
				if (!item.equals(itemName)) {
					order = order.isEmpty() ? item : order + "," + item;
				}
			}
			MainActivity.saveSetting("general:items_order", order, instance);

			SharedPreferences store = MainActivity.getStore(instance);
			SharedPreferences.Editor editor = store.edit();
			for (String key : store.getAll().keySet()) {
				// The trailing colon keeps item 1 from matching keys of item 12, such as
				// "12:name".
				if (key.startsWith(itemName + ":")) {
					editor.remove(key);
				}
			}
			// All removals are written together in one commit before the activity closes.
			editor.commit();
			closeActivity();
		}
	}

	static void closeActivity() {
		AppLog.info(TAG, "Going to close this activity.");
		try {
			if (instance != null) {
				instance.finish();
			}
		} catch (Exception ex) {
			AppLog.info(TAG, "WARNING! Failed to close this activity");
		}
	}

	// Every page gets the item tag as its "ITEMNAME" argument.
	private void showPage(int page, Fragment fragment) {
		AppLog.debug(TAG, "Showing page [" + page + "]");
		Bundle bundle = new Bundle();
		bundle.putString("ITEMNAME", itemName);
		fragment.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.settingsContainer, fragment).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.info(TAG, "Executing onCreate");

		// The theme is applied before super.onCreate and setContentView, so the layout is inflated
		// with it.
		QuickClickUtility.setThemeFromPrefs(this);
		super.onCreate(savedInstanceState);

		instance = this;
		itemName = getIntent().getStringExtra("ITEMNAME");

		setContentView(R.layout.activity_settings);
		updateTitle();
		showFirstPage();
	}

	@Override
	public void onDestroy() {
		AppLog.info(TAG, "Executing onDestroy");
		super.onDestroy();
		// Only the current activity clears instance, so a newer settings activity created before
		// an old one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}
}
