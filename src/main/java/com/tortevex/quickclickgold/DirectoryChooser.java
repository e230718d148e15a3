/*
 * Lets the user walk folders through a chain of AlertDialogs and pick one. chooseDirectory sets
 * currentDir and shows the first dialog. Every folder click, '..' or new folder changes currentDir
 * and builds a fresh dialog from this same object, which listens to its own items and buttons. OK
 * hands currentDir to the DirectoryChosenListener.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog listing the folders in the current directory, ".." first to go up. A folder click
 * opens it, OK hands the current directory to the listener, and the new folder button (when
 * enabled) creates a folder in it.
 */
class DirectoryChooser implements DialogInterface.OnClickListener {
	private static final String TAG = "DirectoryChooser";

	final Activity activity;
	final DirectoryChosenListener listener;
	boolean newFolderEnabled = true;
	String currentDir = "";
	/**
	 * Folder names of the dialog on screen; the item positions onClick receives index straight
	 * into it.
	 */
	List<String> entries = new ArrayList<String>();
	AlertDialog dialog = null;

	DirectoryChooser(Activity activity, DirectoryChosenListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	void setNewFolderEnabled(boolean enabled) {
		newFolderEnabled = enabled;
	}

	// Starts at dir, or at the external storage root when dir is not a folder.
	void chooseDirectory(String dir) {
		File start = (dir == null) ? null : new File(dir);
		if (start == null || !start.isDirectory()) {
			start = Environment.getExternalStorageDirectory();
		}
		currentDir = start.getAbsolutePath();
		showDialog();
	}

	private void showDialog() {
		AppLog.debug(TAG, "Showing [" + currentDir + "]");
		entries.clear();
		// listFiles gives null for an unreadable folder. That folder then lists only '..', when it
		// has a parent.
		File[] files = new File(currentDir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					entries.add(f.getName());
				}
			}
		}
		// Sorted before '..' is inserted, so '..' is always position 0, and it never appears at
		// the root, where getParent is null.
		Collections.sort(entries);
		if (new File(currentDir).getParent() != null) {
			entries.add(0, "..");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(currentDir)
				.setItems(entries.toArray(new String[entries.size()]), this)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null);
		if (newFolderEnabled) {
			builder.setNeutralButton(R.string.wizard_new_folder, this);
		}
		dialog = builder.show();
	}

	void openDir(String name) {
		if (name.equals("..")) {
			// '..' is offered only below the root, so getParent is non-null here, and currentDir
			// never collects '..' parts.
			currentDir = new File(currentDir).getParent();
		} else {
			currentDir = new File(currentDir, name).getAbsolutePath();
		}
		showDialog();
	}

	void createFolder(String name) {
		// A blank name, or mkdirs returning false because the folder exists or can't be made,
		// redisplays the current folder; success opens the new one.
		if (!name.trim().isEmpty() && new File(currentDir, name.trim()).mkdirs()) {
			openDir(name.trim());
		} else {
			AppLog.warn(TAG, "WARNING! Failed to create folder [" + name + "]");
			showDialog();
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// List positions are 0 or more and button codes are negative, which is how one listener
		// serves both.
		if (which >= 0) {
			d.dismiss();
			openDir(entries.get(which));
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onDirectoryChosen(currentDir);
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			EditText input = new EditText(activity);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.wizard_new_folder)
					.setView(input)
					.setPositiveButton(android.R.string.ok, new NewFolderListener(this, input))
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}
}
