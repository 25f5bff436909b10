/*
 * Supplies the registration data that the RegistrationInformation base class asks for. The
 * extension declares only the notification API, at version 1, and opts out of the widget, control
 * and sensor APIs. getExtensionRegistrationConfiguration builds the extension's own record, and
 * getSourceRegistrationConfigurations builds a one-element array of source records through
 * buildSourceConfiguration. The source's action labels depend on SampleExtensionService's static
 * actionType and replyEnabled values and on the user's command preferences, so those values must
 * be set before the source configuration is built.
 */
package com.pelnozo.wearmaillib.sony;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.ArrayList;
import java.util.List;

public class ExtensionRegistration extends RegistrationInformation {

    /**
     * Set once by the constructor. Used to resolve icon URIs, strings, the package name and the
     * default shared preferences.
     */
    final Context mContext;

    /**
     * Rejecting a null context here makes the failure appear at construction instead of later
     * inside a registration callback.
     */
    protected ExtensionRegistration(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        // The same value is written under notificationApiVersion by
        // getExtensionRegistrationConfiguration, so changing it here changes both.
        return 1;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        // The regular and the large icon URIs both come from the ic_launcher drawable, so the host
        // receives one image under two keys.
        String iconExtension = ExtensionUtils.getUriString(mContext, Resources.Drawable.ic_launcher);
        String iconExtension48 = ExtensionUtils.getUriString(mContext, Resources.Drawable.ic_launcher);
        String configurationLabel = mContext.getString(Resources.String.configuration_text);
        String hostAppName = mContext.getString(Resources.String.extension_name);

        ContentValues values = new ContentValues();
        values.put("configurationActivity", MainActivity2.class.getName());
        values.put("configurationText", configurationLabel);
        values.put("extensionIconUri", iconExtension);
        values.put("extension_key", 
                "com.pelnozo.wearmail");
        values.put("iconLargeUri", iconExtension48);
        values.put("name", hostAppName);
        // Reading the value through the overridden method, rather than repeating the literal,
        // keeps the declared version and the stored one in step.
        values.put("notificationApiVersion",
                getRequiredNotificationApiVersion());
        values.put("packageName", mContext.getPackageName());

        return values;
    }

    @Override
    public ContentValues[] getSourceRegistrationConfigurations() {

        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        // Only one source is registered, under a fixed extension-specific ID. Registering more
        // sources means adding more buildSourceConfiguration results to this list.
        contentValues.add(buildSourceConfiguration("EXTENSION_SPECIFIC_ID_SAMPLE_NOTIFICATION"));

        // Sizing the target array to the list lets toArray fill that array and return it without
        // allocating a second one.
        return contentValues.toArray(new ContentValues[contentValues.size()]);
    }

    /**
     * Builds one source record. Icons, name, package, text-to-speech string and a fresh updateTime
     * are always set, while the action_* keys depend on service state. With actionType 1000 the
     * record gets two fixed labels. Otherwise, if replies are enabled, it gets three labels taken
     * from the command1 to command3 preferences. If neither holds, no action keys are written at
     * all.
     */
    public ContentValues buildSourceConfiguration(final String extensionSpecificId) {
        String icon1 = ExtensionUtils.getUriString(mContext,
                Resources.Drawable.icn_30x30_message_notification);
        String icon2 = ExtensionUtils.getUriString(mContext,
                Resources.Drawable.icn_18x18_message_notification);
        String icon3 = ExtensionUtils.getUriString(mContext,
                Resources.Drawable.icn_18x18_black_white_message_notification);
        String textToSpeech = mContext.getString(Resources.String.text_to_speech_sony);

        ContentValues values = new ContentValues();
        if (SampleExtensionService.actionType == 1000) {
            values.put("action_1", "yes");
            values.put("action_2", "no");
        } else if (SampleExtensionService.replyEnabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // When the user has saved nothing, slots 0, 1 and 2 get commands 0, 1 and 2. For
            // example, with empty preferences the third slot holds command 2, so getActionName
            // gives it the third canned reply name.
            final int DEFAULT_COMMAND_1 = 0;
            final int DEFAULT_COMMAND_2 = 1;
            final int DEFAULT_COMMAND_3 = 2;
            final int cmd1 = prefs.getInt("command1", DEFAULT_COMMAND_1);
            final String label1 = getActionName(mContext, prefs, cmd1, 0);
            final int cmd2 = prefs.getInt("command2", DEFAULT_COMMAND_2);
            final String label2 = getActionName(mContext, prefs, cmd2, 1);
            final int cmd3 = prefs.getInt("command3", DEFAULT_COMMAND_3);
            final String label3 = getActionName(mContext, prefs, cmd3, 2);
            values.put("action_1", label1);
            values.put("action_2", label2);
            values.put("action_3", label3);
        }
        values.put("enabled", Boolean.TRUE);
        values.put("iconUri1", icon1);
        values.put("iconUri2", icon2);
        values.put("iconUriBlackWhite", icon3);

        // The timestamp is taken at build time, so every call yields a newer updateTime even when
        // nothing else has changed.
        values.put("updateTime", System.currentTimeMillis());
        values.put("name", mContext
                .getString(Resources.String.source_name));
        values.put("extension_specific_id", extensionSpecificId);
        values.put("packageName", mContext.getPackageName());
        values.put("textToSpeech", textToSpeech);
        return values;
    }

    /**
     * Looks up the generic label for the command and replaces it only for command 2. In that case
     * the label comes from the slot's accessory_actionN_name preference, falling back to the
     * matching canned_reply_name string. Slot indexes outside 0 to 2 keep the generic label.
     */
    private static String getActionName(final Context context, final SharedPreferences prefs,
                                        final int cmd, final int actionIndex) {
        String label = NotificationResources.getActionName(context, cmd);
        // Command 2 is the canned reply, labelled by the user's reply name
        if (cmd == 2) {
            if (actionIndex == 0) {
                label = prefs.getString("accessory_action1_name",
                                        context.getString(Resources.String.canned_reply_name1));
            } else if (actionIndex == 1) {
                label = prefs.getString("accessory_action2_name",
                                        context.getString(Resources.String.canned_reply_name2));
            } else if (actionIndex == 2) {
                label = prefs.getString("accessory_action3_name",
                                        context.getString(Resources.String.canned_reply_name3));
            }
        }
        return label;
    }

}
