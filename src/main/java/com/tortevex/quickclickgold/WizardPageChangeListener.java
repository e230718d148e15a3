/*
 * Holds a WizardActivity reference but, on page selection, only calls the default listener, so
 * page changes trigger nothing else.
 */
package com.tortevex.quickclickgold;

/*********************************************************************
 * Wizard fragments page listener.
 ********************************************************************/
class WizardPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	final WizardActivity wizard;
	WizardPageChangeListener(WizardActivity w) {
		wizard = w;
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	}
}
