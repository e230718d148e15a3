package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses U for slot 2 unless ckbSlot2Up is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot2UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot2UpClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot2Up);
        if (!button.isSelected()) {
            fragment.applySelection(2, "U");
        } else {
            fragment.applySelection(2, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
};
