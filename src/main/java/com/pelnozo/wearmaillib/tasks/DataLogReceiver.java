package com.pelnozo.wearmaillib.tasks;

import android.content.Context;
import android.content.Intent;

import com.getpebble.android.kit.PebbleKit;

import java.util.UUID;

/**
 * Receives the data logging broadcasts of the watch app and passes them to the PebbleKit receiver.
 */
class DataLogReceiver extends PebbleKit.PebbleDataLogReceiver {

    final PebbleManager manager;

    DataLogReceiver(PebbleManager m, UUID watchappUUID) {
        super(watchappUUID);
        this.manager = m;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only forwards to PebbleKit. The PebbleManager constructor registers one instance.
        super.onReceive(context, intent);
    }

}
