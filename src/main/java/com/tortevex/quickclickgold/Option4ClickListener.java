package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/** Listener for option. */
class Option4ClickListener implements View.OnClickListener {
	final WizardPageSequenceFragment page;
	
	Option4ClickListener(WizardPageSequenceFragment page) {
		this.page = page;
	}

	@Override public void onClick(View view) {
		// Toggles option 4: an unselected button applies "D", and a selected one resets it to "N".
		if (!page.getActivity().findViewById(R.id.ckbSlot4Down).isSelected())
			page.applySelection(4, "D");
		else
			page.applySelection(4, "N");
		WizardPageSequenceFragment.showToast(page.getSequenceDescription(), Toast.LENGTH_SHORT);
	} // End onClick
} // End Option4ClickListener
