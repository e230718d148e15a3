/*
 * Home-screen widget provider whose one icon both shows and toggles whether the main service runs.
 * onUpdate draws each widget's icon from the current running state and binds a tap to a
 * PROXY_SWITCH_ACTION broadcast sent back to this class. onReceive handles that broadcast: it
 * first redraws every widget with the icon for the state the toggle is about to produce, then
 * stops the service if it is running or starts it otherwise. Running state is read from
 * MainService.isProcessRunning on each check rather than stored here.
 */
package com.tortevex.quickclickgold;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class MainWidget extends AppWidgetProvider{

    public static final String TAG = "MainWidget";

    /**
     * True only when isProcessRunning returns exactly 1; any other value is treated as stopped.
     */
    public boolean isServiceRunning(Context context)
    {
    	return (MainService.isProcessRunning(context) == 1);
    }
    
    public static final String PROXY_SWITCH_ACTION = 
            "com.tortevex.quickclickgold.MainWidget.PROXY_SWITCH_ACTION";
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	AppLog.info(TAG, "Executing onReceive " + intent.getAction());
    	
        // The base class handles standard widget broadcasts such as updates, routing them to
        // onUpdate, before the custom action is checked.
        super.onReceive(context, intent);
        
        // The icon shows the state the toggle below leads to.
        if (intent.getAction().equals(PROXY_SWITCH_ACTION)) {
        	AppLog.info(TAG, "Executing onReceive ACTION");
        	
        	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget); 

        	try
            {
            	// Example: if the service is stopped now, the running icon is shown, because the
            	// code below will then start it.
            	if (!isServiceRunning(context))
                {
                	updateViews.setImageViewResource(R.id.widgetAppIcon, R.drawable.icon_running);
                }
                else
                {
                	updateViews.setImageViewResource(R.id.widgetAppIcon, R.drawable.icon_stopped);
                }
            	
            	// create filled intent and set pending intent
                Intent mainIntent = new Intent(context, MainWidget.class);
                mainIntent.setAction(PROXY_SWITCH_ACTION);

                // The same action and component with request code 0 and no flags yield one shared
                // PendingIntent, so a tap on any widget sends the same broadcast.
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, mainIntent, 0);

                updateViews.setOnClickPendingIntent(R.id.widgetAppIcon, pIntent);

                // Update all widgets
                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                
                ComponentName cn = new ComponentName(context, MainWidget.class);
                // All widget instances of this provider get the same views, since they all toggle
                // the one service.
                int[] widgetIds = wm.getAppWidgetIds(cn);
                
                wm.updateAppWidget(widgetIds, updateViews);
            }
            catch (Exception ex)
            {
            	AppLog.warn(TAG, "Exception in updateAppWidget");
            }
        	
        	// Running state is read again. Stop and start failures are only logged.
        	if (isServiceRunning(context))
        	{
        		try
                {
        			QuickClickUtility.stopMainService(context);
                }
                catch (Exception ex)
                {
                	AppLog.warn(TAG, "Exception in stopService");
                }
        	}
        	else
        	{
        		QuickClickUtility.startMainService(context);
        	}
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    	AppLog.info(TAG, "onUpdate");
    	
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            AppLog.info(TAG, "onUpdate + " + appWidgetId);
            
            // Each id gets its own RemoteViews, and the icon shows the state at this moment, not
            // the state after a toggle.
            RemoteViews updateViews = new RemoteViews(
                context.getPackageName(), 
                R.layout.widget); 

            // set if it is running
            if (isServiceRunning(context))
            {
            	updateViews.setImageViewResource(R.id.widgetAppIcon, R.drawable.icon_running);
            	AppLog.info(TAG, "Service running");
            }
            else
            {
            	updateViews.setImageViewResource(R.id.widgetAppIcon, R.drawable.icon_stopped);
            	AppLog.info(TAG, "Service stopped");
            }
            
            // create filled intent and set pending intent
            Intent mainIntent = new Intent(context, MainWidget.class);
            mainIntent.setAction(PROXY_SWITCH_ACTION);

            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, mainIntent, 0);

            updateViews.setOnClickPendingIntent(R.id.widgetAppIcon, pIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        }
    }

}
