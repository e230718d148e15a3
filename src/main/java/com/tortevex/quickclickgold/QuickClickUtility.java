/*
 * Static helpers for the QuickClick app. They pick a writable storage folder, run shell commands,
 * probe for root, find and kill or relaunch other apps through ActivityManager, build readable
 * labels for configured items from stored settings, and start or stop MainService. Storage lookup
 * runs getMediaPath into isPathWritable, with getAppStorageDir as one candidate; getAppStorageDir
 * relies on MainService.instance being set. Root probing runs isRootGranted into isSuAvailable
 * into isDeviceRooted, whose su checks spawn processes through execCommand. Labels come from
 * getActionDescription into getClearDescription, both reading settings through
 * MainActivity.getSetting and resources through MainActivity.getAppContext().
 */
package com.tortevex.quickclickgold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.pocketmagic.android.eventinjector.Events;
import net.pocketmagic.android.eventinjector.a;

public class QuickClickUtility {
	private static final String TAG = "Utility";
	/**
	 * Shared scratch buffer for resolveChildFile; it is cleared at the start of every call, so
	 * nothing carries over between calls.
	 */
	private static StringBuilder pathBuilder = new StringBuilder();
	
	
	/**
	 * Derives orientation from the raw display size, not from the configuration: equal sides give
	 * ORIENTATION_SQUARE, 480x800 gives PORTRAIT and 800x480 gives LANDSCAPE.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenOrientation(Activity activity)
	{
	    Display display = activity.getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();  // deprecated
	    int height = display.getHeight();  // deprecated
	    if(height == width){
	        return Configuration.ORIENTATION_SQUARE;
	    }else{
	        if(width < height){
	            return Configuration.ORIENTATION_PORTRAIT;
	        }else{
	            return Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	}

	
	/**
	 * The child string passes through the shared builder unchanged, so the result is the same as
	 * new File(parent, child).
	 */
	public static File resolveChildFile(File parent, String child) {
			pathBuilder.setLength(0);
			pathBuilder.append(child);
			return new File(parent, pathBuilder.toString());
	}
	
	// The directory where files are saved, falling back to known SD card paths and finally the cache directory.
	public static File getAppStorageDir(String child) {
		// Tries the app's external files directory first, found by reflection on Context. It uses
		// child under the external storage root only when that reflective call throws. Next come
		// the entries of sdCardPaths, and last the cache directory. Each stage runs only when the
		// stages before it left externalDir null.
		File externalDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				// Any of the four reflective failures caught below falls back to child under the
				// external storage root.
				Method method = Context.class.getMethod("getExternalFilesDir", new Class[] { String.class });
				// Invoked on MainService.instance; getExternalFilesDir may return null, which
				// sends control to the sdCardPaths scan.
				externalDir = (File)method.invoke(MainService.instance, child);
			} catch (NoSuchMethodException nse) {
				externalDir = resolveChildFile(Environment.getExternalStorageDirectory(), child);
			} catch (IllegalArgumentException e) {
				externalDir = resolveChildFile(Environment.getExternalStorageDirectory(), child);
			} catch (IllegalAccessException e) {
				externalDir = resolveChildFile(Environment.getExternalStorageDirectory(), child);
			} catch (InvocationTargetException e) {
				externalDir = resolveChildFile(Environment.getExternalStorageDirectory(), child);
			}
		}
		
		
		// When SD_CARD is not mounted or is not available.
		if (externalDir == null) {
			// Stops at the first candidate root that exists, is a readable and writable directory,
			// and either already holds child or lets mkdirs create it.
			for (int i = 0; i < sdCardPaths.length; i++) {
				File tempExternalDir = null;
				File f = new File(sdCardPaths[i]);
				if (f.exists()) {
					if(f.isDirectory()) {
						if (f.canRead() && f.canWrite() ) {
							tempExternalDir = new File(f.getAbsolutePath() + "/" + child);
							if (tempExternalDir != null && !tempExternalDir.exists()) {
								if (!tempExternalDir.mkdirs()) {
									tempExternalDir = null;
								}
							}
							
							if (tempExternalDir != null) {     //  Success!
								externalDir = tempExternalDir;
								break;
							}
						}
					}
				}
			}
		}
		
		// A directory from the reflective or external-root branch may not exist yet; if mkdirs
		// cannot create it, the cache fallback below takes over.
		if(externalDir != null && !externalDir.exists()) {
			if (!externalDir.mkdirs()) {
				externalDir = null;
			}
		}

		if (externalDir == null) {
			// We use the package's private directory as the last fallback option.
			// Unfortunately it's hidden from the user, but at least it's private.
			externalDir = new File(MainService.instance.getCacheDir() + File.separator + child);
			// The mkdirs result is ignored here, so this path is returned even when creating it
			// failed.
			externalDir.mkdirs();
		}

		return externalDir;
	}
	
	/**
	 * Returns the first candidate directory that isPathWritable accepts, with filename appended.
	 * Type 1 or 3 starts from the public Pictures folder, type 2 from Music, and any other value
	 * from DCIM. For example, type 2 on a device with a writable Music folder yields
	 * <Music>/filename. If every check fails, the external storage root plus folderName is used
	 * without a check.
	 */
	public static String getMediaPath(String filename, String folderName, int type) {
		/*
		 * This will return the media path we want to use.
		 * Try to use the public folder first then other paths until a valid write path is found.
		 */
		String mediaPath = "";
		if(type == 1 || type == 3){
			mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		}else if(type == 2){
			mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
		}else{
			mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		}
		boolean isValid;
		
		// If we have to execute the su command, make sure we check the final path too with "su".
		int isTargetPathSu = 0;
		// Only type 3 asks isPathWritable to also read the test file back through su.
		if(type == 3){
			isTargetPathSu = 1;
		}
		
		isValid = isPathWritable(mediaPath, isTargetPathSu);
		if(!isValid){
			// 2. Try to use the /sdcard/@folderName when /sdcard is different than the public storage path.
			mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ folderName;
			isValid = isPathWritable(mediaPath, isTargetPathSu);
		}
		
		if(!isValid){
			// 3. Retry the /sdcard/@folderName path.
			mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ folderName;
			isValid = isPathWritable(mediaPath, isTargetPathSu);
		}
		
		if(!isValid){
			// 4. Try the app storage directory.
			mediaPath = getAppStorageDir("quickrecording").getAbsolutePath();
			isValid = isPathWritable(mediaPath, isTargetPathSu);
		}
		
		if(!isValid){
			// 5. Try to use a different data path /data/@folderName/
			mediaPath = Environment.getDataDirectory().getAbsolutePath() + "/" + folderName;
			isValid = isPathWritable(mediaPath, isTargetPathSu);
		}
		
		if(!isValid){
			// 6. Try to use a path from EXTERNAL_STORAGE system environment variable
			mediaPath = System.getenv("EXTERNAL_STORAGE") + "/" + folderName;
			// When EXTERNAL_STORAGE is unset, getenv returns null and string concatenation turns
			// the candidate into the literal text null followed by /folderName.
			isValid = isPathWritable(mediaPath, isTargetPathSu);
		}
		
		if(!isValid){
			// Last resort, use the /sdcard/@folderName path without checking it.
			mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ folderName;
		}
			
		
		// Finally append the filename to the path.
		mediaPath = mediaPath + File.separator + filename;
		AppLog.log(TAG, "Got path: [" + mediaPath + "]");
		return mediaPath;
	}
	
	/**
	 * Runs cmd directly, without a shell, and returns stdout followed by stderr, each line
	 * preceded by a newline; output lines a and b give "\na\nb". If an exception occurs, whatever
	 * was collected before it is returned.
	 */
	public static String execCommand(String[] cmd) {
		String ret = null;
		try {
			// Execute command
			Process p = Runtime.getRuntime().exec(cmd);
			
			// Capture output from STDOUT
			InputStreamReader  reader = new InputStreamReader(p.getInputStream());
			BufferedReader bufferedReader =  new BufferedReader(reader);
			String line =  "";
			while ((line = bufferedReader.readLine()) != null) {
				// ret stays null until the first line arrives, so a command that prints nothing
				// returns null rather than an empty string.
				ret = (ret == null ? "" : ret) + "\n"+line;
			}
			bufferedReader.close();
			
			// Capture output from STDERR
			reader = new InputStreamReader(p.getErrorStream());
			bufferedReader =  new BufferedReader(reader);
			line = "";
			while((line = bufferedReader.readLine()) != null) {
			    ret = (ret == null ? "" : ret) + "\n"+line;
			}
			bufferedReader.close();
			// The process is destroyed without reading its exit code, so callers judge success
			// only from the captured text.
			p.destroy();
		} catch (Exception e) {
			AppLog.log(TAG, "Failed to execute!");
		}
		return ret;
	}
	
	/**
	 * Delegates to isDeviceRooted, with debug logging around the call.
	 */
	public static boolean isSuAvailable(){
		AppLog.debug(TAG,"Checking if su is available.");
		boolean ret = isDeviceRooted(); // Initially if the device is rooted su must be there.
		AppLog.debug(TAG,"Su available status is ["+ ret+"].");
		return ret;
	}
	
	/**
	 * Calls isSuAvailable first and skips all further work when it reports false. Otherwise it
	 * calls events.a(), and ret becomes true if any element of the events.a list returns true from
	 * a(true). An empty list leaves the result false.
	 */
	public static boolean isRootGranted(){
		AppLog.debug(TAG,"Checking if root is granted.");
		boolean ret = false;
		if(isSuAvailable()){
			// No point to trigger something if we're not rooted.
			Events events = new Events();
			Events.intEnableDebug(1);
			events.a();
			// The loop continues after a success, so every element gets its a(true) call and its
			// log line.
			for (a ev : events.a) {
				if (ev.a(true)) {
					 AppLog.debug(TAG,"SUCCESS IN READING INPUT");
					ret = true;
				} else {
					AppLog.debug(TAG,"FAILED TO READ INPUT");
				}
			}
			
			AppLog.debug(TAG,"Root status is ["+ ret+"].");
		}
		return ret;
	}
	
	public static boolean isDeviceRooted() {
	    // Short-circuit order puts a string test and a file test before the two checks that spawn
	    // processes through execCommand.
	    return hasTestKeys() || hasSuperuserApk() || isSuInstalled() || hasSuInPathDirs() ;
	}
	
	public static boolean isSuInstalled() {
		// which prints the resolved path when su is on PATH; any captured text containing "su"
		// counts as installed.
		String suInstalled = QuickClickUtility.execCommand(new String[] { "which", "su" });
		if(suInstalled != null) {
		    if(suInstalled.contains("su")) {
		        return true;
		    }
		}
		
		return false;
	}
	/**
	 * Runs cat on <dir>/su for each non-empty PATH entry and stops at the first output longer than
	 * 100 characters. For example, PATH /sbin:/system/bin tries /sbin/su, then /system/bin/su.
	 */
	public static boolean hasSuInPathDirs(){
		String status = System.getenv("PATH");
		AppLog.debug(TAG,"PATH IS: ["+status+"].");
		if(!status.isEmpty()){
			String tokens[] = status.split(":");
			for(int i=0;i<tokens.length;i++){
				if(!tokens[i].isEmpty()){
					status = QuickClickUtility.execCommand(new String[] {"cat",tokens[i]+"/su"});
					if(status != null){
						AppLog.debug(TAG,"Checking: ["+tokens[i]+"/su] size is ["+status.length()+"].");
						// execCommand merges stdout and stderr, so a short error message for a
						// missing file stays under the threshold, while the bytes of a real binary
						// exceed it.
						if(status.length()>100){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public static boolean hasTestKeys() {
	        String buildTags = android.os.Build.TAGS;
	        // Build.TAGS is the comma-separated tag list of the system build; a null value counts
	        // as not rooted.
	        return buildTags != null && buildTags.contains("test-keys");
	}
	
	public static boolean hasSuperuserApk() {
	        try {
	            // Any exception from the existence check, such as a security exception, is
	            // reported as false.
	            return new File("/system/app/Superuser.apk").exists();
	        } catch (Exception e) {
	            return false;
	        }
	}
	
	/**
	 * Fixed fallback roots that getAppStorageDir tries in array order when getExternalFilesDir
	 * yields nothing.
	 */
	@SuppressLint("SdCardPath")
	private static final String sdCardPaths[] = {
		"/emmc", "/sdcard/ext_sd", "/sdcard-ext", "/sdcard/sd", "/sdcard0", "/sdcard/sdcard", "/storage/sdcard0",
		"/storage/emmc", "/storage/sdcard/ext_sd", "/storage/sdcard-ext", "/storage/sdcard/sd", "/storage/sdcard/sdcard"
		};
	
	/**
	 * In mode 0 the result is whether a test file named tmpfile can be created under path. In mode
	 * 1 it is decided by whether reading that file through su prints part of the written text. The
	 * folder is created with mkdir, not mkdirs, so a missing parent makes the write fail and the
	 * result false.
	 */
	public static boolean isPathWritable(String path,int isTargetPathSu){
		/*
		 * Description:
		 * 1. Check if the path exists
		 * 2. If the path does not exist, create it
		 * 3. Check if we can write a test file there (0: delete the test file, 1: also read it back with su)
		 */
		AppLog.log(TAG, "Checking path: [" + path + "]");
		boolean ret  = false;
	    try {
	    	File pathFolder = new File(path);
	    	if(!pathFolder.exists()){
	    		// This is not valid path. Create it!
	    		pathFolder.mkdir();
	    	}
	    	// The probe name is fixed, so an existing tmpfile in the folder is overwritten and
	    	// then deleted.
	    	File pathDummyFile = new File(path+"/tmpfile");
	    	
	    	try {
	    		AppLog.debug(TAG, "Writing to ["+ pathDummyFile.getPath() +"]");
	    		FileOutputStream fs = new FileOutputStream(pathDummyFile.getPath());
	        	fs.write("bieniassa".getBytes());
	        	fs.close();
	    	}catch (Exception e) {
				AppLog.log(TAG, "File write failed");
			}
	    		    	
	        // Success is judged by the file's existence and not by the write call, because write
	        // errors above are only logged.
	        if(pathDummyFile.exists()){
	            // In su mode the file is kept so that the su read below can find it.
	            if(isTargetPathSu == 0){
	            	// We know we can write here.
	            	pathDummyFile.delete();
	            	ret = true;
	            }else{
	            	ret = true;
	            }
	        }else{
	        	// The test file could not be written.
	        	ret = false;
	        }
	        
	        if(isTargetPathSu == 1){
	        	try {
	        		String status = execCommand(new String[] {"su","-c","/system/bin/cat " + pathDummyFile.getPath()});
		        	// Passes when the output contains a substring of the text written above. A
		        	// null result from execCommand throws here, and the catch below then sets the
		        	// result to true.
		        	if(status.contains("niassa")){
		        		ret = true;
		        	}else{
		        		ret = false;
		        	}
				} catch (Exception e) {
					AppLog.log(TAG,"WARNING! Failed to cat");
					ret = true; // Looks like we cant even execute the command.
				}	
                
                // Remove the test file.
        		if(pathDummyFile.exists()){
        			// In su mode the probe file is removed only after the su read, whatever its
        			// outcome.
        			pathDummyFile.delete();
                }
	        }
	    } catch (Exception e) {
	    	/* most likely this happens when the sdcard is not writable/accessible */
	        ret = false;
	    }
	    
	    if(ret){
	    	AppLog.log(TAG, "Path: [" + path + "] is correct.");
	    }else{
	    	AppLog.log(TAG, "Path: [" + path + "] does not exist.");
	    }
		return ret;
	}

	/**
	 * Failures to start the service, such as a start the system refuses, are only logged.
	 */
	public static void startMainService(Context ctx) {
		AppLog.log(TAG, "Staring main service");
		try {
			// Start the service.
			Intent serv = new Intent();
			serv.setClass(ctx, MainService.class);
			serv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			ctx.startService(serv);
		} catch (Exception e) {
			AppLog.log(TAG, "WARNING! Failed to start main service");
		}
	}
	
	/**
	 * Reads the package of the second entry in the running-task list. It then walks the running
	 * processes in their returned order and tries to launch each process listed after the first
	 * one whose name contains that package. The first successful launch ends the method. Returns
	 * false on every path, including after a launch or an exception.
	 */
	public static boolean hideOtherApps(Context context){
		try{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(133);
			String currentPackage = null;
	        if (!recentTasks.isEmpty()) {
	            // Index 1 skips the task currently on top. An empty list leaves currentPackage
	            // null, and contains(null) below then throws into the catch.
	            currentPackage = recentTasks.get(1).topActivity.getPackageName();
	        }
			List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		    AppLog.debug(TAG,"Running processes:");
		    boolean foundTop = false;
		    for(RunningAppProcessInfo info : processes){
	            AppLog.debug(TAG,"process name: ["+ info.processName + " pid: [" + info.pid+"]");		    
	            // foundTop is set only after this check, so the matching process itself is never
	            // launched, only the ones after it.
	            if(foundTop == true){
	            	if(QuickClickUtility.launchPackage(context, info.processName)){
	            		return false;
	            	}
	            }
	            if(info.processName.contains(currentPackage)){
	            	foundTop = true;
	            }
		    }
		}catch(Exception e){
			e.printStackTrace();
	    	AppLog.debug(TAG,"WARNING! Failed");	
		}
		return false;
	}

	
	/**
	 * Looks at the single top task. If it belongs to another package, it is killed both by package
	 * name and through killProcessesOf; otherwise QuickClick's own menus are closed. Returns false
	 * only when no task is reported.
	 */
	public static boolean killTopTaskIfOther(Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE); 
		// Now we can have the top activity.
		List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
            	// Another app is on top: kill it.
            	AppLog.debug(TAG,"Killing: [" + topActivity.getPackageName() + "]");
            	activityManager.killBackgroundProcesses(topActivity.getPackageName());
            	// Will kill any other packages originating from the same parent name
            	QuickClickUtility.killProcessesOf(context, topActivity.getPackageName());
            }else{
            	// this is the called when we are on top of our own gui
            	QuickClickUtility.closeAllMenus();
            }
            // True whenever a top task exists, whether it was killed or the menus were closed.
            return true;
        }
        return false;
	}
	
	/**
	 * Kills at most one process whose name is a substring of packageName, skipping names that
	 * contain quickclick. It then kills background processes for the first of up to 200 tasks
	 * whose top package is a substring of packageName. Because of the direction of contains,
	 * packageName com.x.app matches process com.x.app but not com.x.app:remote. Returns true on
	 * every path.
	 */
	public static boolean killProcessesOf(Context ctx, String packageName){
		/*
		 * Kills the processes and background tasks whose names are contained in the given package name.
		 */
		try {
			List<RunningAppProcessInfo> processes = ((ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE)).getRunningAppProcesses();
		    AppLog.debug(TAG,"Running processes:");
		    for(RunningAppProcessInfo info : processes){
		    	if(packageName.contains(info.processName)){
		            AppLog.debug(TAG,"process name: ["+ info.processName + " pid: [" + info.pid+"]");
		            if(info.processName.contains("quickclick")){
		            	// Ignore quick click processes!
		            	continue;
		            }
		            // The system restricts which pids the caller may kill, so this call can have
		            // no effect on other apps' processes.
		            android.os.Process.killProcess(info.pid);
		            break; // Done killing this one.
		    	}
		    }
		    
		    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE); 
			List<RunningTaskInfo> taskList = activityManager.getRunningTasks(200);
	        if (!taskList.isEmpty()) {
	        	for(int i=0;i<taskList.size(); i++){
	        		 ComponentName topActivity = taskList.get(i).topActivity;
	        		 if(packageName.contains(topActivity.getPackageName())){
	        			 AppLog.debug(TAG,"Killing: [" + topActivity.getPackageName() + "]");
	        			 activityManager.killBackgroundProcesses(topActivity.getPackageName());
	        			 return true;
	        		 }
	        	}
	        }
	        
	        return true;
		    
		} catch (Exception e) {
			AppLog.debug(TAG,"WARNING! Failed to hide top");	
		}
		return true;
	}
	
	/**
	 * Returns false when the package has no launch intent, because setFlags on the null intent
	 * throws, or when startActivity fails; otherwise true.
	 */
	public static boolean launchPackage(Context ctx, String packageName){
		/*
		 * This method will launch a previously closed application.
		 */
		AppLog.debug(TAG, "Showing: [" + packageName + "]");
		boolean ret = true;
		try {
			Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
			// setFlags replaces any flags the launch intent already carried; NEW_TASK is needed
			// because ctx may not be an Activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						 				   Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
						 				   Intent.FLAG_ACTIVITY_TASK_ON_HOME |
						 				   Intent.FLAG_FROM_BACKGROUND);
			ctx.startActivity(launchIntent);
		} catch (Exception e) {
			AppLog.debug(TAG,"WARNING! Failed to show");
			ret =  false;
		}
		return ret;
	}
	
	
   /*
    * This just appends some text to a file.
    */
   public static void appendToFile(String fileName, String textToAppend, Context ctx){
	   // The context is only resolved and checked, never used for the write itself, so the append
	   // goes ahead even when it stays null.
	   if(ctx ==  null){
		   // Fall back to the service or the activity context.
		   try{
			   // A null MainService.instance throws here, which moves on to the MainActivity
			   // context.
			   ctx = MainService.instance.getApplicationContext();
		   }catch(Exception e2){
			   try {
				   ctx = MainActivity.getAppContext().getApplicationContext();
			   } catch (Exception e) {
				ctx = null; // Looks like there is no context available. This may be issue.
			   }
		   }
	   }
	   // This can still be null! Display error.
	   if(ctx == null){
		   Log.e(TAG,"Context is NULL");
	   }
	   
	   try {
           // The true argument opens the file in append mode and creates it when absent; the text
           // is encoded with the platform default charset.
           FileOutputStream fOut = new FileOutputStream(fileName,true);
           OutputStreamWriter dataOutWriter = new OutputStreamWriter(fOut);
           dataOutWriter.write(textToAppend);
           dataOutWriter.flush();
           dataOutWriter.close();
           
       } catch (Exception e) {
    	   	Log.e(TAG,"Failed to write to file");
       }
    } 
   
   
	/**
	 * Sends a media-scan broadcast for the file so the gallery can index it; the file's existence
	 * is not checked first.
	 */
	public static void scanFileToGallery(String filename,Activity activity) {
		AppLog.log(TAG, "addFileToMediaScanner(f:" + filename + ")");
		
		File f = new File(filename);
		
		try{
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(f);
	        intent.setData(uri);
	        activity.sendBroadcast(intent);
		}catch(Exception e){
			AppLog.log(TAG, "WARNING! Failed to add file to gallery");
		}
	}
	
	/**
	 * Returns the item's label from getClearDescription, then a space and a count of matching
	 * slots. A slot from 1 to 10 counts when its name contains the label, its status is non-empty
	 * and lacks -1, and its number is listed in general:items_order. For example, label X matched
	 * by active, ordered slots 2 and 5 gives "X 2"; with no match, only the label is returned.
	 */
	public static String getActionDescription(String item){
		AppLog.log(TAG, "Executing getDescription for [" + item + "]");
		String ret = getClearDescription(item);
		// getSetting must return non-null for these keys, since trim is applied directly to each
		// result.
		String order =  MainActivity.getSetting("general:items_order", null).trim();
		int count = 0;
		for(int i=1; i < 11;i++){
			String currentName = MainActivity.getSetting(Integer.toString(i)+":name",  null).trim();
			String currentActive = MainActivity.getSetting(Integer.toString(i)+":status", null).trim();
			if(currentName.isEmpty() == false){
				// An empty label is contained in every non-empty name, so in that case every
				// active, ordered slot is counted.
				if(currentName.contains(ret)){
					/*
					 * Further check the active item.
					 */
					if(currentActive.isEmpty() == false){
						if(currentActive.contains("-1") == false){
							// Wrapping both sides in commas makes each entry match exactly, so
							// slot 1 is not found inside the order "10,2".
							if(("," + order + ",").contains("," + i + ",")){
								count++;	
							}
						}
					}
				}
			}
		}
		if(count > 0){
			ret = ret + " " + Integer.toString(count);
		}
		AppLog.log(TAG, "Executing getDescription for [" + item + "] finished with [" + ret + "]");
		return ret;
	}
	
	/**
	 * Maps the stored <item>:action value to a label by testing keywords in a fixed order, and the
	 * first match wins; an action containing both Music and App yields the Music label. Most
	 * branches show a user-set name from a per-action key and fall back to a resource string plus
	 * "..." when that name is blank. An action that matches no keyword returns the empty string.
	 */
	public static String getClearDescription(String item){
		AppLog.log(TAG, "Executing getClearDescription for [" + item + "]");
		String ret = "";
		String actionValue = MainActivity.getSetting(item+":action", null);	
		if(actionValue.contains("Flash")){
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_flashlight);
		} else if(actionValue.contains("Photo")){
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_photo);
		} else if(actionValue.contains("Video")){
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_video);	
		} else if(actionValue.contains("Dictaphone")){
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_dictaphone);
		} else if(actionValue.contains("Call")){
			String addr = MainActivity.getSetting(item+":call:name", null);
			if(addr.trim().isEmpty()){
				ret =  MainActivity.getAppContext().getResources().getString(R.string.notification_call)+"...";
			}else{
				ret =  addr;
			}	
		} else if(actionValue.contains("Message")){
			String addr = MainActivity.getSetting(item+":message:name", null);
			if(addr.trim().isEmpty()){
				ret =  MainActivity.getAppContext().getResources().getString(R.string.notification_message)+"...";
			}else{
				ret =  addr;
			}	
		} else if(actionValue.contains("Sound")){
			String soundType = MainActivity.getSetting(item+":sound:type", null);
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_play);
			if(soundType.trim().isEmpty()){
				ret =  MainActivity.getAppContext().getResources().getString(R.string.notification_select)+"...";
			}else{
				// Detect boolean prefs
				if(soundType.contains("ckbbuzzer")){
					// The three fixed sounds get literal English labels rather than resource
					// strings.
					ret = "the buzzer";
				}else if(soundType.contains("ckbwhip")){
					ret = "the whip";
				}else if(soundType.contains("ckbstarwars")){
					ret = "the Star Wars theme";
				}else if(soundType.contains("ckbother")){
					// Last submenu selected
					String soundPath = MainActivity.getSetting(item+":sound:othername", null);
					if(soundPath.trim().isEmpty()){
						ret = MainActivity.getAppContext().getResources().getString(R.string.notification_select)+"...";
					}else{
						// Only the last path segment is shown; a value with no slash leaves ret as
						// the play label set above.
						String tokens[] = soundPath.split("/");
						if(tokens.length > 1){
							ret = tokens[tokens.length-1];
						}
					}
				}
			}
		} else if(actionValue.contains("Configuration")){
			String actionLabel = MainActivity.getSetting(item+":conf:type", null);
			MainActivity.getAppContext().getResources().getString(R.string.notification_configuration);
			if(actionLabel.trim().isEmpty()){
				ret = MainActivity.getAppContext().getResources().getString(R.string.notification_configuration)+"...";
			}else{
				// Detect boolean prefs
				if(!actionLabel.contains(",")){
					// A single selection is shown as stored; a comma marks a multi-selection.
					ret = actionLabel;
				}else{
					ret = "";
					// Each known key adds its label, with a comma before every label but the
					// first. Output order follows these checks, not the stored order, so
					// "lpgps,lpwifi" gives "wifi,GPS".
					if(actionLabel.contains("lprotate")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +"rotate";}
					if(actionLabel.contains("lpwifi")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +"wifi";}
					if(actionLabel.contains("lpblue")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +"bluetooth";}
					if(actionLabel.contains("lpmobiledata")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.mobiledata);}
					if(actionLabel.contains("lpsilent")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.silentmode);}
					if(actionLabel.contains("lpvibrate")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.vibratemode);}
					if(actionLabel.contains("lpgps")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +"GPS";}
					if(actionLabel.contains("lpbrightness")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.brightness);}
					if(actionLabel.contains("ckbincomingaccept")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.action_incomming_accept);}
					if(actionLabel.contains("ckbincomingreject")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.action_incomming_reject);}
					if(actionLabel.contains("ckbsongnext")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.nextsong);}
					if(actionLabel.contains("ckbsongprev")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.prevsong);}
					if(actionLabel.contains("ckbunlock")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.unlockscreen);}
					if(actionLabel.contains("ckbkill")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.clearbackgnd);}
					if(actionLabel.contains("ckbtopkill")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.killtopapp);}
					if(actionLabel.contains("ckbscreenshot")){ if(ret.trim().isEmpty() == false){ ret += ",";} ret = ret +MainActivity.getAppContext().getResources().getString(R.string.takescreenshot);}
				}
			}
		} else if(actionValue.contains("Music")){
			String actionLabel = MainActivity.getSetting(item+":music:type", null);
			// The configuration label stays when a non-empty type matches none of the four song
			// keys.
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_configuration);
			if(actionLabel.trim().isEmpty()){
				ret = MainActivity.getAppContext().getResources().getString(R.string.notification_configuration)+"...";
			}else{
				if(actionLabel.contains("ckbsongnext")){ ret = MainActivity.getAppContext().getResources().getString(R.string.nextsong); }
				else if(actionLabel.contains("ckbsongprev")){ ret = MainActivity.getAppContext().getResources().getString(R.string.prevsong); }
				else if(actionLabel.contains("ckbsongplay")){ ret = MainActivity.getAppContext().getResources().getString(R.string.playsong); }
				else if(actionLabel.contains("ckbsongpause")){ ret = MainActivity.getAppContext().getResources().getString(R.string.pausesong); }
			}
		} else if(actionValue.contains("Google")){
			ret = MainActivity.getAppContext().getResources().getString(R.string.notification_google);
		} else if(actionValue.contains("Tasker")){
			String tasker = MainActivity.getSetting(item+":tasker:name", null);
			if(tasker.trim().isEmpty()){
				ret =  MainActivity.getAppContext().getResources().getString(R.string.notification_tasker)+"...";
			}else{
				ret =  tasker;
			}	
		} else if(actionValue.contains("App")){
			String appName = MainActivity.getSetting(item+":application:name", null);
			if(appName.trim().isEmpty()){
				ret =  MainActivity.getAppContext().getResources().getString(R.string.application)+"...";
			}else{
				ret =  appName;
			}	
		}
		AppLog.log(TAG, "Executing getClearDescription for [" + item + "] finished with [" + ret + "]");
		return ret;
	}

	
	
	/**
	 * Values containing neither white nor black leave the activity's current theme in place.
	 * setTheme takes effect only when called before the activity builds its views.
	 */
	public static void setThemeFromPrefs(Activity act){
		String theme = MainActivity.getSetting("general:theme", act).trim();
		AppLog.debug(TAG,"Setting theme to ["+theme+"]");
		if(theme.contains("white")){
			act.setTheme(R.style.Theme_quickClick_white);
		}else if(theme.contains("black")){
			act.setTheme(R.style.Theme_quickClick_black);
		}
	}
	
	/**
	 * Reports whether the system Settings package declares its settings widget provider receiver
	 * as exported. A missing package, a lookup exception or a non-exported receiver gives false.
	 */
	public static boolean hasExportedWidgetReceiver(Context ctx){
        /*
         * The settings app might have exported="true" for its widget receiver
         */
        PackageManager pm = ctx.getPackageManager();
        PackageInfo settingsPi;
        try {
        	settingsPi = pm.getPackageInfo("com.android.settings", 
        			PackageManager.GET_RECEIVERS);
            if(settingsPi == null) {
            	return false; // No settings package?
            }
            
        } catch (Exception e) {
            return false;
        }
        
        
        boolean appCanReceiveToggleIntent = false;
        for (ActivityInfo ai : settingsPi.receivers) {
            if(ai.name.equals("com.android.settings.widget.SettingsAppWidgetProvider")) {
                if(ai.exported) {
                    appCanReceiveToggleIntent = true;
                    break;
                }
            }
        }
        
        
        if(appCanReceiveToggleIntent) {
        	return true;
        }
        return false;
	}
	
	
	/**
	 * Tries to kill every running process except those whose name contains quickclick. It then
	 * kills background processes for the top package of each of up to 200 running tasks.
	 * Exceptions are not caught here, and true is returned whenever the method completes.
	 */
	public static boolean killBackgroundApps(Context ctx) {
		List<RunningAppProcessInfo> processes = ((ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE)).getRunningAppProcesses();
	    AppLog.debug(TAG,"Running processes:");
	    for(RunningAppProcessInfo info : processes){
            AppLog.debug(TAG,"process name: ["+ info.processName + " pid: [" + info.pid+"]");
            // This check also spares the calling app's own processes, whose package name contains
            // quickclick.
            if(info.processName.contains("quickclick")){
            	// Ignore quick click processes!
            	continue;
            }
            android.os.Process.killProcess(info.pid);
	    }
	    
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE); 
		List<RunningTaskInfo> taskList = activityManager.getRunningTasks(200);
        if (!taskList.isEmpty()) {
        	for(int i=0;i<taskList.size(); i++){
        		 ComponentName topActivity = taskList.get(i).topActivity;
        		 AppLog.debug(TAG,"Killing: [" + topActivity.getPackageName() + "]");
        		 // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
        		 // leaves foreground processes alone.
        		 activityManager.killBackgroundProcesses(topActivity.getPackageName());
        	}
        }
        
        return true;
    
	}
	
	/**
	 * Asks the service to stop, then kills the process whose name contains the service process
	 * name. The service process therefore ends even if it does not exit by itself.
	 */
	public static void stopMainService(Context ctx) {
		AppLog.log(TAG, "Stoping main service");
		try {
			Intent serv = new Intent(ctx, MainService.class);
			ctx.stopService(serv);
			// The 300 ms pause gives the service time to handle its stop request before its
			// process is killed.
			SystemClock.sleep(300);
			List<RunningAppProcessInfo> processes = ((ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE)).getRunningAppProcesses();
			// Find the QuickClick service process and kill it by pid.
		    for(RunningAppProcessInfo info : processes){
	            if(info.processName.contains("com.tortevex.quickclickgold:service")){
	            	AppLog.debug(TAG,"process name: ["+ info.processName + " pid: [" + info.pid+"]");
		            android.os.Process.killProcess(info.pid);
		            break;
	            }
		    }
		} catch (Exception e) {
			AppLog.log(TAG, "WARNING! Failed to sstop main service");
		}
	}
	

	
	/**
	 * Called from killTopTaskIfOther when QuickClick is on top, and from saveThemeAndRestart
	 * before the relaunch.
	 */
	public static void closeAllMenus(){
		/*
		 * This will remove all QuickClick's visible menus.
		 */
		MenuActivityAbout.closeActivity();
		MenuActivityUpdate.close();
		MenuActivityPremium.closeActivity();
		MenuActivitySettings.close();
		MenuActivityWidget.close();
		MainActivity.closeActivity();
		SettingsActivity.closeActivity();
		WizardActivity.closeWizard();
	}
	
	/**
	 * Saves the theme, closes all QuickClick screens, then finishes the given activity and starts
	 * a new instance of its class, so the new instance is created after the setting is saved.
	 */
	public static void saveThemeAndRestart(Activity activity, String theme){	
		 MainActivity.saveSetting("general:theme", theme, null);
		 AppLog.debug(TAG,"saving theme to ["+theme+"]");		         
		 QuickClickUtility.closeAllMenus();
		 
		 activity.finish(); 
		 // startActivity still works after finish, because finish only schedules the activity's
		 // teardown.
		 activity.startActivity(new Intent(activity, activity.getClass()));
	}
	
}
