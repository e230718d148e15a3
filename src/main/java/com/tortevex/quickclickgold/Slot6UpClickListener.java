package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Uses U for slot 6 unless ckbSlot6Up is already selected, in which case it uses N. No toast is
 * shown.
 */
class Slot6UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot6UpClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot6Up);

        if (!button.isSelected()) {
            fragment.applySelection(6, "U");
        } else {
            fragment.applySelection(6, "N");
        }

    }
};
