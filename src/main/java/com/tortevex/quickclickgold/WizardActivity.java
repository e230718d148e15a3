/*
 * Walks through setting up one item, keeping its shared state in statics. instance points at the
 * live activity, currentPage picks the page and itemName prefixes every setting key. The static
 * helpers used by pages and listeners all go through showPage. showPage handles pages 4 and 42
 * itself, sets currentPage and notifies the adapter for any other page, and on page 1 also
 * launches a contact or task picker. The picker's answer comes back in onActivityResult and is
 * saved under the item's keys. onCreate must run first, since every helper except getInstance
 * needs instance.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.Button;

/**
 * Sets up one new item, page by page. WizardAdapter builds the single page from currentPage, so a
 * page change sets currentPage and lets the adapter rebuild. The statics do nothing while no
 * wizard is open.
 */
public class WizardActivity extends Activity {

	private static final String TAG = "WizardActivity";

	private static final int PICK_CONTACT = 1;
	private static final int PICK_TASK = 2;

	/**
	 * Set in onCreate and cleared in onDestroy, so the static helpers reach only the live wizard.
	 */
	static WizardActivity instance = null;
	static int currentPage = 0;
	/**
	 * Comes from the ITEMNAME extra. Every key built from it starts with this value.
	 */
	static String itemName = "";

	WizardAdapter adapter = null;

	/**
	 * Relies on currentPage, so from page 3 it asks for page 4, which finishes the item.
	 */
	static void nextPage() {
		if (instance != null) {
			instance.showPage(currentPage + 1);
		}
	}

	static void goToPage(int page) {
		if (instance != null) {
			instance.showPage(page);
		}
	}

	// Another player is picked from the app list; the others go on to the sequence.
	static void showAppSettingsPage() {
		if (instance != null) {
			if (MainActivity.getSetting(itemName + ":music:app", instance).contains("ckbotherplayer")) {
				instance.showPage(24);
			} else {
				instance.showPage(2);
			}
		}
	}

	static void openSettings() {
		if (instance != null) {
			instance.startActivity(new Intent(instance, MenuActivitySettings.class));
		}
	}

	static void nextMusicAppPage() {
		if (instance != null) {
			instance.showPage(41);
		}
	}

	static void closeWizard() {
		AppLog.info(TAG, "Going to close this activity.");
		try {
			if (instance != null) {
				instance.finish();
			}
		} catch (Exception ex) {
			AppLog.info(TAG, "WARNING! Failed to close this activity");
		}
	}

	static Context getInstance() {
		return instance;
	}

	void showPage(int page) {
		AppLog.debug(TAG, "Show page [" + page + "]");
		// Page 4 follows the last page (3 or 31): the item joins the list.
		if (page == 4) {
			finishItem();
			return;
		}
		// Next on the player page moves on as a player choice does.
		if (page == 42) {
			showAppSettingsPage();
			return;
		}
		currentPage = page;
		// currentPage is set first so the adapter rebuilds with the new page.
		adapter.notifyDataSetChanged();
		if (page == 1) {
			pickTarget();
		}
	}

	// The service page is asked until the user has chosen.
	boolean shouldShowService() {
		return MainActivity.getSetting("general:allow_service", this).trim().isEmpty();
	}

	// Appends the item to the list order, enables it and closes the wizard.
	private void finishItem() {
		String order = MainActivity.getSetting("general:items_order", this).trim();
		// The status is saved even when the item is already in the order.
		MainActivity.saveSetting(itemName + ":status", "1", this);
		// Wrapping both sides in commas matches whole names only. Example: with order "item10" and
		// itemName "item1", ",item10," does not contain ",item1,", so "item1" is appended. An
		// empty order becomes just the item name.
		if (!("," + order + ",").contains("," + itemName + ",")) {
			order = order.isEmpty() ? itemName : order + "," + itemName;
			MainActivity.saveSetting("general:items_order", order, this);
		}
		AppLog.info(TAG, "Item [" + itemName + "] added, order [" + order + "]");
		closeWizard();
	}

	// Call and Message items need a contact, Tasker items a task.
	private void pickTarget() {
		String action = MainActivity.getSetting(itemName + ":action", this);
		try {
			if (action.contains("Call") || action.contains("Message")) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
			} else if (action.contains("Tasker")) {
				startActivityForResult(TaskerIntent.getTaskSelectIntent(), PICK_TASK);
			}
		} catch (Exception e) {
			AppLog.warn(TAG, "WARNING! Failed to start the picker");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves the settings as they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_TASK) {
			MainActivity.saveSetting(itemName + ":tasker:name", data.getDataString(), this);
		} else if (requestCode == PICK_CONTACT && data.getData() != null) {
			// Any action without "Message" stores under the call keys.
			String section = MainActivity.getSetting(itemName + ":action", this).contains("Message") ? ":message:" : ":call:";
			Cursor cursor = getContentResolver().query(data.getData(), new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				// Only the first row of the picked contact is saved.
				if (cursor.moveToFirst()) {
					AppLog.info(TAG, "Picked contact [" + cursor.getString(0) + "]");
					MainActivity.saveSetting(itemName + section + "name", cursor.getString(0), this);
					MainActivity.saveSetting(itemName + section + "number", cursor.getString(1), this);
				}
				cursor.close();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.info(TAG, "Executing onCreate");

		QuickClickUtility.setThemeFromPrefs(this);

		super.onCreate(savedInstanceState);

		// Set before the listeners are built, so they can use the static helpers at once.
		instance = this;
		itemName = getIntent().getStringExtra("ITEMNAME");
		// On re-creation, currentPage keeps its static value, so the wizard comes back on the same
		// page.
		if (savedInstanceState == null) {
			currentPage = 0;
		}
		AppLog.info(TAG, "Wizard for item : [" + itemName + "]");

		setContentView(R.layout.activity_wizard);

		ViewPager pager = (ViewPager) findViewById(R.id.wizardPager);
		adapter = new WizardAdapter(getFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new WizardPageChangeListener(this));

		Button next = (Button) findViewById(R.id.btnNext);
		next.setOnClickListener(new NextButtonListener(this));
	}

	@Override
	public void onDestroy() {
		AppLog.info(TAG, "Executing onDestroy");
		super.onDestroy();
		// The check stops an older instance that is destroyed late from clearing a newer one.
		if (instance == this) {
			instance = null;
		}
	}
}
