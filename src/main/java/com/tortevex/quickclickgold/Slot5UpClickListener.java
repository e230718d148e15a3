/*
 * Toggles the up choice of slot 5 on the sequence page, reading the selected state of the
 * ckbSlot5Up view from the page's activity.
 */
package com.tortevex.quickclickgold;

import android.view.View;

/** Listener for the slot 5 up button. */
class Slot5UpClickListener implements View.OnClickListener {
	/**
	 * The page supplies both the activity that holds the button and applySelection.
	 */
	final WizardPageSequenceFragment page;
	
	Slot5UpClickListener(WizardPageSequenceFragment page) {
		this.page = page;
	}

	@Override public void onClick(View view) {
		// Toggles slot 5: an unselected button applies "U", and a selected one resets it to "N".
		// Unlike slot 4, no toast is shown.
		if (!page.getActivity().findViewById(R.id.ckbSlot5Up).isSelected())
			page.applySelection(5, "U");
		else
			page.applySelection(5, "N");
	} // End onClick
} // End Slot5UpClickListener
