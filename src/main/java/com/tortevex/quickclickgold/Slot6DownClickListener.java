package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Uses D for slot 6 unless ckbSlot6Down is already selected, in which case it uses N. No toast is
 * shown.
 */
class Slot6DownClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot6DownClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot6Down);

        if (!button.isSelected()) {
            fragment.applySelection(6, "D");
        } else {
            fragment.applySelection(6, "N");
        }

    }
};
