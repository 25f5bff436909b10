package com.pelnozo.wearmaillib.service.account;

import android.util.Log;

import javax.mail.MessagingException;

import com.pelnozo.wearmaillib.log.Logger;

/**
 * Closes the folder the service holds for idling and detaches it from the service.
 */
class IdleFolderCloser implements Runnable {

    final AccountScanThread service;

    IdleFolderCloser(AccountScanThread outer) {
        service = outer;
    }

    @Override
    public void run() {
        try {
            Log.i(AccountScanThread.TAG, "idle cancel thread: "
                    + service.settings.accountName);
            synchronized (this) {
                if (service.idleFolder == null) {
                    Log.i(AccountScanThread.TAG, "idle folder null: "
                            + service.settings.accountName);
                } else {
                    if (service.idleFolder.isOpen()) {
                        try {
                            // false leaves messages flagged as deleted in place. An
                            // IllegalStateException here is only logged, and the cleanup below
                            // still runs.
                            service.idleFolder.close(false);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        service.removeListeners(service.idleFolder);
                        // Cleared only on this path. A folder found not open keeps its listeners
                        // and stays referenced.
                        service.idleFolder = null;
                    } else {
                        Logger.warning(AccountScanThread.TAG, "Idle folder not open");
                    }
                }
            }
        } catch (MessagingException e) {
            Logger.error(AccountScanThread.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
