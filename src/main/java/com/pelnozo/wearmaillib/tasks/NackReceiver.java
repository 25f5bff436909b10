/*
 * Handles a nack by starting a background resend of every pending transaction. It then removes at
 * most one transaction whose attempt count has reached 8. The removal runs at once, before the
 * resend thread adds this round's attempts.
 */
package com.pelnozo.wearmaillib.tasks;

import android.content.Context;

import com.getpebble.android.kit.PebbleKit;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.UUID;

class NackReceiver extends PebbleKit.PebbleNackReceiver {

    final PebbleManager manager;

    NackReceiver(PebbleManager manager, UUID watchappUUID) {
        super(watchappUUID);
        this.manager = manager;
    }

    @Override
    public void receiveNack(Context cntxt, int transactionId) {
        Logger.debug(PebbleManager.TAG, "Pebble nack for transaction " + transactionId);

        // try sending the message again
        manager.sendPending();

        /*
         * remove exhausted
         */
        manager.removeExhausted();
    }

}
