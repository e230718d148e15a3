package com.tortevex.quickclickgold;

import android.view.View;

/** Listener for option. */
class Option5ClickListener implements View.OnClickListener {
	final WizardPageSequenceFragment page;
	
	Option5ClickListener(WizardPageSequenceFragment page) {
		this.page = page;
	}

	@Override public void onClick(View view) {
		// Toggles option 5: an unselected button applies "U", and a selected one resets it to "N".
		// Unlike option 4, no toast is shown.
		if (!page.getActivity().findViewById(R.id.ckbSlot5Up).isSelected())
			page.applySelection(5, "U");
		else
			page.applySelection(5, "N");
	} // End onClick
} // End Option5ClickListener
