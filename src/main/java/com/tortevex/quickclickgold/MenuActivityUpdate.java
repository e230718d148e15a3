/*
 * Shows a full-screen, themed screen from the activity_menu_update layout with a close button
 * handled by UpdateCloseListener. If the launching intent's data string is exactly
 * "dontShowUpdateInfo", the second image shows its "on" drawable and infoHidden becomes 1. The
 * static instance lets close() finish the screen from other code; orientation is held at NOSENSOR
 * while open and set back to SENSOR in onDestroy.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class MenuActivityUpdate extends Activity {
	
	private static String tag = "MenuActivityUpdate";
	public static MenuActivityUpdate instance = null;
	/**
	 * 1 when opened with the dontShowUpdateInfo data, otherwise 0; reset on every onCreate.
	 */
	int infoHidden = 0;	
    
	// Close menu
	public static void close() {
		
		AppLog.info(tag, "Going to close this activity.");
		
		try {
			if ( instance != null ) {
				instance.finish();
			}	
		} catch ( Exception ex ) {
			AppLog.info(tag, "WARNING! Failed to close this activity");
		}		
	}
	
	// Enable full screen if possible
	private void setupWindow() {

		try {
			// Each step has its own try, so a missing action bar does not stop the fullscreen flag
			// from being set.
			getActionBar().hide();
		} catch ( Throwable ex ) {
			AppLog.debug(tag, "Exception in getActionBar.hide");
		} 	
		
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch ( Throwable ex ) {
			AppLog.debug(tag, "Exception in getWindow.setFlags");
		} 		
	}	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	AppLog.info(tag, "Executing onCreate");
    	
		// Set theme
		QuickClickUtility.setThemeFromPrefs(this);
		
		infoHidden = 0;
		super.onCreate(savedInstanceState);
		instance = this;
		
		// Resources
        setContentView(R.layout.activity_menu_update);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
		// Enable full screen if possible
		setupWindow();    
		
		// Listeners
        ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
        button.setOnClickListener(new UpdateCloseListener(this));    
        
        // Hide if possible
        final Intent intent = getIntent();    
        String dataString = intent.getDataString();          
		// getData is checked first because getDataString returns null when the intent carries no
		// data.
		if ( intent.getData() != null ) {   	

			if ( dataString.isEmpty() == false ) {
		        	
				AppLog.trace(tag, "Intent data [" + dataString + "]");
				
	        	// hide ? 
	        	if ( dataString.compareTo("dontShowUpdateInfo") == 0 ) {
	        		
	        	    ImageView hideImage = (ImageView) this.findViewById(R.id.imageView2);        
	        	    hideImage.setImageResource(R.drawable.btnhideon);
	        	    infoHidden = 1;
	        	}
			}
		}           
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
        // Undoes the NOSENSOR lock taken in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);     	
	} 	    
	
	@Override 
	public void onStop() { 
		
		AppLog.info(tag, "onStop");
		
		super.onStop(); 		 
	}     
}
