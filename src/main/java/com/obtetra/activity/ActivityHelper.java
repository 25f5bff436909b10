/*
 * Wraps common Android navigation and feedback actions in static calls that take the calling
 * Activity or Context. The startActivity and startActivityForResult methods build an explicit
 * Intent for a class in this app, attach optional extras and turn any launch exception into a
 * generic_problem toast plus an error log. The web, dial and map helpers first check and normalise
 * their input, then launch an implicit Intent. Toast helpers skip empty messages or show the
 * shared generic_problem string.
 */
package com.obtetra.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obtetra.R;

public class ActivityHelper {

    /**
     * The fully qualified class name is used as the log tag for every message here.
     */
    private static final String TAG = ActivityHelper.class.getName();

    /**
     * Only static methods are offered, so no instance can be made.
     */
    private ActivityHelper() {
    }

    /**
     * Same as the three-argument form with no extras.
     */
    public static void startActivity(Activity aCurrent, Class aSwitchto) {
        startActivity(aCurrent, aSwitchto, null);
    }

    public static void startActivity(Activity current, Class switchTo, Bundle extras) {
        Intent intent = new Intent();
        // The component pairs this app's package with the target class, so the Intent is explicit
        // and never resolves to another app.
        intent.setComponent(new ComponentName(current.getApplicationContext(), switchTo));
        if (extras != null) {
            intent.putExtras(extras);
        }

        try {
            current.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Behaves like startActivity, but the result comes back to current's onActivityResult tagged
     * with requestCode.
     */
    public static void startActivityForResult(Activity current, Class switchTo, int requestCode, Bundle extras) {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(current.getApplicationContext(), switchTo));
        if (extras != null) {
            intent.putExtras(extras);
        }

        try {
            current.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * This launch has no try/catch, so any exception from startActivity reaches the caller.
     */
    public static void openHomePage(Activity current) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        current.startActivity(intent);
    }

    /**
     * Tries to open the web page in a browser window
     */
    public static void openWebPage(Activity current, String site) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the toast and
        // nothing is launched.
        if (TextUtils.isEmpty(site)) {
            Toast.makeText(current, "Website URL not available", Toast.LENGTH_SHORT).show();
        } else {
            try {

                String siteLower = site.toLowerCase();
                if (siteLower.startsWith("http://") || siteLower.startsWith("https://")) {
                    Log.i(TAG, "openWebPage: valid site");
                } else {
                    Log.i(TAG, "openWebPage: invlaid valid site: " + site);
                    site = "http://" + site;
                    Log.i(TAG, "openWebPage: Changed to: " + site);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(site));
                current.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
     * one-element array.
     */
    public static void openEmail(Context currentContext, String emailTo, String subject) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a Context that is not an Activity. No
        // exception is caught here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentContext.startActivity(intent);
    }

    public static void openSms(Context currentContext, String phoneNumber) {
        // The number is appended raw after "smsto:", so a null number yields "smsto:null".
        Uri uri = Uri.parse("smsto:" + phoneNumber);

        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentContext.startActivity(it);
    }

    public static void dialPhoneNumber(Activity current, String phoneNumber) {
        Log.i(TAG, "dialogPhoneNumber: dialing " + phoneNumber);

        // A null or empty number shows a toast and no dialer is opened.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(current, "Phone number not available", Toast.LENGTH_SHORT).show();
        } else {
            String telToLower = phoneNumber.toLowerCase();
            // A "tel:" prefix in any case is kept as given, and otherwise one is added, so "555
            // 0100" becomes "tel:555 0100".
            if (telToLower.startsWith("tel:")) {
                Log.i(TAG, "dialPhoneNumber: valid number");
            } else {
                Log.i(TAG, "openWebPage: invalid number: " + phoneNumber);
                phoneNumber = "tel:" + phoneNumber;
                Log.i(TAG, "openWebPage: Changed to: " + phoneNumber);
            }

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phoneNumber));
            try {
                current.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.toString());
            }
        }
    }

    public static void openMap(Activity current, String city, String state) {

        // Only when both parts are empty is the map skipped, so one part is enough.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(state)) {
            Toast.makeText(current, "Location not available", Toast.LENGTH_SHORT).show();
        } else {
            // Null parts become empty text, so city "Austin" with a null state gives
            // "google.navigation:q=an+Austin+".
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=an+"
                    + (city == null ? "" : city) + "+" + (state == null ? "" : state)));
            try {
                current.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Null or empty messages are silently skipped. This overload is picked at compile time
     * whenever the argument's static type is Activity.
     */
    public static void showToast(Activity current, String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(current, message, duration).show();
        }
    }
    
    public static void showToast(Context context, String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void toastGenericProblem(Activity current) {
        Toast.makeText(current, current.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
    }

    public static void toastGenericProblem(Context context) {
        Toast.makeText(context, context.getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
    }

}
