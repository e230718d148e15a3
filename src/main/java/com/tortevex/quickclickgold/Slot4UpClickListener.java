package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.Toast;

/**
 * Uses U for slot 4 unless ckbSlot4Up is already selected, in which case it uses N. It then shows
 * the sequence description.
 */
class Slot4UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot4UpClickListener(WizardPageSequenceFragment fragment) {
        this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {

        View button = fragment.getActivity().findViewById(R.id.ckbSlot4Up);
        if (!button.isSelected()) {
            fragment.applySelection(4, "U");
        } else {
            fragment.applySelection(4, "N");
        }
        WizardPageSequenceFragment.showToast(fragment.getSequenceDescription(), Toast.LENGTH_SHORT);
    }
}
