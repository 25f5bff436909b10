/*
 * Handles one action chosen on a notification event, with the event ID and the action kind fixed
 * at construction. It sends sync and update broadcasts and loads the event row by ID from the
 * notification event provider. It then parses the row's friend_key column as JSON, asks the
 * service which command the action maps to, and calls the matching service method.
 */
package com.pelnozo.wearmaillib.sony;

import android.database.Cursor;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.log.Logger;
import com.sonyericsson.extras.liveware.aef.notification.Notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the task of a notification view action.
 */
class ViewActionTask implements Runnable {

    private final int eventId;
    private final int actionKind;
    final SampleExtensionService service;

    /**
     * Create a view action task.
     * 
     * @param service Reference to the extension service.
     * @param eventId The ID of the event associated with this task.
     */
    ViewActionTask(final SampleExtensionService service, final int eventId, final int actionKind) {
        this.service = service;
        this.eventId = eventId;
        this.actionKind = actionKind;
    }

    /**
     * Runs the command configured for the selected action on the event's message.
     */
    @Override
    public void run() {

        // Both broadcasts go out before the lookup, so they are sent even when the event row is
        // missing or its JSON cannot be parsed.
        AlertUtils.broadcastSyncAction(service.getApplicationContext());
        AlertUtils.broadcastUpdateAction(service.getApplicationContext());

        Cursor cursor = null;
        try {
            // The selection is built by concatenating the int event ID, so no selection arguments
            // are needed.
            cursor = service.getContentResolver().query(Notification.Event.URI, null, "_id = "
                    + eventId, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // A malformed friend_key value throws JSONException. That exception is only
                // printed, and the task ends without running any command.
                String groupKey = cursor.getString(cursor.getColumnIndex("friend_key"));
                JSONObject data = new JSONObject(groupKey);

                // The service turns the action kind and the event's JSON into one of the command
                // values handled below.
                int actionValue = service.getCommandValue(actionKind, data);

                // Command values as stored in the accessory settings
                switch (actionValue) {

                    case 0:
                        service.launchMailClient(eventId, actionKind, data);
                        break;
                    case 1:
                        service.deleteNotificationEvent(eventId, data);
                        break;
                    case 2:
                        service.replyToMessage(eventId, actionKind, data);
                        break;
                    case 3:
                        service.markAsRead(data);
                        break;
                    case 4:
                        service.deleteAllNotifications();
                        break;
                    case 5:
                        service.markAsHighPriority(data);
                        break;
                    case 6:
                        service.deleteMessage(data);
                        break;
                    case 9:
                        service.archiveMessage(data);
                        break;
                    // Values 7 and 8, and any other unlisted value, reach the default branch and
                    // do nothing.
                    default:
                        break;
                }

            } else {
                Logger.error("SampleNotificationExtension", "reply info missing");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closing the cursor in finally releases it on every path, including the JSON failure.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
