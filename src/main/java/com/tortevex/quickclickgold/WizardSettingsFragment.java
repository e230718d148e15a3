/*
 * Lets the user choose, for one item, a set of actions through list preferences with on, off or
 * toggle choices and through check boxes, and stores the choices as one comma-separated string
 * under the item's "type" setting. onCreate records the item prefix and the live fragment in
 * static fields. setupSettings then inflates the screens, restores each control from the stored
 * string through loadPreferenceValue and attaches the shared change listener. saveSettings later
 * walks the same controls on the static instance and rebuilds the string. Because the prefix and
 * the instance are static, only the most recently created fragment is read and written.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

public class WizardSettingsFragment extends PreferenceFragment {
	private static final String TAG = "WizardPageSettingsConfiguration";
	/**
	 * Built in onCreate as ITEMNAME + ":conf:"; every read and write uses itemKeyPrefix + "type",
	 * so item "a" gives the key "a:conf:type".
	 */
	private static String itemKeyPrefix = "";
	/**
	 * Set in onCreate; the static methods reach the preference tree through it, so they only work
	 * after a fragment has been created.
	 */
	static WizardSettingsFragment instance = null;
	/**
	 * One listener object is shared by all fifteen controls registered in setupSettings.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new WizardSettingsChangeListener();

	/**
	 * Check the saved values and update the
	 * UI accordingly.
	 */
	private static void loadPreferenceValue(Preference p) {
		String key = p.getKey();
		// The stored string holds the comma-separated tokens written by saveSettings; each control
		// below finds its own token by substring search in this whole string.
		String savedValue = MainActivity.getSetting(itemKeyPrefix + "type", null);
		AppLog.info(TAG, "Executing load for ["+key+"] value: ["+savedValue+"]");
		// The key picks the branch, and the first matching branch wins, so no key may contain
		// another key as a substring.
		if (key.contains("lpwifi")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				// Indexes 1, 2 and 3 match the on, off and toggle tokens that saveSettings writes;
				// with no token the list falls back to index 0 and an empty summary. For example
				// "lpwifioff,lpblueon," selects index 2 here, and the same scheme repeats for the
				// lists below.
				if (savedValue.contains("lpwifion")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpwifioff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpwifitoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpblue")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lpblueon")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpblueoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpbluetoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpmobiledata")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lpmobiledataon")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpmobiledataoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpmobiledatatoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpsilent")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lpsilenton")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpsilentoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpsilenttoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpvibrate")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lpvibrateon")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpvibrateoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpvibratetoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lprotate")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lprotateon")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lprotateoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lprotatetoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpbrightness")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				if (savedValue.contains("lpbrightnesson")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("lpbrightnessoff")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("lpbrightnesstoggle")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
			}
		}
		else if (key.contains("lpgps")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				// This list has only a toggle token, so any other stored state resets it to index
				// 0.
				if (savedValue.contains("lpgpstoggle")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary("");
				}
				// Takes its Context from the static instance, so instance must already be set;
				// when the check fails the list stays visible but cannot be changed.
				if(!QuickClickUtility.hasExportedWidgetReceiver(instance.getActivity())){
					lp.setEnabled(false);
				}
			}
		}	
		else if (key.contains("ckbkill")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				// Checked exactly when its token appears; "ckbtopkill" does not contain "ckbkill",
				// so the two boxes do not affect each other.
				if (savedValue.contains("ckbkill")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
		}
		else if (key.contains("ckbtopkill")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				if (savedValue.contains("ckbtopkill")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
		}
		else if (key.contains("ckbincomingaccept")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				if (savedValue.contains("ckbincomingaccept")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
		}
		else if (key.contains("ckbincomingreject")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				if (savedValue.contains("ckbincomingreject")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
		}
		else if (key.contains("ckbunlock")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				if (savedValue.contains("ckbunlock")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
		}
		else if (key.contains("ckbscreenshot")){
			CheckBoxPreference cp = (CheckBoxPreference) p;
			if (cp != null) {
				if (savedValue.contains("ckbscreenshot")) {
					cp.setChecked(true);
				}else{
					cp.setChecked(false);
				}
			}
			// Without su the box is disabled and forced off, so the next saveSettings drops the
			// screenshot token altogether.
			if (!QuickClickUtility.isSuAvailable()) {
				cp.setEnabled(false);
				cp.setChecked(false);
			}
		}
		else if (key.contains("lpscreenshot")){
			ListPreference lp = (ListPreference) p;
			if (lp != null) {
				// saveSettings writes "ckbscreenshot" followed by the raw list value, so
				// "ckbscreenshot3," selects index 2. Unlike the other lists, the fallback shows
				// entry 0 as its summary.
				if (savedValue.contains("ckbscreenshot2")) {
					lp.setValueIndex(1);
					lp.setSummary(lp.getEntries()[1]);
				} else if (savedValue.contains("ckbscreenshot3")) {
					lp.setValueIndex(2);
					lp.setSummary(lp.getEntries()[2]);
				} else if (savedValue.contains("ckbscreenshot4")) {
					lp.setValueIndex(3);
					lp.setSummary(lp.getEntries()[3]);
				} else {
					lp.setValueIndex(0);
					lp.setSummary(lp.getEntries()[0]);
				}
			}
			// The list is disabled together with the check box when su is missing, but its
			// selected value is left unchanged.
			if (!QuickClickUtility.isSuAvailable()) {
				lp.setEnabled(false);
			}
		}
	}
	
	private void setupSettings() {
		AppLog.info(TAG, "Executing setupSettings");
		// Inflation order sets display order: two wizard sections, then a titled category, then
		// the shortcut preferences added after it.
		addPreferencesFromResource(R.xml.preferences_wizard);
		addPreferencesFromResource(R.xml.root_preferences_wizard);
		PreferenceCategory category = new PreferenceCategory(getActivity());
		category.setTitle(getResources().getString(R.string.preference_title_settings_widget));
		getPreferenceScreen().addPreference(category);
		addPreferencesFromResource(R.xml.shortcut_preferences_wizard);
		
		// Each control is restored from the stored string before the shared listener is attached
		// below.
		loadPreferenceValue(findPreference("lpwifi"));
		loadPreferenceValue(findPreference("lpblue"));
		loadPreferenceValue(findPreference("lpmobiledata"));
		loadPreferenceValue(findPreference("lpsilent"));
		loadPreferenceValue(findPreference("lpvibrate"));
		loadPreferenceValue(findPreference("lprotate"));
		loadPreferenceValue(findPreference("lpbrightness"));
		loadPreferenceValue(findPreference("lpgps"));
		loadPreferenceValue(findPreference("ckbkill"));
		loadPreferenceValue(findPreference("ckbtopkill"));
		loadPreferenceValue(findPreference("ckbincomingaccept"));
		loadPreferenceValue(findPreference("ckbincomingreject"));
		loadPreferenceValue(findPreference("ckbunlock"));
		loadPreferenceValue(findPreference("ckbscreenshot"));
		loadPreferenceValue(findPreference("lpscreenshot"));
		
		findPreference("lpwifi").setOnPreferenceChangeListener(changeListener);
		findPreference("lpblue").setOnPreferenceChangeListener(changeListener);
		findPreference("lpmobiledata").setOnPreferenceChangeListener(changeListener);
		findPreference("lpsilent").setOnPreferenceChangeListener(changeListener);
		findPreference("lpvibrate").setOnPreferenceChangeListener(changeListener);
		findPreference("lprotate").setOnPreferenceChangeListener(changeListener);
		findPreference("lpbrightness").setOnPreferenceChangeListener(changeListener);
		findPreference("lpgps").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbkill").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbtopkill").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbincomingaccept").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbincomingreject").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbunlock").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbscreenshot").setOnPreferenceChangeListener(changeListener);
		findPreference("lpscreenshot").setOnPreferenceChangeListener(changeListener);
	}
	
	static void saveSettings(){
		// Build a comma-separated list of the selected actions
		// (list values: 2 - on, 3 - off, 4 - toggle)
		String result = "";
		
		// Example: lpwifi value "2", lpblue value "4", ckbkill checked and everything else unset
		// gives "lpwifion,lpbluetoggle,ckbkill,", trailing comma included. With nothing selected,
		// an empty string is saved and every control loads at index 0 or unchecked.
		ListPreference lp ;
		// Values are tested with contains rather than equals, and a list whose value matches none
		// of the three digits adds no token.
		lp = (ListPreference) instance.findPreference("lpwifi");
		if (lp.getValue().contains("2")) result += "lpwifion,";
		else if (lp.getValue().contains("3")) result += "lpwifioff,";
		else if (lp.getValue().contains("4")) result += "lpwifitoggle,";
		
		lp = (ListPreference) instance.findPreference("lpblue");
		if (lp.getValue().contains("2")) result += "lpblueon,";
		else if (lp.getValue().contains("3")) result += "lpblueoff,";
		else if (lp.getValue().contains("4")) result += "lpbluetoggle,";
		
		lp = (ListPreference) instance.findPreference("lpmobiledata");
		if (lp.getValue().contains("2")) result += "lpmobiledataon,";
		else if (lp.getValue().contains("3")) result += "lpmobiledataoff,";
		else if (lp.getValue().contains("4")) result += "lpmobiledatatoggle,";
		
		lp = (ListPreference) instance.findPreference("lpsilent");
		if (lp.getValue().contains("2")) result += "lpsilenton,";
		else if (lp.getValue().contains("3")) result += "lpsilentoff,";
		else if (lp.getValue().contains("4")) result += "lpsilenttoggle,";
		
		lp = (ListPreference) instance.findPreference("lpvibrate");
		if (lp.getValue().contains("2")) result += "lpvibrateon,";
		else if (lp.getValue().contains("3")) result += "lpvibrateoff,";
		else if (lp.getValue().contains("4")) result += "lpvibratetoggle,";
		
		lp = (ListPreference) instance.findPreference("lprotate");
		if (lp.getValue().contains("2")) result += "lprotateon,";
		else if (lp.getValue().contains("3")) result += "lprotateoff,";
		else if (lp.getValue().contains("4")) result += "lprotatetoggle,";
		
		lp = (ListPreference) instance.findPreference("lpbrightness");
		if (lp.getValue().contains("2")) result += "lpbrightnesson,";
		else if (lp.getValue().contains("3")) result += "lpbrightnessoff,";
		else if (lp.getValue().contains("4")) result += "lpbrightnesstoggle,";

		lp = (ListPreference) instance.findPreference("lpgps");
		// Only the value "2" is recorded for this list, and it is stored as the toggle token.
		if (lp.getValue().contains("2")) result += "lpgpstoggle,";
		
		CheckBoxPreference cp = (CheckBoxPreference) instance.findPreference("ckbkill");
		if (cp.isChecked()) result += "ckbkill,";
		
		cp = (CheckBoxPreference) instance.findPreference("ckbtopkill");
		if (cp.isChecked()) result += "ckbtopkill,";
		
		cp = (CheckBoxPreference) instance.findPreference("ckbincomingaccept");
		if (cp.isChecked()) result += "ckbincomingaccept,";
		
		cp = (CheckBoxPreference) instance.findPreference("ckbincomingreject");
		if (cp.isChecked()) result += "ckbincomingreject,";
		
		cp = (CheckBoxPreference) instance.findPreference("ckbunlock");
		if (cp.isChecked()) result += "ckbunlock,";
		
		cp = (CheckBoxPreference) instance.findPreference("ckbscreenshot");
		// The screenshot list is stored only while the check box is ticked, and its value is
		// appended as is, so "3" gives "ckbscreenshot3,".
		if (cp.isChecked()){
			lp = (ListPreference) instance.findPreference("lpscreenshot");
			result += "ckbscreenshot" + lp.getValue() + ",";
		}
		
		AppLog.info(TAG, "Saved value: ["+ result+"]");
		// Overwrites the whole previous string for this item in one call.
		MainActivity.saveSetting(itemKeyPrefix + "type" , result, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		AppLog.info(TAG, "Executing onCreate");
		// instance and itemKeyPrefix are set first because setupSettings and loadPreferenceValue
		// read both of them.
		instance = this;
		Bundle b = getArguments();
		// Expects arguments that carry ITEMNAME; a missing name becomes the text "null" in the
		// prefix through string concatenation.
		itemKeyPrefix = b.getString("ITEMNAME") + ":conf:";
		AppLog.debug(TAG, "Settings action for item : ["+itemKeyPrefix+"]");
		// super.onCreate sets up the PreferenceManager that addPreferencesFromResource in
		// setupSettings needs.
		super.onCreate(savedInstanceState);
		setupSettings();
	}
	
	@Override
	public void onStop(){
		// Only logs; nothing is saved here, and writing the settings is left to callers of
		// saveSettings.
		AppLog.info(TAG, "onStop");
		super.onStop();
	}
}
