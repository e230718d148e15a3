package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

class ActionItemClickListener implements OnItemClickListener {
	final WizardPageActions fragment;
	ActionItemClickListener(WizardPageActions f) {
		fragment = f;
	}
	/**
	 * Uses the row's label text rather than its position, so each row layout must contain
	 * R.id.cf_label.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		TextView textView = (TextView) view.findViewById(R.id.cf_label);
		String name = textView.getText().toString();
		fragment.saveAction(name);
	}
}
