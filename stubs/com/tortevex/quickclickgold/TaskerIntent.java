package com.tortevex.quickclickgold;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for Tasker's helper class, which ships with Tasker, a separate app: the intents that
 * pick one of Tasker's tasks and run one by name. It works only where Tasker is installed.
 */
public class TaskerIntent extends Intent {

	static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
	static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	static final String ACTION_TASK_SELECT = "net.dinglisch.android.tasker.ACTION_TASK_SELECT";
	static final String EXTRA_TASK_NAME = "task_name";

	/** The broadcast that runs the task of this name. */
	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
	}

	public static boolean isAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(TASKER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The activity intent that lets the user pick a task; its result's data holds the name. */
	public static Intent getTaskSelectIntent() {
		return new Intent(ACTION_TASK_SELECT).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
				| Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY);
	}
}
