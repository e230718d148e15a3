/*
 * Handles clicks on the settings screen's buttons by matching parts of the preference key. The
 * upgrade key goes to MainActivity.premiumClicked, and the widget key opens MenuActivityWidget.
 * The reset key restores general settings, reloads the shown preferences, restarts a running
 * service and returns a white theme to black. The notification key shows a hint and opens the
 * system app details page. Most calls go through the static instance fields of MainActivity and
 * MenuActivitySettings.
 */
package com.tortevex.quickclickgold;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Settings;

/**
 * Handles clicks on buttons in the general settings screen.
 */
class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final MenuActivitySettings settings;

    SettingsPreferenceClickListener(final MenuActivitySettings settingsArg) {
        this.settings = settingsArg;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are matched with contains in the order below, so a key holding two of the names
        // runs only the first matching branch.
        String button = preference.getKey();
        AppLog.debug("MenuActivitySettings", "Executing onPreferenceClick [" + button + "]");

        if (button.contains("pbupgrade")) {
            try {
                // This relies on MainActivity.instance; any exception, including one from a null
                // instance, is only logged.
                MainActivity.instance.premiumClicked();
            } catch (Exception e) {
                AppLog.debug("MenuActivitySettings", "WARNING!");
            }

        } else if (button.contains("pbwidget")) {
            if (MenuActivitySettings.instance != null) {
                try {
                    Intent intent = new Intent(MenuActivitySettings.instance, MenuActivityWidget.class);
                    MenuActivitySettings.instance.startActivity(intent);
                } catch (Exception e) {
                    AppLog.debug("MenuActivitySettings", "WARNING!");
                }
            }
        } else if (button.contains("pbreset")) {
            // General settings are reset before the slider range and the listed preferences are
            // reloaded, so the reload sees the reset values.
            MainActivity.resetGeneralSettings();
            PreferenceSlider.loadRange();

            //reload the preferences shown on screen
            MenuActivitySettings.loadPreference(settings.findPreference("ckbservice"));
            MenuActivitySettings.loadPreference(settings.findPreference("allow_service"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckbnotification"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckbbattery"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckbvolume"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckblock"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckbboot"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckballowaudio"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckballowcall"));
            MenuActivitySettings.loadPreference(settings.findPreference("ckballowroot"));

            // The service is stopped and started only when isProcessRunning returns 1; a service
            // that was not running stays stopped.
            if (MainService.isProcessRunning(MenuActivitySettings.instance) == 1) {
                QuickClickUtility.stopMainService(settings.getApplicationContext());
                QuickClickUtility.startMainService(settings.getApplicationContext());
            }

            // Here getSetting gets null as context. Only a theme containing white is switched back
            // to black through saveThemeAndRestart.
            final String theme = MainActivity.getSetting("general:theme", null).trim();

            if (!theme.isEmpty() && theme.contains("white")) {
                //change white theme back to black
                QuickClickUtility.saveThemeAndRestart(MainActivity.instance, "black");
            }
        } else if (button.contains("pbnotification")) {
            MainActivity.showPermissionHint();

            if (MenuActivitySettings.instance != null) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + "com.tortevex.quickclickgold"));
                    MenuActivitySettings.instance.startActivity(intent);
                } catch (Exception e) {
                    // If the app details screen cannot be opened, the general application list is
                    // opened instead; an exception from that call is not caught.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                    MenuActivitySettings.instance.startActivity(intent);
                }
            }
        }

        // Returning true marks each click as handled, including keys that match no branch.
        return true;
    }
}
