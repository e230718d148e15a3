/*
 * Opens the app's store page through an ACTION_VIEW intent with a market URI when the upgrade
 * button is clicked.
 */
package com.tortevex.quickclickgold;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PremiumUpgradeListener implements View.OnClickListener {

    final MenuActivityPremium premium;

    PremiumUpgradeListener(final MenuActivityPremium premiumArg) {
        this.premium = premiumArg;
    }

    @Override
    public void onClick(View v) {
        MainActivity.getSetting("general:first:showpremium", premium.getApplicationContext());
        //the stored value is not used, the store page is always opened
        String rated = "1";

        if (rated.trim().isEmpty()) {
            MainActivity.saveSetting("general:first:showpremium", "1", premium.getApplicationContext());
            premium.finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // market scheme, and nothing here catches it.
            intent.setData(Uri.parse("market://details?id=com.tortevex.quickclickgold"));

            premium.startActivity(intent);
        }
    }
}
