/*
 * Receives the absolute path that DirectoryChooser's OK button confirms.
 */
package com.tortevex.quickclickgold;

/**
 * Told which folder the user picked in a DirectoryChooser.
 */
interface DirectoryChosenListener {
	void onDirectoryChosen(String chosenDir);
}
