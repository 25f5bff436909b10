/*
 * Handles watch acknowledgements for the two-step send that PebbleManager starts. The first ack
 * for an id marks the summary delivered and sends the stored body under the same transaction id.
 * The next ack marks the body delivered and removes the transaction. An ack for an unknown id is
 * logged as an error.
 */
package com.pelnozo.wearmaillib.tasks;

import android.content.Context;

import com.getpebble.android.kit.PebbleKit;
import com.pelnozo.wearmaillib.log.Logger;

import java.util.UUID;

class AckReceiver extends PebbleKit.PebbleAckReceiver {

    final PebbleManager manager;

    AckReceiver(PebbleManager m, UUID watchappUUID) {
        super(watchappUUID);
        this.manager = m;
    }

    @Override
    public void receiveAck(Context cntxt, int transactionId) {
        Logger.debug(PebbleManager.TAG, "Pebble ack for transaction " + transactionId);

        PebbleManager.Transaction transaction = manager.findTransaction(transactionId);

        if (transaction == null) {
            Logger.error(PebbleManager.TAG, "Pebble: no transaction");
        } else if (!transaction.summarySent) {
            Logger.debug(PebbleManager.TAG, "Pebble: Summary delivered");
            // The flag is set before the body goes out, so that the body's own ack takes the final
            // branch.
            transaction.summarySent = true;

            // send the body using the same transaction id
            manager.sendDictionary(manager.context, transactionId, transaction.body);
        } else {
            //transaction completed

            Logger.debug(PebbleManager.TAG, "Pebble: body delivered");
            transaction.bodySent = true;
            manager.removeTransaction(transactionId);
        }

    }

}
