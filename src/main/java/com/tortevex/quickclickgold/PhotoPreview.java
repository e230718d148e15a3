/*
 * Shows one image file full screen with the keyguard disabled while a SlideshowThread runs, and on
 * a finishing destroy re-enables the keyguard and kills the app process. The image path and
 * duration come from the launching intent's extras on a fresh start and live in static fields, so
 * a recreated activity reuses them. The keyguard lock and thread are static too, shared across
 * instances until onDestroy clears them.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

public class PhotoPreview extends Activity {

	static String tag = "PhotoPreview";
	public static PhotoPreview instance = null;
	private static SlideshowThread slideshowThread = null;
	private static String imagePath = null;
	/**
	 * Set from the "duration" extra; reset to 3000 when that string is not an integer, e.g. "5000"
	 * gives 5000 and "abc" gives 3000.
	 */
	public static int displayDuration = 3000;
	
	private static KeyguardManager.KeyguardLock keyguardLock = null;
	private static KeyguardManager keyguardManager = null;
	
	
	
	private void setupWindow() {

		try {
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
		
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);		
		// Only the first instance takes the keyguard lock; later instances reuse it until a
		// finishing onDestroy re-enables and clears it.
		if ( keyguardLock == null ) {
			keyguardLock = keyguardManager.newKeyguardLock("keyguard");
			keyguardLock.disableKeyguard();//disables the current keyguard
		}
						
		super.onCreate(savedInstanceState);
		instance = this;
        setContentView(R.layout.activity_photo_preview);
        setupWindow();
        
        // Extras are read only on a fresh start; on re-creation the static imagePath and
        // displayDuration from before are kept.
        if ( savedInstanceState == null )  {
        	
        	Bundle extras = getIntent().getExtras();
        	
        	if ( extras != null ) {
        		
        		// image path
        		imagePath = extras.getString("image");
        		
        		// duration
        		try {
        			
        			displayDuration = Integer.parseInt(extras.getString("duration").toString());
        			
        		} catch ( NumberFormatException ex ) {
        			displayDuration = 3000;
        		}
        	}        	
        }
        
        // Set image
        try {
        	
        	if ( imagePath != null ) {
        		
        		AppLog.debug(tag, "Opening [" + imagePath + "]");
        		
	            File imageFile = new File(imagePath);
	            
	            // A missing file or a failure while decoding leaves the image view empty, and the
	            // slideshow still starts below.
	            if ( imageFile.exists() ) {
		    		Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		    		
		    	    ImageView viewImage = (ImageView) this.findViewById(R.id.imageView1);
		    	    
		    	    viewImage.setImageBitmap(bitmap);        		
	            }
        	}
    		
        } catch (Exception e) {
        	
        }
        
        // Start slideshow
        slideshowThread = new SlideshowThread(this);
        slideshowThread.start();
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
        
        // close thread
        if ( slideshowThread != null ) {
        	
	        try {
	
	        	// Waits up to 200 ms for the thread to end by itself before interrupting and
	        	// stopping it.
	        	slideshowThread.join(200);
	        	
	            if ( slideshowThread.isAlive() ) {
	            	
	        		AppLog.warn(tag, "Stopping main thread. interrupting!");
	        		
	        		slideshowThread.interrupt();
	        		slideshowThread.stop();                
	            }	            	
	            
	        } catch ( Exception ex ) {
	            
	        }
	        
	        slideshowThread = null;     
	    }      
        
		// Handle quick click keyguard
		if ( this.isFinishing() ) {
			
			if ( keyguardLock != null ) {
				
				try {
					
					keyguardLock.reenableKeyguard();
					
				} catch ( Exception ex ) {
					AppLog.info(tag, "WARNING! Failed to release the key");
				}
				
				keyguardLock = null;
			}			
			Process.killProcess(Process.myPid());
		}		               
	} 	    

	@Override 
	public void onStop() { 
		
		AppLog.info(tag, "onStop");
		super.onStop(); 		
	}     	
}
