package com.pelnozo.wearmaillib.tasks;

import com.pelnozo.wearmaillib.AlertUtils;

/**
 * This class runs when the user decides to delete the email from the watch app.
 * It deletes the notification message and vibrates with the result.
 **/

class DeleteTask implements Runnable {
  private final int messageId;
  final PebbleManager manager;

  DeleteTask(PebbleManager manager, int toId) {
    this.manager = manager;
    this.messageId = toId;
  }

  @Override
  public void run() {
    // Runs on the thread started by deleteMessage. The vibration reports whether the delete
    // succeeded or failed.
    final boolean sent = AlertUtils.deleteNotificationMessage(manager.context, Integer.toString(messageId));
    AlertUtils.vibrateForSendResult(manager.context, sent);
  }
}
