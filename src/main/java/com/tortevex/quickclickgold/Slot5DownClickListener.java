package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Uses D for slot 5 unless ckbSlot5Down is already selected, in which case it uses N. No toast is
 * shown.
 */
class Slot5DownClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot5DownClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot5Down);

        if (!button.isSelected()) {
            fragment.applySelection(5, "D");
        } else {
            fragment.applySelection(5, "N");
        }

    }
};
