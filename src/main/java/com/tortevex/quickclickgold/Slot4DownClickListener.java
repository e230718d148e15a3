/*
 * Toggles the down choice of slot 4 on the sequence page and shows the resulting sequence as a
 * short toast.
 */
package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/** Listener for the slot 4 down button. */
class Slot4DownClickListener implements View.OnClickListener {
	final WizardPageSequenceFragment page;
	
	Slot4DownClickListener(WizardPageSequenceFragment page) {
		this.page = page;
	}

	@Override public void onClick(View view) {
		// Toggles slot 4: an unselected button applies "D", and a selected one resets it to "N".
		if (!page.getActivity().findViewById(R.id.ckbSlot4Down).isSelected())
			page.applySelection(4, "D");
		else
			page.applySelection(4, "N");
		WizardPageSequenceFragment.showToast(page.getSequenceDescription(), Toast.LENGTH_SHORT);
	} // End onClick
} // End Slot4DownClickListener
