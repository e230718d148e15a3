/*
 * Finishes the MenuActivityWidget it was built with whenever the view it listens to is clicked.
 */
package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Close the widget info screen on close button click.
 */
class WidgetCloseListener implements View.OnClickListener {

    final MenuActivityWidget screen;

    WidgetCloseListener(final MenuActivityWidget screenArg) {
        this.screen = screenArg;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
