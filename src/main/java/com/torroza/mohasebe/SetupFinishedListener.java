/*
 * Receives the billing setup outcome for MainActivity. A failed result only has a message built
 * from it, and a successful one needs no action.
 */
package com.torroza.mohasebe;

import com.torroza.bazaar.IabResult;
import com.torroza.bazaar.ResponseCodes;

final class SetupFinishedListener implements ResponseCodes.OnSetupFinishedListener {
    final MainActivity activity;

    SetupFinishedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            new StringBuilder("Problem setting up In-app Billing: ").append(result);
        }
    }
}
