/*
 * Handles a lost EWS subscription for the owning scan thread. Only a state mask of exactly 1
 * causes a reaction, which is to clear the stored EWS state for that account's id.
 */
package com.pelnozo.wearmaillib.service.account;

import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.provider.ProviderUris;

class CountListener implements EwsDriver.SubscriptionListener {

    final AccountScanThread service;

    CountListener(AccountScanThread outer) {
        service = outer;
    }

    @Override
    public void onSubscriptionLost(int stateMask) {
        if (stateMask == 1) {
            ProviderUris.EwsState.clearEwsAccountState(service.context,
                    Integer.toString(service.settings.accountId));
        }
    }

}
