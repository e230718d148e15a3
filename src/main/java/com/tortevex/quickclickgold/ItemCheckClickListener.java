/*
 * Handles a click on a row's checkbox by reading the label text in that same row and passing it to
 * the adapter's host as the action to save.
 */
package com.tortevex.quickclickgold;

import android.view.View;
import android.widget.TextView;

class ItemCheckClickListener implements View.OnClickListener {

    final ItemListAdapter adapter;

    ItemCheckClickListener(ItemListAdapter itemAdapter) {
        adapter = itemAdapter;
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView)( ((View)v.getParent()).findViewById(R.id.cf_label));
        String itemName = label.getText().toString();

        adapter.host.saveAction(itemName);
    }
}
