/*
 * Background job that PebbleManager.sendPending starts on each nack. It copies the pending
 * transactions, then for each one waits two seconds and resends it under its transaction id. A
 * transaction whose summary is not yet acknowledged gets the summary again, otherwise the body.
 */
package com.pelnozo.wearmaillib.tasks;

import com.getpebble.android.kit.PebbleKit;
import com.pelnozo.wearmaillib.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Resends the pending transactions, one every two seconds,
 * and counts an attempt for each of them.
 */
class PendingSender implements Runnable {

    final PebbleManager manager;

    PendingSender(PebbleManager m) {
        manager = m;
    }

    @Override
    public void run() {
        final ArrayList copy;
        synchronized (manager) {
            // The copy is taken under the manager's monitor, so acks and removals on other threads
            // cannot change the list during the loop. The Transaction objects themselves are still
            // shared.
            copy = new ArrayList(manager.transactions);
        }
        for (Iterator iterator = copy.iterator(); iterator.hasNext();) {
            final PebbleManager.Transaction transaction = (PebbleManager.Transaction)iterator.next();

            try {
                // The wait comes before each send, so the first resend is 2 s after the nack, and
                // n transactions take about 2n seconds.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            if (transaction != null) {
                try {
                    if (!transaction.summarySent) {
                        PebbleKit.sendDataToPebbleWithTransactionId(manager.context, AppConfig.serviceUuid, transaction.summary, transaction.transactionId);
                    } else {
                        PebbleKit.sendDataToPebbleWithTransactionId(manager.context, AppConfig.serviceUuid, transaction.body, transaction.transactionId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            //add 1 attempt anyway
            if (transaction != null) {
                // The count goes up even when the send threw. Once it reaches 8, a later
                // removeExhausted call can drop the transaction.
                transaction.attempts++;
            }
        }// end for
    }
}
