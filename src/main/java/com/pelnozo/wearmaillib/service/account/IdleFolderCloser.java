/*
 * Closes the scan thread's idle folder as a Runnable. It holds the scan thread's monitor while it
 * checks the folder, closes it without expunging, detaches the listeners and clears the shared
 * reference. A null folder or a folder that is already closed is only logged. Messaging failures
 * are logged rather than thrown.
 */
package com.pelnozo.wearmaillib.service.account;

import android.util.Log;

import javax.mail.MessagingException;

import com.pelnozo.wearmaillib.log.Logger;

class IdleFolderCloser implements Runnable {

    final AccountScanThread service;

    IdleFolderCloser(AccountScanThread outer) {
        service = outer;
    }

    @Override
    public void run() {
        try {
            Log.i(AccountScanThread.tag, "idle cancel thread: "
                    + service.settings.description);
            // The null check, the close and the reset happen together under the scan thread's
            // monitor, so any code that locks the same object sees them as one step.
            synchronized (service) {
                if (service.idleFolder == null) {
                    Log.i(AccountScanThread.tag, "idle folder null: "
                            + service.settings.description);
                } else {
                    if (service.idleFolder.isOpen()) {
                        try {
                            // Passing false to close leaves messages that are flagged as deleted
                            // in place instead of expunging them. An IllegalStateException here is
                            // printed, and the listeners are still removed.
                            service.idleFolder.close(false);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        service.removeListeners(service.idleFolder);
                        // The reference is cleared only on this branch, so a folder that was found
                        // already closed stays assigned.
                        service.idleFolder = null;
                    } else {
                        Logger.warning(AccountScanThread.tag, "Idle folder not open");
                    }
                }
            }
        } catch (MessagingException e) {
            Logger.error(AccountScanThread.tag, e.getMessage());
            e.printStackTrace();
        }
    }
}
