package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Close the about screen on close button click.
 */
class AboutCloseListener implements View.OnClickListener {

    final MenuActivityAbout about;

    AboutCloseListener(final MenuActivityAbout aboutArg) {
        this.about = aboutArg;
    }

    @Override
    public void onClick(View v) {
        // Finishing the activity is the only effect. The clicked view is ignored.
        about.finish();
    }
}
