/*
 * Moves the wizard forward from the static WizardActivity.currentPage, sending most pages to the
 * next number but redirecting a few. Page 2 advances only for one sequence choice, page 3 may
 * detour through page 31 before page 4, and page 27 goes back to page 2.
 */
package com.tortevex.quickclickgold;

import android.view.View;
import android.view.View.OnClickListener;

/*********************************************************************
 * Next button listener.
 ********************************************************************/
class NextButtonListener implements OnClickListener {
	final WizardActivity wizard;
	NextButtonListener(WizardActivity w) {
		wizard = w;
	}
	@Override
	public void onClick(View v) {
		AppLog.debug("WizardActivity", "Next button clicked.");
		// On page 2 a click does nothing unless the sequence page's first row selection is 1.
		if (WizardActivity.currentPage == 2) {
			if (WizardPageSequenceFragment.getFirstRowSelection() == 1) {
				wizard.showPage(WizardActivity.currentPage + 1);
			}
		}
		else if (WizardActivity.currentPage == 3) {
			// Page 31 sits between 3 and 4 when shouldShowService is true: 3 goes to 31, and 31
			// then goes on to 4.
			if (wizard.shouldShowService()) {
				wizard.showPage(31);
			}
			else {
				wizard.showPage(WizardActivity.currentPage + 1);
			}
		}
		else if (WizardActivity.currentPage == 27) {
			// Page 27 returns to page 2 instead of going on to 28.
			wizard.showPage(2);
		}
		else if (WizardActivity.currentPage == 31) {
			wizard.showPage(4);
		}
		else {
			wizard.showPage(WizardActivity.currentPage + 1);
		}
	}	
}
