package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses D for slot 2 unless ckbSlot2Down is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot2DownClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot2DownClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot2Down);
        if (!button.isSelected()) {
            fragment.applySelection(2, "D");
        } else {
            fragment.applySelection(2, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
};
