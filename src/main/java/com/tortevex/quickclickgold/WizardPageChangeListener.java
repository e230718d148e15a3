package com.tortevex.quickclickgold;

/*********************************************************************
 * Wizard fragments page listener.
 ********************************************************************/
class WizardPageChangeListener extends android.support.v4.view.cg {
	final WizardActivity wizard;
	WizardPageChangeListener(WizardActivity w) {
		wizard = w;
	}
	
	@Override
	public void a(int position) {
		super.a(position);
	}
}
