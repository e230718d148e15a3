/*
 * Shows the settings screen for the one item named by the ITEMNAME argument: a name text field,
 * sound and vibration checkboxes, a spacer and a general settings button. Values are read from
 * MainActivity settings under keys built from the item name, and a default is used when a stored
 * value is empty. onCreate must store the item name before setupSettings runs, because the static
 * loader reads it. Changes go to one shared change listener, and the general button goes to a
 * click listener bound to this fragment.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

public class OverallSettingsFragment extends PreferenceFragment{
	
	private static final String TAG = "WizardPageOveral";
	
	/**
	 * Set to the most recently created fragment in onCreate.
	 */
	public static OverallSettingsFragment instance = null;
	
	/**
	 * Static and overwritten by each onCreate; loadPreferenceValue builds every settings key from
	 * it.
	 */
	static String itemName = "";
	
	/**
	 * One listener instance shared by all fragments, attached to the three value preferences.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new OverallSettingsChangeListener();
	private Preference.OnPreferenceClickListener clickListener = new OverallSettingsClickListener(this);
	
    private static void loadPreferenceValue(Preference preference) {
        String key = preference.getKey();
        
      
        // Example: item "cf" and key "ckbsound" read the setting "cf:setting:ckbsound".
        String value = MainActivity.getSetting(itemName + ":setting:" + key, null);
        
        AppLog.debug(TAG,"Executing load for [" + key + "] value: [" + value + "]");
        
        // The name is stored under "<item>:name" rather than a :setting: key. When it is empty,
        // the action's description is used and saved back, so later loads find a stored name.
        if (key.contains("editName")) {
        	value = MainActivity.getSetting(itemName + ":name", null);
        	
        	if (value.trim().isEmpty()) {
        		value = QuickClickUtility.getActionDescription(itemName);
        		MainActivity.saveSetting(itemName + ":name", value, null);
        	}
        
        }
        else if (key.contains("ckbsound")) {
        	// An empty value means nothing was saved yet: sound defaults to off and vibration to
        	// on.
        	if (value.trim().isEmpty()) {
        		value = "false";
        	}
        }
        else if (key.contains("ckbvibrating")) {
        	if (value.trim().isEmpty()) {
        		value = "true";
        	}
        }
       

        if (key.contains("editName")) {
        	EditTextPreference pref = (EditTextPreference) preference;
        	pref.setText(value);
        	// The loaded name also becomes the field's default and its visible summary.
        	pref.setDefaultValue(value);
           
            pref.setSummary(value);
        }
        else if (key.contains("ckbsound")) {
	    	CheckBoxPreference pref = (CheckBoxPreference) preference;
	    	if (pref != null) {
	    		// Any value containing "true" checks the box; everything else, including the
	    		// default "false", unchecks it.
	    		if (value.contains("true")) {
	    			pref.setChecked(true);
	    		}
	    		else {
	    			pref.setChecked(false);
	    		}
	    	}
        }
        else if (key.contains("ckbvibrating")) {
	    	CheckBoxPreference pref = (CheckBoxPreference) preference;
	    	if (pref != null) {
	    		if (value.contains("true")) {
	    			pref.setChecked(true);
	    		}
	    		else {
	    			pref.setChecked(false);
	    		}
	    	}
        }
        
    }
    
    private void setupSettings() {
    	
    	AppLog.debug(TAG,"Executing setupSettings");
    	
    	// The order of these calls is the order in which the entries appear on screen.
    	addPreferencesFromResource(R.xml.settings_name);
    	addPreferencesFromResource(R.xml.settings_sound);
    	addPreferencesFromResource(R.xml.settings_vibrate);
    	
    	// blank category as a spacer before the general settings button
    	PreferenceCategory category = new PreferenceCategory(getActivity());
    	category.setTitle(" ");
    	getPreferenceScreen().addPreference(category);
    	
    	addPreferencesFromResource(R.xml.settings_general);
    	
    	// findPreference only finds preferences already added, so the values are loaded after all
    	// resources are in.
    	loadPreferenceValue(findPreference("ckbsound"));
    	loadPreferenceValue(findPreference("ckbvibrating"));
    	loadPreferenceValue(findPreference("editName"));
    	
    	findPreference("ckbsound").setOnPreferenceChangeListener(changeListener);
    	findPreference("ckbvibrating").setOnPreferenceChangeListener(changeListener);
    	findPreference("editName").setOnPreferenceChangeListener(changeListener);
        findPreference("pbgeneral").setOnPreferenceClickListener(clickListener);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	AppLog.debug(TAG,"Executing onCreate");
    	
    	instance = this;
    	// Must come before setupSettings, which loads values keyed by this name.
    	itemName = getArguments().getString("ITEMNAME");
    	
    	AppLog.info(TAG,"Settings action for item : [" + itemName + "]");
        
        super.onCreate(savedInstanceState);
        
        setupSettings();

    }

    @Override 
    public void onStop() {
    	
    	AppLog.debug(TAG,"onStop");
    	
    	super.onStop();
    }
}
