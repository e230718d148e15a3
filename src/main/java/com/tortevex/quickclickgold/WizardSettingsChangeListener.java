/*
 * Works on the widgets of WizardSettingsFragment.instance directly, not only on the changed
 * preference. First it clears the options that cannot be combined with the changed key, then it
 * applies newValue to the changed checkbox or list. After that it forces screenshot off unless
 * root is granted, shows the widget hint for unlock or incoming, and finally calls saveSettings.
 * Keys are matched with contains, so the order of these tests decides which branch a key falls
 * into.
 */
package com.tortevex.quickclickgold;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Change handler shared by every preference on the wizard screen. It applies the new value itself,
 * enforces which actions may be combined, then saves.
 */
class WizardSettingsChangeListener implements Preference.OnPreferenceChangeListener {

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppLog.info("WizardPageSettingsConfiguration", "Executing onPreferenceChange");
		// For checkboxes this is "true" or "false". For lists it is the chosen entry value.
		String strValueSelected = newValue.toString();
		String preferenceKey = preference.getKey();
		AppLog.info("WizardPageSettingsConfiguration", "Got key: [" + preferenceKey + "] value: ["
				+ strValueSelected + "]");
		/***
		 * A change to unlock, incoming call or screenshot turns all the other
		 * options off
		 */
		if (preferenceKey.contains("ckbunlock")
				|| preferenceKey.contains("ckbincoming")
				|| preferenceKey.contains("ckbscreenshot")) {
			// The "ckbincoming" test covers both accept and reject. These actions exclude all
			// others: every list returns to index 0 and every box is cleared. The changed box is
			// then set again from newValue below.
			ListPreference lp = (ListPreference) WizardSettingsFragment.instance
					.findPreference("lpwifi");
			// Each list goes back to index 0 with a blank summary, the same look a no-action
			// choice gets further down.
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpblue");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpmobiledata");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpsilent");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpvibrate");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lprotate");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpbrightness");
			lp.setValueIndex(0);
			lp.setSummary("");

			lp = (ListPreference) WizardSettingsFragment.instance.findPreference("lpgps");
			lp.setValueIndex(0);
			lp.setSummary("");

			CheckBoxPreference cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbkill");
			// Kill and top kill are cleared only here, when an exclusive action changes.
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance.findPreference("ckbtopkill");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbincomingaccept");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbincomingreject");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance.findPreference("ckbunlock");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance.findPreference("ckbscreenshot");
			cp.setChecked(false);
		} else if (!preferenceKey.contains("lpscreenshot")) {
			// Any other change, except the screenshot list, clears only the exclusive boxes. This
			// lets lists, kill and top kill be combined freely.
			CheckBoxPreference cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbincomingaccept");
			// Example: checking ckbkill lands here. The exclusive boxes are cleared, and ckbkill
			// is then set from newValue below.
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbincomingreject");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance.findPreference("ckbunlock");
			cp.setChecked(false);

			cp = (CheckBoxPreference) WizardSettingsFragment.instance.findPreference("ckbscreenshot");
			cp.setChecked(false);
		}
		/**
		 * For all tap only events, simply apply the checkbox value
		 */
		if (preferenceKey.contains("ckbunlock")
				|| preferenceKey.contains("ckbincoming")
				|| preferenceKey.contains("ckbkill")
				|| preferenceKey.contains("ckbtopkill")
				|| preferenceKey.contains("ckbscreenshot")) {
			CheckBoxPreference cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference(preferenceKey);
			// A key with no matching checkbox on the screen is skipped without an error.
			if (cp != null) {
				if (strValueSelected.contains("true")) {
					cp.setChecked(true);
				} else {
					cp.setChecked(false);
				}
			}
		} else if (preferenceKey.contains("lpscreenshot")) {
			// The screenshot list keeps its entry text even at index 0.
			ListPreference lp = (ListPreference) preference;
			// Find the index of the new value in entry values array
			int index = lp.findIndexOfValue(strValueSelected);
			// Set the summary based on new preference value by fetching entry
			// values from xml
			lp.setSummary(index >= 0 ? lp.getEntries()[index] : null);
			lp.setValueIndex(index);
		} else {
			ListPreference lp = (ListPreference) preference;
			// Find the index of the new value in entry values array
			int index = lp.findIndexOfValue(strValueSelected);
			// Set the summary based on new preference value by fetching entry
			// values from xml
			lp.setSummary(index >= 0 ? lp.getEntries()[index] : null);
			lp.setValueIndex(index);
			// Index 0 means no action and shows a blank summary, as in loadPreferenceValue. The
			// screenshot list keeps its entry text instead.
			if (index == 0)
				lp.setSummary("");
		}

		/***
		 * Screenshot stays checked only when root access is granted
		 */
		if (preferenceKey.contains("ckbscreenshot")) {
			// This runs after the general checkbox step, so it overrides it. Example: checking
			// screenshot without root first sets the box, then clears it here.
			CheckBoxPreference cp = (CheckBoxPreference) WizardSettingsFragment.instance
					.findPreference("ckbscreenshot");
				// The box stays checked only when the user checked it and root access is granted.
				if(QuickClickUtility.isRootGranted() && strValueSelected.contains("true"))
					cp.setChecked(true);
				else
					cp.setChecked(false);
		}

		if (preferenceKey.contains("ckbunlock")
				|| preferenceKey.contains("ckbincoming")) {
			// Shown on any change to these keys, whether checking or clearing.
			MainActivity.showWidgetHint();
		}
		// Saving runs after all widgets are updated, so the stored string matches the screen.
		// Returning false stops the framework from applying or persisting newValue itself, so it
		// cannot overwrite the manual updates.
		WizardSettingsFragment.saveSettings();
		// The new values were already applied above
		return false;
	}

}
