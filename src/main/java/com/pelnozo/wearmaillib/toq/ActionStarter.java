/*
 * Runnable that calls the manager's ensureConnected on the current thread, then starts a new
 * thread running an OptionTask with the stored notification id and command.
 */
package com.pelnozo.wearmaillib.toq;

class ActionStarter implements Runnable {

    final ToqAppletManager.NotificationListener listener;
    private final String notificationId;
    private final String command;

    ActionStarter( ToqAppletManager.NotificationListener listener, String notificationId, String command ) {
        this.listener = listener;
        this.notificationId = notificationId;
        this.command = command;
    }

    @Override
    public void run() {
        listener.manager.ensureConnected();

        (new Thread( new OptionTask(this, notificationId, command))).start();
    }
}
