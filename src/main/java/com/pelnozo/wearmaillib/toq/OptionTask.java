/*
 * Carries out a watch-side command on a worker thread. It first broadcasts sync and update
 * actions, then compares the command text against localized strings from the manager's context and
 * calls the matching manager method with the notification id. Commands that match none of the
 * fixed actions are tried against five canned-reply slots. Each slot is known by a built-in
 * resource name and by a user name stored in default SharedPreferences. Every path ends with an
 * info log of the command.
 */
package com.pelnozo.wearmaillib.toq;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.AppLog;

class OptionTask implements Runnable {
    private final String notificationId;
    private final String command;

    final ActionStarter task;

    OptionTask( ActionStarter task, String notificationId, String command ) {
        this.task = task;
        this.notificationId = notificationId;
        this.command = command;
    }

    @Override
    public void run() {

        // Both broadcasts go out before the command is looked at, so they are sent even for
        // commands that turn out to be unsupported.
        AlertUtils.broadcastSyncAction( task.listener.manager.context );
        AlertUtils.broadcastUpdateAction( task.listener.manager.context );

        // A local copy lets the placeholder be replaced without changing the field; the
        // replacement is read from the static lastNotificationKey when the task runs, not when it
        // was built.
        String notificationId = this.notificationId;
        // "notification" stands for the most recently posted notification
        if (notificationId.equals("notification")) {
            notificationId = ToqAppletManager.lastNotificationKey;
        }

        // Matching uses exact, case-sensitive string equality against resource strings, so a
        // command matches only if it is the same text these resources have in the current locale;
        // the first matching branch wins and the rest are skipped.
        if (command.equals(task.listener.manager.context.getString(Resources.String.open))) {
            task.listener.manager.onOpen(notificationId);
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.delete))) {
            task.listener.manager.deleteNotification(notificationId);
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.mark_as_read))) {
            task.listener.manager.markRead(notificationId);
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.delete_message))) {
            task.listener.manager.deleteMessage(notificationId);
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.delete_all))) {
            // Delete all takes no id, so notificationId, even after placeholder replacement, is
            // unused on this branch.
            task.listener.manager.onDeleteAll();
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.mark_high_pri))) {
            task.listener.manager.markImportant(notificationId);
        } else if (command.equals(task.listener.manager.context.getString(Resources.String.archive))) {
            task.listener.manager.onToggle( notificationId );
        } else {

            // Reached only when no fixed action matched; from here the command is treated as a
            // possible canned-reply name.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(task.listener.manager.context);

            final String option1_toq = task.listener.manager.context.getString(Resources.String.canned_reply_name1);
            final String option2_toq = task.listener.manager.context.getString(Resources.String.canned_reply_name2);
            final String option3_toq = task.listener.manager.context.getString(Resources.String.canned_reply_name3);
            final String option4_toq = task.listener.manager.context.getString(Resources.String.canned_reply_name4);
            final String option5_toq = task.listener.manager.context.getString(Resources.String.canned_reply_name5);

            // User-set names default to an empty string when unset, so an unset slot can only
            // match an empty command.
            final String option1_gear = prefs.getString("accessory_action1_name", "");
            final String option2_gear = prefs.getString("accessory_action2_name", "");
            final String option3_gear = prefs.getString("accessory_action3_name", "");
            final String option4_gear = prefs.getString("accessory_action4_name", "");
            final String option5_gear = prefs.getString("accessory_action5_name", "");

            // Slots are checked in order 1 to 5, built-in name before user name, so if two names
            // are equal the lower slot wins. Both names of a slot read the same
            // accessory_actionN_data text with the same resource default. For example, a command
            // equal to canned_reply_name2 sends the stored accessory_action2_data, or
            // canned_reply_default_2 if that key is absent.
            if (command.equals( option1_toq )) {
                final String reply = prefs.getString("accessory_action1_data",
                        task.listener.manager.context.getString(Resources.String.canned_reply_default_1));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option1_gear )) {
                final String reply = prefs.getString("accessory_action1_data",
                        task.listener.manager.context.getString(Resources.String.canned_reply_default_1));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option2_toq )) {
                final String reply = prefs.getString("accessory_action2_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_2 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option2_gear )) {
                final String reply = prefs.getString("accessory_action2_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_2 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option3_toq )) {
                final String reply = prefs.getString("accessory_action3_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_3 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option3_gear )) {
                final String reply = prefs.getString("accessory_action3_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_3 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option4_toq )) {
                final String reply = prefs.getString("accessory_action4_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_4 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option4_gear )) {
                final String reply = prefs.getString("accessory_action4_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_4 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option5_toq )) {
                final String reply = prefs.getString("accessory_action5_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_5 ));
                task.listener.manager.onReply(notificationId, reply);

            } else if (command.equals( option5_gear )) {
                final String reply = prefs.getString("accessory_action5_data",
                        task.listener.manager.context.getString( Resources.String.canned_reply_default_5 ));
                task.listener.manager.onReply(notificationId, reply);

            } else {
                // Unmatched commands only log an error; nothing is sent, and the info log below
                // still runs.
                AppLog.e( ToqAppletManager.LOG_TAG, "Command not supported: "+command );
            }
        }

        AppLog.i( ToqAppletManager.LOG_TAG, "Toq: option selected: " + command );
    }
}
