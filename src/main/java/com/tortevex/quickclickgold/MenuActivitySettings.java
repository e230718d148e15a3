/*
 * Builds the settings screen from several preference XML resources, fills each preference from
 * values read through MainActivity.getSetting under the "general:" prefix, and attaches shared
 * listeners for edits and button taps. The static instance is set in onCreate and cleared in
 * onDestroy, so close() and refreshSetting() can reach the open screen from other code. onCreate
 * applies the theme and initialises the MobileCore ad SDK, the preference tree is built later in
 * onPostCreate, onResume shows the stickee ad and onPause hides it. Ad calls are skipped for the
 * test build and for users whose stored premium value contains "1".
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;

import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.LOG_TYPE;

public class MenuActivitySettings extends PreferenceActivity {

	// class variables
	private static final String TAG = "MenuActivitySettings";
	/**
	 * Prefix for stored keys: a preference with key k is read from "general:k".
	 */
	static String sectionName = "general";
	/**
	 * Built per instance in the constructor because the click listener is given this activity; the
	 * change listener below is static and shared by every instance.
	 */
	private OnPreferenceClickListener clickListener;
	private static OnPreferenceChangeListener changeListener = new SettingsPreferenceChangeListener();
	
	// The open settings screen, or null
	public static MenuActivitySettings instance = null;
	
	public MenuActivitySettings() {
		clickListener = new SettingsPreferenceClickListener(this);
	}
		
	// Closes MenuActivitySettings menu.
	public static void close() {
		
		// Finishes the open settings screen if there is one; with none open it only logs, and an
		// exception from finish is logged rather than rethrown.
		AppLog.info(TAG, "Going to close this activity.");
		
		try {
			if ( instance != null ) {
				instance.finish();
			}	
		} catch ( Exception ex ) {
			AppLog.info(TAG, "WARNING! Failed to close this activity");
		}		
	}
	
	// Update service switch state.
	public static void refreshSetting() {
		
		// Re-reads whether the service process is running and sets the ckbservice switch to match:
		// a result of 1 checks it, any other value unchecks it. Does nothing when no settings
		// screen is open or the switch is not found.
		AppLog.info(TAG, "Executing refreshSetting");
		
		if ( instance != null ) {
			
			final SwitchPreference pref = (SwitchPreference) instance.findPreference("ckbservice");
			
			if ( pref != null ) {
				
				int running = MainService.isProcessRunning(instance);
				
				if ( running == 1 ) {
					pref.setChecked(true);
				} else {
					pref.setChecked(false);
				}
			}
		}		
	}
	
	// Load a preference's stored value
	static void loadPreference(Preference pref) {
		
		// Reads the stored string for this preference, swaps in live state or a default where
		// needed, then sets the widget's checked state, selection or summary. Keys are matched by
		// substring with contains, not by equality.
		String key = pref.getKey();
		String value = MainActivity.getSetting(sectionName + ":" + key, null);
		
		AppLog.info(TAG, "Executing load for [" + key + "] value: [" + value + "]");		
		
		// Update on service/not
		if ( key.contains("ckbservice") ) {
			
			// The ckbservice value is never taken from storage: it reflects whether MainService
			// reports the process as running, where 1 means running.
			int running = MainService.isProcessRunning(instance);
			
			if ( running == 1 ) {
				value = "true";
			} else {
				value = "false";
			}
		}
		
		// Defaults for unset values:
		if ( key.contains("ckbvolume") && value.trim().isEmpty() ) {
			// Defaults apply only when the stored value is blank, and only the first matching key
			// in this chain is tested; e.g. an unset ckbvolume becomes "true" and an unset
			// allow_service becomes "0".
			value = "true";
		} else if ( key.contains("ckblock") && value.trim().isEmpty() ) {
			value = "true";
		} else if ( key.contains("ckbboot") && value.trim().isEmpty() ) {
			value = "true";
		} else if ( key.contains("ckballowaudio") && value.trim().isEmpty() ) {
			value = "true";
		} else if ( key.contains("ckballowcall") && value.trim().isEmpty() ) {
			value = "false";
		} else if ( key.contains("ckballowroot") && value.trim().isEmpty() ) {
			value = "false";
		} else if ( key.contains("allow_service") && value.trim().isEmpty() ) {
			value = "0";
		} else if ( key.contains("ckbbattery") && value.trim().isEmpty() ) {
			value = "false";
		} else if ( key.contains("ckbnotification") && value.trim().isEmpty() ) {
			value = "true";
		}  else if ( key.contains("lpthemes") && value.trim().isEmpty() ) {
			value = "black";
		}			
		
		// Su disabled?
		if ( key.contains("ckballowroot") ) {
			// Without su the root option is greyed out and forced to "false", overriding both the
			// stored value and the default.
			if ( QuickClickUtility.isSuAvailable() == false ) {
				pref.setEnabled(false);
				value = "false";			
			}            
		}
		
		// Load settings
		if ( key.contains("ckbservice") ) {
			
			// The cast requires ckbservice to be a SwitchPreference in the XML; the switch is
			// checked when the value contains "true".
			final SwitchPreference pref2 = (SwitchPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}
			
		} else if ( key.contains("allow_service") ) {
			
			final ListPreference pref2 = (ListPreference) pref;
			if ( pref2 != null ) {
				
				// allow_service holds a digit from 0 to 4 used as the list index, and the summary
				// shows the matching entry label; e.g. stored "2" selects index 2 and shows
				// entries[2]. Digits are tested from 0 upward, so the first one found wins, and a
				// value containing none of them leaves the list as it was.
				if ( value.contains("0") ) {
					pref2.setValueIndex(0);
					pref2.setSummary(pref2.getEntries()[0]);
				} else if ( value.contains("1") ) {
					pref2.setValueIndex(1);
					pref2.setSummary(pref2.getEntries()[1]);
				} else if ( value.contains("2") ) {
					pref2.setValueIndex(2);
					pref2.setSummary(pref2.getEntries()[2]);
				} else if ( value.contains("3") ) {
					pref2.setValueIndex(3);
					pref2.setSummary(pref2.getEntries()[3]);
				} else if ( value.contains("4") ) {
					pref2.setValueIndex(4);
					pref2.setSummary(pref2.getEntries()[4]);
				}
			}			
			
		} else  if ( key.contains("ckbbattery") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			
			// Derived from the allow_service setting
			value = MainActivity.getSetting(sectionName + ":allow_service", null);
			// ckbbattery ignores its own stored value and mirrors allow_service: blank is treated
			// as "0", so "0" or "1" unchecks the box and "2", "3" or "4" checks it.
			if ( value.trim().isEmpty() ) {
				value = "0";
			}
			
			if ( value.contains("0") || value.contains("1") ) {
				pref2.setChecked(false);
			} else if ( value.contains("2") || value.contains("3") || value.contains("4") ) {
				pref2.setChecked(true);
			}		
			
		} else  if ( key.contains("ckbnotification") ) {
			
			// Each plain checkbox branch from here on is checked when the value contains "true"
			// and unchecked otherwise.
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}			
			
		} else if ( key.contains("ckbvolume") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}
			
		} else if ( key.contains("ckblock") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}
			
		} else if ( key.contains("ckbboot") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}			
			
		} else if ( key.contains("ckballowaudio") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}	
			
		} else if ( key.contains("ckballowcall") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}				
			
		} else if ( key.contains("ckballowroot") ) {
			
			final CheckBoxPreference pref2 = (CheckBoxPreference) pref;
			if ( pref2 != null ) {
				if ( value.contains("true") ) {
					pref2.setChecked(true);
				} else {
					pref2.setChecked(false);
				}
			}			
			
		} else if ( key.contains("lpthemes") ) {
			
			// The list is filled from the separate "general:theme" key, replacing the value worked
			// out above: blank or "black" selects entry 0, "white" selects entry 1, and any other
			// text leaves the list as it was.
			value = MainActivity.getSetting(sectionName + ":theme", null).trim();			
			
            final ListPreference pref2 = (ListPreference) pref;
            if ( pref2 != null ) {

                if ( value.isEmpty() ) {
                    pref2.setValueIndex(0);
                    pref2.setSummary(pref2.getEntries()[0]);
                } else if ( value.contains("black") ) {
                	pref2.setValueIndex(0);
                	pref2.setSummary(pref2.getEntries()[0]);                    
                } else if ( value.contains("white") ) {
                	pref2.setValueIndex(1);
                	pref2.setSummary(pref2.getEntries()[1]);
                }                
            }									
		}		
	}
	
	//Setup the settings menu
	private void setupSettings() {
		
		// Builds the screen in a fixed order: a header layout chosen by premium state, the service
		// section, then click, notification with theme, volume and advanced sections. Every key
		// looked up below is used without a null check, so each must exist in these resources.
		AppLog.info(TAG, "Executing setupSettings");
		
		// Non-premium layout includes the upgrade entry
		if ( MainActivity.premiumChecked == false ) {
			addPreferencesFromResource(R.xml.pref_settings);
		} else {
			addPreferencesFromResource(R.xml.pref_settings_no_ad);
		}
		
		// Service section
		addPreferencesFromResource(R.xml.pref_settings_service);
		
		// Each category is added empty and acts as a heading, because the XML loaded next is
		// appended to the screen right after it.
		PreferenceCategory generalCat = new PreferenceCategory(this); 
		generalCat.setTitle(getResources().getString(R.string.clickSection));
		getPreferenceScreen().addPreference(generalCat);		
		addPreferencesFromResource(R.xml.pref_settings_click);
		
		// notification section
		PreferenceCategory notfCat = new PreferenceCategory(this); 
		notfCat.setTitle(getResources().getString(R.string.notificationSection));
		getPreferenceScreen().addPreference(notfCat);
		addPreferencesFromResource(R.xml.pref_settings_notification);
		// The theme section follows the notification section directly, with no category heading of
		// its own.
		addPreferencesFromResource(R.xml.pref_settings_theme_section);
				
		PreferenceCategory volumeCat = new PreferenceCategory(this); 
		volumeCat.setTitle(getResources().getString(R.string.volumeSection));
		getPreferenceScreen().addPreference(volumeCat);
		addPreferencesFromResource(R.xml.pref_settings_volume);
		
		PreferenceCategory advCat = new PreferenceCategory(this); 
		advCat.setTitle(getResources().getString(R.string.advanceSection));
		getPreferenceScreen().addPreference(advCat);
		addPreferencesFromResource(R.xml.pref_settings_adv);
		
		// load settings...
		Preference pref = findPreference("ckbservice");
		// Each loadPreference call reads from storage rather than from other widgets, so
		// ckbbattery gets the stored allow_service value whatever the order of these calls.
		loadPreference(pref);		
		
		pref = findPreference("allow_service");
		loadPreference(pref);		
		
		pref = findPreference("ckbnotification");
		loadPreference(pref);		
		
		pref = findPreference("ckbbattery");
		loadPreference(pref);	
		
		pref = findPreference("ckbvolume");    
		loadPreference(pref);				
		
		pref = findPreference("ckblock");
		loadPreference(pref);    

		pref = findPreference("ckbboot");
		loadPreference(pref); 

		pref = findPreference("ckballowaudio");
		loadPreference(pref);     

		pref = findPreference("ckballowcall");
		loadPreference(pref);   
		
		pref = findPreference("ckballowroot");
		loadPreference(pref);  
		
		pref = findPreference("lpthemes");
		loadPreference(pref);          

		// add change listener.
		findPreference("ckbservice").setOnPreferenceChangeListener(changeListener);
		// One static listener instance is registered on every editable preference; it receives the
		// changed Preference and its new value.
		findPreference("allow_service").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbnotification").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbbattery").setOnPreferenceChangeListener(changeListener);		
		findPreference("ckbvolume").setOnPreferenceChangeListener(changeListener);		
		findPreference("ckblock").setOnPreferenceChangeListener(changeListener);		
		findPreference("ckbboot").setOnPreferenceChangeListener(changeListener);
		findPreference("ckballowaudio").setOnPreferenceChangeListener(changeListener);		
		findPreference("ckballowcall").setOnPreferenceChangeListener(changeListener); 		
		findPreference("ckballowroot").setOnPreferenceChangeListener(changeListener);  

		findPreference("ckbservice").setOnPreferenceChangeListener(changeListener);      		
		findPreference("lpthemes").setOnPreferenceChangeListener(changeListener); 
		
		if ( MainActivity.premiumChecked == false ) {
			// pbupgrade is only wired when premium is not checked, matching the layout chosen at
			// the top of this method.
			findPreference("pbupgrade").setOnPreferenceClickListener(clickListener);    	
		}
		
		// The widget, notification and reset buttons share the per-activity click listener built
		// in the constructor.
		findPreference("pbwidget").setOnPreferenceClickListener(clickListener);    	
		findPreference("pbnotification").setOnPreferenceClickListener(clickListener);
		findPreference("pbreset").setOnPreferenceClickListener(clickListener);
	}

	
	////////////////////////////////////////////////////////////
	// Mobile core
	////////////////////////////////////////////////////////////		
	private void initMobileCore() {
		
		// Initialises the MobileCore SDK for the stickee ad unit unless this is the test build
		// (testVersion 1) or the stored premium value contains "1". A failure is printed and
		// ignored, so the screen still opens.
		AppLog.debug(TAG, "initMobileCore executed.");
		
		if ( MainActivity.testVersion == 1 ) {
			
			AppLog.info(TAG, "Adding fullbaner failed! test version");
			
		} else {
			
			// Premium is read fresh from storage here, whereas setupSettings chooses its layout
			// from MainActivity.premiumChecked.
			final String premValue = MainActivity.getSetting("general:premium", this);
			
			if ( premValue.isEmpty() == false && premValue.contains("1") ) {
				
				AppLog.info(TAG, "Adding fullbaner failed! user is premium.");					
				
			} else {
				
				try {
					MobileCore.init(this, "MOBILECORE_DEV_HASH_PLACEHOLDER", LOG_TYPE.PRODUCTION, AD_UNITS.STICKEEZ);
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}							
			}			
		}				
	}
	
	////////////////////////////////////////////////////////////
	// Stickee
	////////////////////////////////////////////////////////////			
	private boolean showStickee() {
		
		// Returns true when the ad was shown or a ready listener was registered for later, and
		// false when skipped for the test build or premium users, or when an SDK call threw.
		AppLog.debug(TAG, "Show mobile core stickee.");
		
		boolean bret = false;
		
		if ( MainActivity.testVersion == 1 ) {
			
			AppLog.info(TAG, "Displaying stickee failed! test version");
			
		} else {
			
			final String premValue = MainActivity.getSetting("general:premium", this);
			
			if ( premValue.isEmpty() == false && premValue.contains("1") ) {
				
				AppLog.info(TAG, "Displaying stickee failed! user is premium.");					
				
			} else {
				
	            try {
			        if ( MobileCore.isStickeeReady() ) {
			
			        	AppLog.debug(TAG, "Stickee is already ready! Display it.");
			            MobileCore.showStickee(this);
			        	bret = true;
			        	
			        } else {                

			        	AppLog.debug(TAG, "Setting listener to stickee.");
			            // When the ad is not ready, a StickeeReadyHandler bound to this activity
			            // is registered and true is returned even though nothing is displayed yet.
			            MobileCore.setStickeezReadyListener(new StickeeReadyHandler(this));
			            bret = true;
			        }
				} catch ( Exception ex ) {
					ex.printStackTrace();
					bret = false;
				}			
			}			
		}
		
		return bret;
	}
	
	// Hide stickee
	private void hideStickee() {
		
		// Called from onPause; any exception is swallowed so pausing never fails here.
		AppLog.debug(TAG, "Hide mobile core stickee.");
		
		try {
			MobileCore.hideStickee();
		} catch ( Exception ex ) {
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, ahead of any view creation, and instance is
		// published before the base class runs.
		AppLog.info(TAG, "Executing onCreate");
		
		// Set theme
		QuickClickUtility.setThemeFromPrefs(this);
		
		instance = this;
		super.onCreate(savedInstanceState);
		
		// Init mobil core ads
		initMobileCore();
	}

	@Override
	public void onDestroy() {
		
		AppLog.info(TAG, "Executing onDestroy");
		
		super.onDestroy();
		
		// Cleared after super.onDestroy so close() and refreshSetting() no longer reach this
		// destroyed activity.
		instance = null;
	}

    @Override
    public void onPause() {
        AppLog.info(TAG, "onPause");
        super.onPause();
        
        // Hide stickee
        hideStickee();
    }
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		AppLog.info(TAG, "Executing onPostCreate");
		
		super.onPostCreate(savedInstanceState);
		// The preference tree is built once per activity creation, after onCreate and the base
		// onPostCreate have run.
		setupSettings();
	}	
	
	@Override
	public void onResume() {
		AppLog.info(TAG, "onResume");
		super.onResume();
		
	    // Show stickee
	    showStickee();    	    		
	}

	@Override
	public void onStart() {
		
		AppLog.info(TAG, "onStart");
		super.onStart();
	}

	@Override 
	public void onStop() { 
		
		AppLog.info(TAG, "onStop");
		super.onStop(); 
	}    	
}
