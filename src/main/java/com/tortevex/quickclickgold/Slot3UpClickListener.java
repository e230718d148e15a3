package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses U for slot 3 unless ckbSlot3Up is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot3UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot3UpClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot3Up);
        if (!button.isSelected()) {
            fragment.applySelection(3, "U");
        } else {
            fragment.applySelection(3, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
};
