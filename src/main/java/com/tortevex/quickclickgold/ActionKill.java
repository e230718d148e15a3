package com.tortevex.quickclickgold;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

public class ActionKill extends Activity {
  static String logTag = "ActionKill";
  public static ActionKill current = null;
  public static String killType = "all";
  
  /**
   * Each step is wrapped on its own, so a failure in one, such as a null action bar, still lets
   * the other run.
   */
  private void hideChrome() {
    try {
      getActionBar().hide();
    } catch (Throwable x) {
      AppLog.debug(logTag, "Exception in getActionBar.hide");
    } 
    try {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } catch (Throwable x) {
      AppLog.debug(logTag, "Exception in getWindow.setFlags");
    } 
  } 
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AppLog.debug(logTag, "Executing onCreate");
    hideChrome();
    super.onCreate(savedInstanceState);
    // Points at the running instance until onDestroy clears it.
    current = this;
    setContentView(R.layout.activity_kill);
    killType = getIntent().getStringExtra("type");
    AppLog.debug(logTag, "Executing kill type: [" + killType + "]");
    // A type containing "stopandshow" relaunches MainActivity with that data and finishes. Any
    // other type runs a KillTask.
    if (killType.contains("stopandshow")) {
      QuickClickUtility.closeAllMenus();
      Intent intent = new Intent();
      intent.setClass(getApplicationContext(), MainActivity.class);
      intent.setData(Uri.parse("stopandshow"));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
          | Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_FROM_BACKGROUND);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      try {
        startActivity(intent);
      } catch (Exception x) {} 
      finish();
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      new KillTask(this).execute();
    } 
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_kill, menu);
    return true;
  }
  
  @Override
  public void onDestroy() {
    AppLog.debug(logTag, "Executing onDestroy");
    super.onDestroy();
    current = null;
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    // The whole process is killed only when the activity is finishing, after the menus are
    // closed.
    if (isFinishing()) {
      QuickClickUtility.closeAllMenus();
      System.gc();
      android.os.Process.killProcess(android.os.Process.myPid());
    } 
  }
  
  @Override
  public void onStop() {
    AppLog.debug(logTag, "onStop");
    super.onStop();
  } 
}
