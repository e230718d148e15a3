package com.tortevex.quickclickgold;

import android.view.View;

/**
 * Close the premium screen on close button click.
 */
class PremiumCloseListener implements View.OnClickListener {
    final MenuActivityPremium premium;

    PremiumCloseListener(final MenuActivityPremium premiumArg) {
        this.premium = premiumArg;
    }

    @Override
    public void onClick(View v) {
        // Finishing the activity is the only effect. The clicked view is ignored.
        premium.finish();
    }
}
