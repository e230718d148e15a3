/*
 * Shows a themed screen from the activity_menu_widget layout with a close button handled by
 * WidgetCloseListener. The static instance, set after super.onCreate and cleared in onDestroy,
 * lets close() finish the screen from other code; orientation is held at NOSENSOR while open and
 * set back to SENSOR on destroy.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageButton;

public class MenuActivityWidget extends Activity {
	
	private static String tag = "MenuActivityWidget";
	public static MenuActivityWidget instance = null;    
    
	// Close menu
	public static void close() {
		
		AppLog.info(tag, "Going to close this activity.");
		
		try {
			// With no screen open, close() only logs.
			if ( instance != null ) {
				instance.finish();
			}	
		} catch ( Exception ex ) {
			AppLog.info(tag, "WARNING! Failed to close this activity");
		}		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	AppLog.info(tag, "Executing onCreate");
    	
		// Set theme
		QuickClickUtility.setThemeFromPrefs(this);

		super.onCreate(savedInstanceState);
		instance = this;
		
		// Resources
        setContentView(R.layout.activity_menu_widget);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Listeners
        ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
        button.setOnClickListener(new WidgetCloseListener(this));    
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu_item, menu);
        return true;
    }
    
	@Override 
	public void onDestroy() { 
		
		AppLog.info(tag, "Executing onDestroy");
		
    	super.onDestroy(); 
        
        instance = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);     	
	} 	    
	
	@Override 
	public void onStop() { 
		
		AppLog.info(tag, "onStop");
		
		super.onStop(); 		 
	}     
}
