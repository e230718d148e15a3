package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses U for slot 1 unless ckbSlot1Up is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot1UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot1UpClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot1Up);
        if (!button.isSelected()) {
            fragment.applySelection(1, "U");
        } else {
            fragment.applySelection(1, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
};
