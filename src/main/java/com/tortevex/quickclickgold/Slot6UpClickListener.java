package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Uses U for slot 6 unless ckbSlot6Up is already selected, in which case it uses N. No toast is
 * shown.
 */
class Slot6UpClickListener implements View.OnClickListener {
    final WizardPageSequenceFragment fragment;
	Slot6UpClickListener(WizardPageSequenceFragment m) {
        fragment = m;
	}
    @Override
    public void onClick(View v) {

        View s6uu = fragment.getActivity().findViewById(R.id.ckbSlot6Up);

        if (!s6uu.isSelected()) {
            fragment.applySelection(6, "U");
        } else {
            fragment.applySelection(6, "N");
        }

    }
};
