/*
 * Dialog click handler that reads the typed text when the button is pressed and passes it to the
 * chooser's createFolder; the which argument is ignored.
 */
package com.tortevex.quickclickgold;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the new folder dialog: the chooser creates the typed folder and opens it.
 */
class NewFolderListener implements DialogInterface.OnClickListener {
	final DirectoryChooser chooser;
	final EditText input;

	NewFolderListener(DirectoryChooser chooser, EditText input) {
		this.chooser = chooser;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		chooser.createFolder(input.getText().toString());
	}
}
