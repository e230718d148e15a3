/*
 * Holds the update screen it was created for and finishes that activity on any click of the view
 * it is attached to.
 */
package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Close the update info screen on close button click.
 */
class UpdateCloseListener implements View.OnClickListener {

    final MenuActivityUpdate screen;

    UpdateCloseListener(final MenuActivityUpdate screenArg) {
        this.screen = screenArg;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
