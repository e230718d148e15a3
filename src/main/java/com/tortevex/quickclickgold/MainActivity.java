/*
 * Main screen, plus the settings helpers that every screen and MainService use. Settings are
 * strings in one multi-process SharedPreferences store, keyed 'general:...' or '<item>:...', where
 * items are slot tags listed in general:items_order. onCreate sets appContext before the theme and
 * lists the items. A tapped item opens SettingsActivity, Add opens WizardActivity for the next
 * free slot, and the service starts unless switched off. onResume refreshes the list and may start
 * a StickeeDelayThread.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";

	/**
	 * Set in onCreate and cleared in onDestroy; being static, isRunning and closeActivity see only
	 * an activity of this process.
	 */
	static MainActivity instance = null;
	static boolean premiumChecked = false;
	static int testVersion = 0;

	String[] positionLabels = new String[0];
	ActionListAdapter itemsAdapter = null;
	/**
	 * Set to 0 by each onResume and to 1 by each onPause.
	 */
	int stickeeHidden = 0;

	/** The store every screen and the service process read and write. */
	static final String SETTINGS_NAME = "quickclick";

	/** Set by whichever of this activity or MainService is created in its process. */
	static Context appContext = null;

	/** The general keys the settings screen shows; resetGeneralSettings clears them. */
	private static final String[] GENERAL_KEYS = { "ckbservice", "allow_service", "ckbnotification",
			"ckbbattery", "ckbvolume", "ckblock", "ckbboot", "ckballowaudio", "ckballowcall",
			"ckballowroot" };

	@SuppressWarnings("deprecation")
	static SharedPreferences getStore(Context ctx) {
		// A process where neither this activity nor MainService was created (a screen the service
		// opened) keeps the first context it is handed, for the calls that pass none.
		if (appContext == null && ctx != null) {
			appContext = ctx.getApplicationContext();
		}
		// Callers passing null rely on appContext being set already, by onCreate here, by
		// MainService or by an earlier call that passed a context.
		Context context = (ctx != null) ? ctx : getAppContext();
		// MODE_MULTI_PROCESS makes the store reload when the other process has written the file.
		return context.getApplicationContext().getSharedPreferences(SETTINGS_NAME,
				Context.MODE_MULTI_PROCESS);
	}

	/** The stored value, or "" when the key is unset. ctx may be null. */
	static String getSetting(String key, Context ctx) {
		return getStore(ctx).getString(key, "");
	}

	static void saveSetting(String key, String value, Context ctx) {
		// commit writes synchronously, so the value is on disk before the call returns.
		getStore(ctx).edit().putString(key, value).commit();
	}

	static Context getAppContext() {
		return appContext;
	}

	static int isRunning() {
		return (instance != null) ? 1 : 0;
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

	/** The item tags in general:items_order ("1,3,2"), in order. */
	static String[] getItems() {
		// Checked for empty because splitting an empty string gives one empty element, not none.
		String order = getSetting("general:items_order", null).trim();
		return order.isEmpty() ? new String[0] : order.split(",");
	}

	static int getItemsCount() {
		return getItems().length;
	}

	static String getItemAt(int position) {
		// position indexes items_order directly; one past the last item throws
		// ArrayIndexOutOfBoundsException.
		return getItems()[position];
	}

	/**
	 * Unset keys read as their defaults in MenuActivitySettings.loadPreference. The theme is left
	 * for SettingsPreferenceClickListener, which switches white back to black and restarts.
	 */
	static void resetGeneralSettings() {
		AppLog.info(TAG, "Resetting general settings");
		for (String key : GENERAL_KEYS) {
			// Written as '' instead of removed; getSetting returns '' for both.
			saveSetting("general:" + key, "", null);
		}
		// The same values MainService's getMinGap and getMaxGap fall back to.
		saveSetting("general:gapmin", "300", null);
		saveSetting("general:gapmax", "1000", null);
	}

	private static void showHint(int resId) {
		// Uses appContext, so a hint can be shown from the service as well as from a screen.
		Toast.makeText(getAppContext(), resId, Toast.LENGTH_LONG).show();
	}

	static void showWidgetHint() {
		showHint(R.string.widget_hint);
	}

	static void showServiceHint() {
		showHint(R.string.service_hint);
	}

	static void showPermissionHint() {
		showHint(R.string.permission_hint);
	}

	/** Filter 0 shows the icon as it is, 1 greys it out. */
	void applyColorFilter(ImageView view, int state) {
		if (state == 1) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			view.setColorFilter(new ColorMatrixColorFilter(matrix));
		} else {
			view.clearColorFilter();
		}
	}

	// The layout holds no banner view, so there is nothing to hide.
	void hideBanner() {
		AppLog.debug(TAG, "Hide banner.");
	}

	void premiumClicked() {
		startActivity(new Intent(this, MenuActivityPremium.class));
	}

	/** The first of the slots 1 to 10 not in items_order, or "" when all are used. */
	static String nextFreeItem() {
		List<String> items = Arrays.asList(getItems());
		// Example: items '1,2,4' give '3'; once all ten slots are used, the Add button does
		// nothing.
		for (int i = 1; i < 11; i++) {
			if (!items.contains(Integer.toString(i))) {
				return Integer.toString(i);
			}
		}
		return "";
	}

	private void openItem(Class<?> screen, String item) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("ITEMNAME", item);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.info(TAG, "Executing onCreate");

		// Set first: the theme is read from the store before super.onCreate.
		appContext = getApplicationContext();
		QuickClickUtility.setThemeFromPrefs(this);

		super.onCreate(savedInstanceState);

		// Set only after super.onCreate, so isRunning answers 1 only for a created activity.
		instance = this;

		setContentView(R.layout.activity_main);

		ListView list = (ListView) findViewById(R.id.listItems);
		itemsAdapter = new ActionListAdapter(this);
		list.setAdapter(itemsAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes items_order, so the adapter's rows need that same
				// order.
				openItem(SettingsActivity.class, getItemAt(position));
			}
		});

		Button add = (Button) findViewById(R.id.btnAddItem);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String item = nextFreeItem();
				AppLog.debug(TAG, "Add item [" + item + "]");
				if (!item.isEmpty()) {
					openItem(WizardActivity.class, item);
				}
			}
		});

		// The service runs unless the user switched it off in the settings.
		if (!getSetting("general:ckbservice", this).contains("false")) {
			QuickClickUtility.startMainService(this);
		}
	}

	@Override
	public void onResume() {
		AppLog.info(TAG, "onResume");
		super.onResume();

		// Items may have been added or changed in SettingsActivity or WizardActivity while this
		// screen was paused.
		itemsAdapter.notifyDataSetChanged();

		// Same guard as MenuActivitySettings.showStickee: not the test build, not premium.
		stickeeHidden = 0;
		if (testVersion != 1 && !getSetting("general:premium", this).contains("1")) {
			new StickeeDelayThread(this).start();
		}
	}

	@Override
	public void onPause() {
		AppLog.info(TAG, "onPause");
		super.onPause();

		stickeeHidden = 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Class<?> screen = null;
		// Each menu id opens one screen; any other id gets the default handling.
		if (id == R.id.menu_settings) {
			screen = MenuActivitySettings.class;
		} else if (id == R.id.menu_about) {
			screen = MenuActivityAbout.class;
		} else if (id == R.id.menu_premium) {
			screen = MenuActivityPremium.class;
		} else if (id == R.id.menu_widget) {
			screen = MenuActivityWidget.class;
		} else if (id == R.id.menu_update) {
			screen = MenuActivityUpdate.class;
		}
		if (screen == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}

	@Override
	public void onDestroy() {
		AppLog.info(TAG, "Executing onDestroy");
		super.onDestroy();
		// Cleared after super.onDestroy, so closeActivity and isRunning stop seeing this activity.
		instance = null;
	}
}
