/*
 * Full-screen about screen that applies the saved theme, shows the about layout and closes through
 * a back button. While alive it records itself in a static instance field so closeActivity can
 * finish it from other code, and onDestroy clears the field. Orientation is pinned while shown and
 * set back to sensor-based on destroy.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageButton;

public class MenuActivityAbout extends Activity {

    private static String logTag = "MenuActivityAbout";

    public static MenuActivityAbout instance = null;

    /**
     * Does nothing when no instance is recorded; a failure from finish is logged and swallowed.
     */
    public static void closeActivity() {
        AppLog.info(logTag, "Going to close this activity.");
        try {
            if (instance != null) {
                instance.finish();
            }

        } catch (Exception ex) {
            AppLog.info(logTag, "WARNING! Failed to close this activity");
            return;
        }
    }

    /**
     * Each step is guarded on its own, so a missing action bar, where getActionBar returns null,
     * does not stop the fullscreen flag from being set.
     */
    private void hideChrome() {
        try {

            getActionBar().hide();
        } catch (Throwable t) {
            AppLog.warn(logTag, "Exception in getActionBar.hide");
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable t) {
            AppLog.warn(logTag, "Exception in getWindow.setFlags");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.info(logTag, "Executing onCreate");

        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        QuickClickUtility.setThemeFromPrefs(this);

        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.about);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // make full screen
        hideChrome();

        // set on back button click
        ImageButton back = (ImageButton) findViewById(R.id.clTableAboutButton);
        back.setOnClickListener(new AboutCloseListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        AppLog.info(logTag, "Executing onDestroy");
        super.onDestroy();
        instance = null;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    @Override
    public void onStop() {
        AppLog.info(logTag, "onStop");

        super.onStop();
    }

}
