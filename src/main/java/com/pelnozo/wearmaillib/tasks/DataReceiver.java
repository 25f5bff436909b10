/*
 * Receives dictionaries from the watch app. It reads the message id from key 0 as a decimal string
 * and a command from key 9, then dispatches to PebbleManager: 0 deletes, 1 and 2 send the
 * configured replies, and 3 opens the mail client. Finally it acknowledges the transaction.
 */
package com.pelnozo.wearmaillib.tasks;

import android.content.Context;
import android.util.Log;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.UUID;

class DataReceiver extends PebbleKit.PebbleDataReceiver {
    final PebbleManager manager;

    DataReceiver(PebbleManager m, UUID watchappUUID) {
        super(watchappUUID);
        this.manager = m;
    }


    @Override
    public void receiveData(Context cntxt, int i, PebbleDictionary pebbledict) {
        final int transactionId = i;

        Log.i(PebbleManager.TAG,"Received data for transaction ID: " + transactionId);

        if(pebbledict != null) {
            Log.i(PebbleManager.TAG,"Received data: " + pebbledict.toJsonString());
        }

        // get msgId the id saved the previous time when sending the msg
        int msgId = Integer.parseInt(pebbledict.getString(0));

        // getInteger yields a Long. Adding 0L unboxes it and intValue narrows it to an int, so a
        // stored 2 selects case 2.
        Long cmd = pebbledict.getInteger(9) + 0L; // convert it to long
        int command = cmd.intValue();

        // select 1 of 4 commands
        switch (command) {
            case 0:
                Log.i(PebbleManager.TAG, "Pebble: CMD_DELETE");
                manager.deleteMessage(msgId);

                break;
            case 1:
                Log.i(PebbleManager.TAG, "Pebble: CMD_REPLY1");
                manager.sendAction1(msgId);

            break;
            case 2:
                Log.i(PebbleManager.TAG, "Pebble: CMD_REPLY2");
                manager.sendAction2(msgId);
                break;
            case 3:
                Log.i(PebbleManager.TAG, "Pebble: CMD_OPEN");
                manager.onOpen(msgId);
                break;
            default:
                Log.i(PebbleManager.TAG, "Pebble: UNKNOWN COMMAND");
                break;
        }

        // The ack goes out for every command, unknown ones included. Delete and both replies run
        // on their own threads, so the ack does not wait for them.
        PebbleKit.sendAckToPebble(manager.context, transactionId);

    }


}
