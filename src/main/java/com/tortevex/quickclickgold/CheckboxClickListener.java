/*
 * Toggles the stored status of a list row when its radio button is clicked, then makes
 * MainActivity's list adapter redraw the rows. The setting key comes from the hidden index view
 * that ActionListAdapter fills for each row.
 */
package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.TextView;

/**
 * Listener triggered by item checkbox click event.
 */
class CheckboxClickListener implements View.OnClickListener {
    final ActionListAdapter adapter;

    CheckboxClickListener(ActionListAdapter adapterArg) {
        this.adapter = adapterArg;
    }

    @Override
    public void onClick(final View v) {
        // This assumes the button's direct parent is the row layout that also holds
        // textViewItemIndex.
        final View parent_row = (View) v.getParent();
        final TextView textViewItemIndex = (TextView) parent_row
                .findViewById(R.id.textViewItemIndex);
        final String action_tag = textViewItemIndex.getText().toString();

        AppLog.debug("MainActivity", "Clicked item checkbox [" + action_tag + "]");

        //get actual item status (ON/OFF)
        String status = MainActivity.getSetting(action_tag + ":status", adapter.activity.getApplicationContext());
        // Any value without a 1, empty included, becomes 1; any value containing 1 becomes 0.
        if (status.isEmpty() || !status.contains("1")) {
            //if it was off, switch on
            MainActivity.saveSetting(action_tag + ":status", "1", adapter.activity.getApplicationContext());
        } else {
            //if it was on, switch off
            MainActivity.saveSetting(action_tag + ":status", "0", adapter.activity.getApplicationContext());
        }

        adapter.activity.itemsAdapter.notifyDataSetChanged();
    }
}
