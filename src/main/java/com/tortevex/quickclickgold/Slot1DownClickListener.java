package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses D for slot 1 unless ckbSlot1Down is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot1DownClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot1DownClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot1Down);
        if (!button.isSelected()) {
            fragment.applySelection(1, "D");
        } else {
            fragment.applySelection(1, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
};
