/*
 * Shows incoming alerts as swipeable pages in a popup window, newest first, and lets the user
 * open, reply to, mark read, archive or delete the alert on the current page. Alerts arrive
 * through the launching intent, later intents and broadcasts picked up by ActionReceiver, and each
 * is parsed into an AlertInfo and inserted at the front of the shared alerts list. The ViewPager
 * adapter reads that same list, and changes to the list are followed by rebuilding or resetting
 * the adapter and updating the page indicators. Styling such as colours, text sizes, transparency
 * and background comes from a PopupEditorFragment.Model, taken from the intent or read from the
 * popup content provider. The list is saved into the instance state and restored on recreation,
 * and actions on an alert look it up by the pager's current position.
 */
package com.pelnozo.wearmaillib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.obtetra.customviews.PageIndex;
import com.obtetra.customviews.RadioLight;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.AdWebLoader;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.fragment.PopupEditorFragment;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.receiver.ActionReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that owns the alert list, the pager and its indicators, and the menu and reply flows
 * that act on the alert under the current page.
 */
public class PopupActivity extends BaseActivity {

    private static final String TAG = PopupActivity.class.getName();

    /**
     * Builds one page view per AlertInfo in the list it is given, styled with the activity's
     * popupModel and preferences.
     */
    public class AlertPagerAdapter extends PagerAdapter {
        /**
         * Looks up a contact photo off the UI thread and puts it, or the launcher icon for other
         * alert types, into a page's left-hand image view.
         */
        private class ImageLoadTask extends AsyncTask<String, Integer, Void> {
            AlertInfo info;
            ImageView imageView;
            Uri imageUri;

            public ImageLoadTask(ImageView imageView, int position) {
                this.info = (AlertInfo) alertList.get(position);
                this.imageView = imageView;
            }

            @Override
            protected Void doInBackground(String... params) {
                return loadImageUri(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                applyImage(result);
            }

            /**
             * Email alerts (type 0) look up the photo by the replyTo address and type 1 alerts by
             * replyTo through a second lookup. Other types leave imageUri null.
             */
            protected Void loadImageUri(String... params) {
                if (info.type == 0)
                    imageUri = AlertUtils.findContactPhotoByEmail(
                            getApplicationContext(), info.replyTo);
                else if (info.type == 1)
                    imageUri = AlertUtils.findContactPhotoUri(getApplicationContext(), info.replyTo);
                return null;
            }

            /**
             * Runs on the UI thread after the lookup. For types 0 and 1 the image is only replaced
             * when a URI was found, so the layout's default image stays otherwise. Any exception
             * while setting the image is ignored.
             */
            protected void applyImage(Void result) {
                try {
                    if (info.type == 0) {
                        if (imageUri != null)
                        imageView.setImageURI(imageUri);
                    } else if (info.type == 1) {
                        if (imageUri != null)
                        imageView.setImageURI(imageUri);

                    } else if (info.type == 2) {

                        imageView.setImageResource(Resources.Drawable.ic_launcher);
                    } else if (info.type == 3) {
                        imageView.setImageResource(Resources.Drawable.ic_launcher);
                    } else {
                        imageView.setImageResource(Resources.Drawable.ic_launcher);
                    }
                } catch (Exception e) {
                }

            }
        }

        private Context context;

        /**
         * The activity's own alerts list is passed in, so the adapter sees additions and removals
         * made by the activity without a copy.
         */
        private List alertList;

        public AlertPagerAdapter(Context ctx, List list) {
            this.context = ctx;
            this.alertList = list;
        }

        @Override
        public int getCount() {
            return alertList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view.equals(object);
        }

        /**
         * Inflates and styles the page for one alert and adds it to the pager at child index 0.
         * Child order does not matter because ViewPager positions pages by their adapter position.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            AlertInfo info = (AlertInfo) alertList.get(position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            // Honeycomb and later get popup_item and older platforms get popup_item_old. Both must
            // contain the ids looked up below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view = inflater.inflate(Resources.Layout.popup_item, null,
                        false);
            } else {

                view = inflater.inflate(Resources.Layout.popup_item_old, null,
                        false);
            }
            // Applied before the view is attached, so the page appears with its final background.
            applyBackground(view);

            ImageView image1 = (ImageView) view.findViewById(Resources.Id.img_type);

            ImageView image2 = (ImageView) view.findViewById(Resources.Id.btn_lhs);

            TextView textSender = (TextView) view.findViewById(Resources.Id.txt_1);

            TextView textDate = (TextView) view.findViewById(Resources.Id.txt_1b);

            textSender.setText(info.sender);

            // The time shown is the time this page view is built, not a time stored in the alert,
            // so a rebuilt page shows a later time.
            final Time time = new Time();
            time.setToNow();
            textDate.setText(time.format("%H:%M"));

            TextView textSubject = (TextView) view
                    .findViewById(Resources.Id.txt_2);

            String subject = info.subject;

            // Only email alerts with an empty subject get the localized no_subject text. The
            // subject is parsed as HTML, so markup in it is rendered rather than shown literally.
            textSubject
                    .setText(Html
                            .fromHtml((info.type == 0
                                    && TextUtils.isEmpty(subject)) ? context
                                    .getString(Resources.String.no_subject) : subject)
                    );

            // The body row is hidden unless the preference is on and the alert has a non-empty
            // body.
            final boolean enabledBodyPreview = prefs.getBoolean(
                    "popup_show_email_body", false);

            TextView textBody = (TextView) view.findViewById(Resources.Id.txt_3);

            String body = info.body;

            if (enabledBodyPreview && !TextUtils.isEmpty(body)) {
                textBody.setVisibility(View.VISIBLE);
                textBody.setText(body);
            } else {
                textBody.setVisibility(View.GONE);
            }

            // The empty array is only there because execute takes varargs; loadImageUri does not
            // read its parameters.
            new ImageLoadTask(image2, position).execute(new String[0]);

            // Without a model, all colours, sizes, the type icon and the button tints are left as
            // the layout defines them.
            if (popupModel != null) {
                textSender.setTextColor(popupModel.titleTextColor);
                textSender.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        ProviderUris.Backgrounds.TextSizes
                                .normalizeTextSize(popupModel.titleTextSize));
                textDate.setTextColor(popupModel.titleTextColor);
                textDate.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        ProviderUris.Backgrounds.TextSizes
                                .normalizeTextSize(popupModel.titleTextSize));

                // For email, the icon comes from the account's icon column in the provider. When
                // that lookup returns -1 (no row, or no cursor), the generic email icon is used.
                if (info.type == 0) {
                    int iconType = getIconType(info);
                    image1.setImageResource(iconType == -1 ? Resources.Drawable.ic_type_email : NotificationResources.getIconResource(iconType));
                } else if (info.type == 1) {
                    image1.setImageResource(Resources.Drawable.ic_type_sms);
                } else {
                    image1.setVisibility(View.GONE);
                }

                textSubject.setTextColor(popupModel.messageTextColor);
                textSubject.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        ProviderUris.Backgrounds.TextSizes
                                .normalizeTextSize(popupModel.messageTextSize));

                textBody.setTextColor(popupModel.messageTextColor);
                textBody.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        ProviderUris.Backgrounds.TextSizes
                                .normalizeTextSize(popupModel.messageTextSize));

                View divider = view.findViewById(Resources.Id.div);
                divider.setBackgroundColor(popupModel.dividerColor);
                // Divider and buttons take the same alpha as the background, so the whole page
                // fades together.
                divider.getBackground().setAlpha(popupModel.transparency);

                ImageView rhsBtn = (ImageView) view
                        .findViewById(Resources.Id.btn_rhs);
                // transparency is used as an alpha value throughout, where 255 is opaque and 0
                // is invisible.
                rhsBtn.setAlpha(popupModel.transparency);

                Button replyBtn = (Button) view
                        .findViewById(Resources.Id.btn_reply);

                Button closeBtn;
                Button openBtn;

                // only email (0) and sms (1) alerts can be replied to
                if (info.type != 0
                        && info.type != 1) {
                    replyBtn.setVisibility(View.GONE);
                    View line2 = view.findViewById(Resources.Id.line2);
                    if (line2 != null)
                        line2.setVisibility(View.GONE);
                }

                // When the button colour equals this sentinel value, the layout's own button
                // backgrounds and text colours are kept and nothing below is tinted.
                final boolean useDefaultBtnColor = popupModel.buttonColor == -13421773;

                if (!useDefaultBtnColor) {

                    closeBtn = (Button) view
                            .findViewById(Resources.Id.btn_close);
                    closeBtn.setBackgroundColor(popupModel.buttonColor);
                    closeBtn.setTextColor(popupModel.buttonTextColor);
                    closeBtn.getBackground()
                            .setAlpha(popupModel.transparency);

                    openBtn = (Button) view.findViewById(Resources.Id.btn_open);

                    openBtn.setBackgroundColor(popupModel.buttonColor);
                    openBtn.getBackground().setAlpha(popupModel.transparency);
                    openBtn.setTextColor(popupModel.buttonTextColor);

                    replyBtn.setBackgroundColor(popupModel.buttonColor);
                    replyBtn.getBackground()
                            .setAlpha(popupModel.transparency);
                    replyBtn.setTextColor(popupModel.buttonTextColor);

                }
            }

            // In the free build the first page loads a web ad and hides the default ad include,
            // while every other page shows the include and hides the web view. A failure while
            // loading the ad is printed and leaves both views as inflated.
            if (AppConfig.isFreeVersion) {
                View incAd = view.findViewById(Resources.Id.ad_default);
                WebView wvAd = (WebView) view.findViewById(Resources.Id.wbv_ad);

                if (position == 0) {
                    if (wvAd != null) {
                        try {

                            AdWebLoader.load(wvAd);

                            wvAd.setVisibility(View.VISIBLE);
                            incAd.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {


                    incAd.setVisibility(View.VISIBLE);
                    wvAd.setVisibility(View.GONE);
                }
            }

            ((ViewPager) container).addView(view, 0);
            // The view was just added to the pager and is also the object isViewFromObject
            // compares against.
            return view;
        }

        /**
         * Removes the view through the activity's pager field rather than the container argument;
         * the two are the same ViewPager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pager.removeView((View) object);
        }
    }

    /**
     * Default shared preferences, set in onCreate and read by the adapter and onActivityResult.
     */
    SharedPreferences prefs = null;

    /**
     * Set to the wall-clock time in onCreate and back to 0 in onDestroy. Because it is static, a
     * non-zero value can be read from outside the activity while a popup instance exists.
     */
    public static long openedAt = 0;

    ViewPager pager;

    RadioLight radioIndicator;

    PageIndex pageIndex;

    /**
     * Alerts shown by the pager, newest at index 0. It is saved in onSaveInstanceState, so every
     * element must be an AlertInfo.
     */
    ArrayList alerts = new ArrayList(1);

    /**
     * Counts alerts that arrived while the more-menu window was set, when the pager was not
     * rebuilt.
     */
    int newAlertCount = 0;

    private IntentListener intentListener = new IntentListener();

    private ActionReceiver actionReceiver;

    private AlertPagerAdapter adapter;

    /**
     * Set when the more menu is opened. While it is non-null, addAlert does not rebuild the pager,
     * so the page under the menu does not move.
     */
    PopupWindow moreWindow;

    /**
     * Styling for every page. It is taken from the intent's model extra if present, otherwise
     * loaded from the provider.
     */
    PopupEditorFragment.Model popupModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before anything else, so openedAt is non-zero for the whole life of the
        // activity.
        openedAt = System.currentTimeMillis();
        // The no-title feature has to be requested before the content view is set, which happens
        // later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        actionReceiver = new ActionReceiver();
        // Registered before any alert is added, so broadcasts arriving during setup reach
        // addAlertFromIntent. It is unregistered in onDestroy.
        actionReceiver.register(this, intentListener);

        Bundle extras = getIntent().getExtras();
        // alerts is empty at this point, so the activity finishes whenever the launching intent
        // has no extras.
        if (extras == null && alerts.size() == 0) {
            finish();
        } else {
            // A model passed in the intent takes precedence over the saved active popup in the
            // provider.
            if (extras.containsKey("model")) {
                popupModel = (PopupEditorFragment.Model) extras
                        .getParcelable("model");
            } else {
                popupModel = loadModel();
            }

            getWindow().setBackgroundDrawableResource(Resources.Drawable.popup_bg);

            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            final boolean canDisableScreenLock = prefs.getBoolean("remove_screen_lock", false);
            // Only when the remove_screen_lock preference is set is the popup allowed to dismiss a
            // non-secure keyguard.
            if (canDisableScreenLock)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            setupContentView();

            adapter = new AlertPagerAdapter(this, alerts);

            View layout = findViewById(Resources.Id.lyt);
            layout.setOnTouchListener(new PopupTouchListener(this));

            pager = (ViewPager) findViewById(Resources.Id.vpg);
            radioIndicator = (RadioLight) findViewById(Resources.Id.rdl);
            pageIndex = (PageIndex) findViewById(Resources.Id.pgi);

            // ViewPager treats a limit below 1 as 1, so one page on each side is still kept alive.
            pager.setOffscreenPageLimit(0);
            pager.setOnPageChangeListener(new PopupPageChangeListener(this));
            pager.setAdapter(adapter);
            // A fresh start reads the alert from the launching intent; a recreation rebuilds the
            // list from the saved instance state instead.
            if (savedInstanceState == null) {
                addAlertFromIntent(getIntent());
            } else {
                ArrayList list = savedInstanceState
                        .getParcelableArrayList("mAlerts");
                // Iterates from the end because addAlert inserts at the front. Saved [A, B, C] is
                // added as C, B, A, which gives back [A, B, C].
                for (int i = list.size() - 1; i >= 0; i--) {
                    addAlert((AlertInfo) list.get(i));
                }
            }
        }
    }

    private void setupContentView() {
        setContentView(Resources.Layout.activity_popup);
    }

    /**
     * Sets a page's outer background to the model's background resource, optionally with rounded
     * corners, at the model's transparency. Any failure, such as a non-numeric bgFile or a
     * drawable that is not a BitmapDrawable, is printed and leaves the layout's background in
     * place.
     */
    private void applyBackground(View popupView) {
        try {
            // bgFile holds a number that ProviderUris maps to a drawable resource id.
            int backgroundResId = ProviderUris.Backgrounds.getBackgroundRes(Integer.parseInt(popupModel.bgFile));
            Drawable drawable = getResources().getDrawable(backgroundResId);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            View lytOuter = popupView.findViewById(Resources.Id.lyt_outer);
            if (popupModel.roundedCorners) {
                Drawable roundDrawable = new BitmapDrawable(roundBitmap(bitmap));
                roundDrawable.setAlpha(popupModel.transparency);
                // setBackground is only available from API 16, so older platforms throw and fall
                // back to setBackgroundDrawable.
                try {
                    lytOuter.setBackground(roundDrawable);
                } catch (Throwable t) {
                    lytOuter.setBackgroundDrawable(roundDrawable);
                }
            } else {
                drawable.setAlpha(popupModel.transparency);
                try {
                    lytOuter.setBackground(drawable);
                } catch (Throwable t) {
                    lytOuter.setBackgroundDrawable(drawable);
                }
            }

            lytOuter.invalidate();
            lytOuter.refreshDrawableState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns whether an alert of the given type should be added as a new page.
    private boolean handleKeyAction(int type) {
        boolean result = true;

        // Type 5 removes the first type 4 alert and adds no page. Type 4 brings an existing type 4
        // alert to the front instead of adding a second one. Any other type is added normally.
        switch (type) {
            case 5:
                removeRemovableAlert();
                result = false;
                break;

            case 4:
                int index = findRemovableIndex();
                if (index >= 0) {
                    // A type 4 alert found at index 2 is removed and reinserted at 0, and the
                    // pager jumps to 0. If it is already at 0, nothing changes.
                    if (index > 0) {

                        result = false;
                        Object removed = alerts.remove(index);
                        pager.setCurrentItem(0);
                        alerts.add(0, removed);
                        adapter.notifyDataSetChanged();

                    } else {
                        result = false;

                    }
                }
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Index of the first type 4 alert in list order, or -1 if there is none.
     */
    private int findRemovableIndex() {
        int i = 0;
        for (Iterator iterator = alerts.iterator(); iterator.hasNext(); i++) {

            Object alert = (AlertInfo) iterator.next();
            AlertInfo info = ((AlertInfo) alert);

            if (info.type == 4) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the first type 4 alert, if any, and finishes the activity once the list is empty.
     */
    private void removeRemovableAlert() {

        int i = 0;
        for (Iterator iterator = alerts.iterator(); iterator.hasNext(); i++) {

            Object alert = (AlertInfo) iterator.next();
            AlertInfo info = ((AlertInfo) alert);

            if (info.type == 4) {
                // The adapter is detached, the item removed and a new adapter attached, so the
                // pager drops every page and re-creates them from the shortened list.
                pager.setAdapter(null);

                adapter = new AlertPagerAdapter(this, alerts);
                alerts.remove(i);

                pager.setAdapter(adapter);
                // The radio indicator is cleared and then gets one dot per remaining alert. For
                // example, 3 alerts left means three calls to updateIndicators.
                radioIndicator.clear();
                {
                    for (int j = 0; j < alerts.size(); j++) {
                        updateIndicators();
                    }
                }

                // The loop has to stop right after the removal, since the list was changed outside
                // the iterator and continuing would make it fail.
                break;
            }

        }

        if (alerts.size() == 0) {
            finish();
        }
    }

    /**
     * Removes the first alert with the given notification id, using the same adapter reset and
     * indicator rebuild as removeRemovableAlert. The activity only finishes when finishIfEmpty is
     * set and nothing is left, so a repeat alert can replace an old one without closing the popup.
     */
    final void removeAlertById(int notificationId, boolean finishIfEmpty) {

        int i = 0;
        for (Iterator iterator = alerts.iterator(); iterator.hasNext(); i++) {

            Object alert = (AlertInfo) iterator.next();
            AlertInfo info = ((AlertInfo) alert);

            if (info.notificationId == notificationId) {
                pager.setAdapter(null);

                adapter = new AlertPagerAdapter(this, alerts);
                alerts.remove(i);

                pager.setAdapter(adapter);
                radioIndicator.clear();
                {
                    for (int j = 0; j < alerts.size(); j++) {
                        updateIndicators();
                    }
                }

                break;
            }

        }

        if (finishIfEmpty && alerts.size() == 0) {
            finish();
        }
    }

    /**
     * Returns the first alert whose notification id matches, or null.
     */
    private AlertInfo findAlertById(int notificationId) {
        for (Iterator iterator = alerts.iterator(); iterator.hasNext(); ) {

            Object alert = (AlertInfo) iterator.next();
            AlertInfo info = ((AlertInfo) alert);

            if (info.notificationId == notificationId) {
                return info;
            }

        }
        return null;
    }

    /**
     * One alert as shown on a page. It is Parcelable so the list survives instance-state saving.
     */
    public static class AlertInfo implements Parcelable {
        int notificationId;
        int type;
        private String sender;
        String subject;
        private String body;
        String replyTo;
        private String clientPackage;
        private int accountId;
        private int notifyAction;

        /**
         * AlertInfoCreator rebuilds instances from a Parcel, which depends on the
         * AlertInfo(Parcel) read order.
         */
        public static final Parcelable.Creator CREATOR = new AlertInfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here (sender, subject, body, clientPackage, notifyAction, type,
         * accountId, notificationId, replyTo) must match the read order in AlertInfo(Parcel) exactly, or the fields are
         * restored into the wrong slots.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(sender);
            out.writeString(subject);
            out.writeString(body);
            out.writeString(clientPackage);
            out.writeInt(notifyAction);
            out.writeInt(type);
            out.writeInt(accountId);
            out.writeInt(notificationId);
            out.writeString(replyTo);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them.
         */
        public AlertInfo(Parcel in) {
            sender = in.readString();
            subject = in.readString();
            body = in.readString();
            clientPackage = in.readString();
            notifyAction = in.readInt();
            type = in.readInt();
            accountId = in.readInt();
            notificationId = in.readInt();
            replyTo = in.readString();
        }

        /**
         * Used by addAlertFromIntent, which fills in every field itself.
         */
        public AlertInfo() {
        }
    }

    /**
     * Forwards intents received by ActionReceiver into the same path as the launching intent.
     */
    class IntentListener implements ActionReceiver.ActionListener {
        @Override
        public void onAction(Intent intent) {
            addAlertFromIntent(intent);
        }
    }

    /**
     * Covers intents delivered to an already running popup; they add pages rather than starting a
     * new activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addAlertFromIntent(intent);
    }

    /**
     * Alerts are put into the bundle before super saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveAlerts(outState);
        super.onSaveInstanceState(outState);
    }

    private void saveAlerts(Bundle outState) {
        outState.putParcelableArrayList("mAlerts", alerts);
    }

    /**
     * Parses an alert from the intent extras and adds it at the front. Intents without extras are
     * ignored.
     */
    private void addAlertFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing type extra reads as 0, so such an alert is treated as email.
            int type = extras.getInt("type");
            if (!handleKeyAction(type))
                return;
            int notificationId = extras.getInt("notificationId");
            // Receiving the same notification id again replaces the old page. The old entry is
            // removed without finishing the activity, and the new one goes to the front.
            AlertInfo exists = findAlertById(notificationId);
            if (exists != null) {
                AppLog.info(TAG, "Removing repeat alert");
                removeAlertById(notificationId, false);
            }

            String sender = extras.getString("sender");
            String subject = extras.getString("subject");
            String body = extras.getString("body");
            String replyTo;

            // replyTo is never null; a missing extra becomes an empty string for the photo lookup.
            if (extras.containsKey("reply_to"))
                replyTo = extras.getString("reply_to");
            else
                replyTo = "";
            String clientPackage = extras.getString("emailClientPackage");
            int accountId = extras.getInt("accountId");

            AlertInfo info = new AlertInfo();
            info.notificationId = notificationId;
            info.sender = sender;
            info.subject = subject;
            info.body = body;
            info.replyTo = replyTo;
            info.clientPackage = clientPackage;
            info.accountId = accountId;
            info.type = type;
            // The open action is read from preferences now and stored with the alert, so a later
            // change of the preference does not affect alerts already shown.
            info.notifyAction = PreferenceManager.getDefaultSharedPreferences(this).getInt("notice_action", 1);
            addAlert(info);
        }
    }

    /**
     * Inserts the alert at index 0 and adds one indicator.
     */
    private void addAlert(AlertInfo info) {
        alerts.add(0, info);

        adapter.notifyDataSetChanged();
        updateIndicators();

        // With no more-menu window set, the pager is rebuilt so that the page the user was on
        // keeps its place after the insertion.
        if (moreWindow == null) {
            rebuildPager(true);

        } else {
            // With the menu set, the pager is left alone and the indicator is checked at the
            // current position plus one, the index where the viewed alert now sits.
            newAlertCount++;
            int itemPosition1 = currentPosition() + 1;

            radioIndicator.check(itemPosition1);
        }
    }

    private int currentPosition() {
        return pager.getCurrentItem();
    }

    /**
     * Adds one dot and one page-index entry per call. From 12 alerts on, the dots are hidden and
     * the page index is shown instead.
     */
    private void updateIndicators() {
        radioIndicator.add();
        pageIndex.add();

        if (alerts.size() >= 12) {
            radioIndicator.setVisibility(View.GONE);
            pageIndex.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches a new adapter and optionally shifts the current item to make up for an insert at
     * the front.
     */
    private void rebuildPager(boolean addCurrentItemOffset) {

        int oldPosition = currentPosition();
        final int itemPosition = oldPosition;
        adapter = new AlertPagerAdapter(PopupActivity.this, alerts);

        pager.setAdapter(adapter);

        if (addCurrentItemOffset) {
            // If the user was on page 2, the alert they were viewing is now at 3, so the pager
            // moves there. On page 0 it stays at 0, which shows the new alert.
            if (itemPosition != 0) {
                pager.setCurrentItem(itemPosition + 1, false);
            } else {
                pager.setCurrentItem(0, false);
            }

        }
    }

    /**
     * Resets the adapter so all pages are rebuilt, then jumps to the requested position without
     * animation.
     */
    final void showPage(int position) {
        adapter = new AlertPagerAdapter(PopupActivity.this, alerts);
        pager.setAdapter(adapter);

        pager.setCurrentItem(position, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Cleared before the receiver is unregistered, marking that no popup is showing.
        openedAt = 0;
        actionReceiver.unregister(this, intentListener);

        super.onDestroy();
    }

    /**
     * Checking the box turns popups off and records when, using time since boot, which resets on
     * reboot. Unchecking only turns them back on and leaves the stored time as it was.
     */
    public void onDisable(View view) {
        Log.i(TAG, "onDisable");

        CheckBox checkBox = (CheckBox) view;
        boolean disable = checkBox.isChecked();

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        if (disable) {
            sharedPreferences
                    .edit()
                    .putBoolean("show_popup_nofications", false)

                    .commit();
            sharedPreferences
                    .edit()
                    .putLong("show_popup_nofications_time",
                            SystemClock.elapsedRealtime()).commit();

        } else {
            sharedPreferences
                    .edit()
                    .putBoolean("show_popup_nofications", true)

                    .commit();
        }
    }

    /**
     * Runs the stored open action for the current alert, then finishes when close-after-open is
     * set or only one page is left.
     */
    public void onOpen(View view) {
        Log.i(TAG, "" + view.getId());
        int itemPosition = currentPosition();
        AlertInfo alertInfo = (AlertInfo) alerts.get(itemPosition);

        // Actions 0, 1 and 2 apply only to email and sms alerts; every other type opens
        // MainActivity2.
        if (alertInfo.type == 0
                || alertInfo.type == 1) {

            switch (alertInfo.notifyAction) {

                case 0: {
                    AppLog.info(TAG, "Notificaton Action: None");

                }
                break;

                case 1: {
                    AppLog.info(TAG, "Notificaton Action: Open eNotify");

                    ActivityHelper.startActivity(this, MainActivity2.class);
                }
                break;

                case 2: {
                    AppLog.info(TAG, "Notificaton Action: Open Mail");

                    // For email, the client package stored for the account in the provider is
                    // preferred, with the package sent in the intent as the fallback when that one
                    // is empty.
                    if (alertInfo.type == 0) {

                        String clientPackage = getClientPackage();
                        if (TextUtils.isEmpty(clientPackage))
                            clientPackage = alertInfo.clientPackage;
                        AlertUtils.launchEmailApp(this, alertInfo.accountId,
                                clientPackage);
                    } else {
                        // SMS alerts use the package from the sms_package_name preference, which
                        // is empty when it has not been set.
                        String clientPackage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sms_package_name", "");
                        AlertUtils.startEmailClient(this, clientPackage);
                    }

                }
                break;

                default: {
                    Log.e(TAG, "error");
                }

            }

        } else {
            ActivityHelper.startActivity(this, MainActivity2.class);
        }

        final boolean closeAfterOpen = PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean(
                        "popup_close_after_open", false);

        // With one or no pages left, there is nothing more to show, so the popup closes either
        // way.
        final boolean finish = closeAfterOpen || adapter.getCount() <= 1;
        if (finish) {
            finish();
        }
    }

    /**
     * Starts the reply screen for the alert on the current page.
     */
    public void onReply(View view) {
        Log.i(TAG, "" + view.getId());
        int pagerIndex = pager.getCurrentItem();

        AlertInfo info = (AlertInfo) alerts.get(pagerIndex);

        startReply(info);
    }

    /**
     * Looks up the client package of the current alert's account in the account provider. Returns
     * an empty string when no cursor or no row is returned, and closes the cursor on every path.
     */
    private String getClientPackage() {
        int pagerIndex = pager.getCurrentItem();

        AlertInfo info = (AlertInfo) alerts.get(pagerIndex);

        ContentResolver resolver = getContentResolver();
        Uri uri = ProviderUris.accountUri;
        String selection = "_id=?";
        String[] projection = null;
        String accountId = Integer.toString(info.accountId);

        String[] args = {accountId};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, args, null);
            if (cursor == null)
                return "";

            if (cursor.getCount() <= 0)
                return "";
            cursor.moveToFirst();
            String clientPackage = cursor
                    .getString(cursor.getColumnIndex("clientPackageName"));
            return clientPackage;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same account lookup as getClientPackage, but reads the icon column. Returns -1 when the
     * account is not found.
     */
    private int getIconType(AlertInfo info) {
        ContentResolver resolver = getContentResolver();
        Uri uri = ProviderUris.accountUri;
        String selection = "_id=?";
        String[] projection = null;
        String accountId = Integer.toString(info.accountId);

        String[] args = {accountId};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, args, null);
            if (cursor == null)
                return -1;

            if (cursor.getCount() <= 0)
                return -1;
            cursor.moveToFirst();
            int icon = cursor.getInt(cursor.getColumnIndex("icon"));
            return icon;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void onClose(View view) {
        Log.i(TAG, "" + view.getId());
        finish();
    }

    /**
     * Each exit or launch in this activity uses the same slide-in-left and slide-out-right
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Every finish path, including the ones inside removal and reply handling, goes through here
     * and gets the transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Every touch or key press on the popup sends a sync broadcast.
     */
    @Override
    public void onUserInteraction() {
        AlertUtils.broadcastSyncAction(this);
    }

    /**
     * Opens the more menu below the anchor. Its entries depend on the current alert's type: reply
     * for email and sms, and mark read, archive and delete only for email. Any exception while
     * building it is printed and no menu is shown.
     */
    public void onMore(View anchor) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View anchorLayout = inflater.inflate(Resources.Layout.popup_more, null,
                    false);

            moreWindow = new PopupWindow(getApplicationContext());
            moreWindow.setTouchable(true);
            moreWindow.setFocusable(true);
            moreWindow.setOutsideTouchable(true);
            moreWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            moreWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // This later call wins over the earlier setOutsideTouchable(true), so outside touches
            // are not delivered to the menu.
            moreWindow.setOutsideTouchable(false);
            moreWindow.setContentView(anchorLayout);

            // Setting moreWindow here changes how addAlert treats alerts arriving while the menu
            // exists.
            moreWindow.showAsDropDown(anchor, 0, 0);
            moreWindow.setOnDismissListener(new PopupDismissListener(this));

            TextView text = (TextView) anchorLayout
                    .findViewById(Resources.Id.txt_disable);

            // The toggle's label reflects the show_popup_nofications preference, which defaults to
            // enabled.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "show_popup_nofications", true)) {
                text.setText(Resources.String.disable_popup);
            } else {
                text.setText(Resources.String.enable_popup);
            }

            text.setOnClickListener(new PopupToggleClickListener(this));

            int pagerIndex = pager.getCurrentItem();

            AlertInfo info = (AlertInfo) alerts.get(pagerIndex);

            if (info.type == 0
                    || info.type == 1) {
                {
                    View textView = (View) anchorLayout
                            .findViewById(Resources.Id.txt_reply);
                    textView.setVisibility(View.VISIBLE);
                    View separator = (View) anchorLayout
                            .findViewById(Resources.Id.div_reply);
                    separator.setVisibility(View.VISIBLE);

                    separator.invalidate();

                    textView.setOnClickListener(new PopupReplyClickListener(
                            this, info));

                }
            }

            if (info.type == 0) {

                View textView = (View) anchorLayout
                        .findViewById(Resources.Id.txt_mark_as_read);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new PopupCommandClickListener(this,
                        info));

            }

            // The archive entry is wired to PopupSearchClickListener with the current alert.
            if (info.type == 0) {

                View textView = (View) anchorLayout
                        .findViewById(Resources.Id.txt_archive);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new PopupSearchClickListener(this,
                        info));
            }

            if (info.type == 0) {

                View textView = (View) anchorLayout
                        .findViewById(Resources.Id.txt_delete_message);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new PopupDeleteClickListener(this,
                        info));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the notification seen in the background, then shows a toast and a result vibration on
     * the UI thread. The outcome is kept in a field because the result type is Void.
     */
    class MarkReadTask extends AsyncTask<String, Integer, Void> {
        boolean marked;
        int notificationId;

        @Override
        protected Void doInBackground(String... params) {
            return markMailRead(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showMarkReadResult(result);
        }

        public MarkReadTask(int notificationId) {
            this.notificationId = notificationId;

        }

        /**
         * The notification id is passed as a string; the params are not used.
         */
        protected Void markMailRead(String... params) {
            marked = AlertUtils.markNotificationSeen(
                    getApplicationContext(), Integer.toString(notificationId));
            return null;
        }

        protected void showMarkReadResult(Void result) {
            if (marked) {
                ActivityHelper.showToast(PopupActivity.this, "Marked as Read", Toast.LENGTH_SHORT);

            } else {
                ActivityHelper.showToast(PopupActivity.this, "Cannot Mark as Read", Toast.LENGTH_SHORT);

            }
            AlertUtils.vibrateForSendResult(
                    getApplicationContext(), marked);

        }
    }

    /**
     * Same pattern as MarkReadTask, but archives the message tied to the notification id.
     */
    class ArchiveTask extends AsyncTask<String, Integer, Void> {

        boolean archived;
        int notificationId;

        @Override
        protected Void doInBackground(String... params) {
            return archiveMail(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showArchiveResult(result);
        }

        public ArchiveTask(int notificationId) {
            this.notificationId = notificationId;

        }

        protected Void archiveMail(String... params) {
            archived = AlertUtils.archiveNotificationMessage(
                    getApplicationContext(), Integer.toString(notificationId));
            return null;
        }

        protected void showArchiveResult(Void result) {
            if (archived) {
                ActivityHelper.showToast(PopupActivity.this, "Archived", Toast.LENGTH_SHORT);

            } else {
                ActivityHelper.showToast(PopupActivity.this, "Cannot Archive", Toast.LENGTH_SHORT);

            }
            AlertUtils.vibrateForSendResult(
                    getApplicationContext(), archived);

        }
    }

    /**
     * Same pattern as MarkReadTask, but deletes the message tied to the notification id.
     */
    class DeleteTask extends AsyncTask<String, Integer, Void> {
        boolean deleted;
        int notificationId;

        @Override
        protected Void doInBackground(String... params) {
            return deleteMail(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showDeleteResult(result);
        }

        public DeleteTask(int notificationId) {
            this.notificationId = notificationId;

        }

        protected Void deleteMail(String... params) {
            deleted = AlertUtils.deleteNotificationMessage(getApplicationContext(),
                    Integer.toString(notificationId));
            return null;
        }

        protected void showDeleteResult(Void result) {

            if (deleted) {
                ActivityHelper.showToast(PopupActivity.this, "deleted", Toast.LENGTH_SHORT);

            } else {
                ActivityHelper.showToast(PopupActivity.this, "cannot delete", Toast.LENGTH_SHORT);

            }
            AlertUtils.vibrateForSendResult(getApplicationContext(),
                    deleted);

        }
    }

    /**
     * Builds and shows a two-button dialog: the positive button opens settings through
     * PopupSettingsClickListener and the negative one closes it through
     * PopupDialogDismissListener. The dialog is returned so the caller can dismiss it.
     */
    public AlertDialog showAlertDialog(final Activity activity,
                                       final String title, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Resources.String.open_wearmail),
                new PopupSettingsClickListener(this));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(Resources.String.close),
                new PopupDialogDismissListener(this));
        dialog.show();
        return dialog;
    }

    /**
     * Reads the active popup style row into a model. When there is no cursor or no row, the model
     * is returned with its default values. The cursor is closed on every path.
     */
    private PopupEditorFragment.Model loadModel() {
        PopupEditorFragment.Model model = new PopupEditorFragment.Model();
        Cursor cursor = null;
        try {
            cursor = queryActiveModelCursor();
            if (cursor == null || cursor.getCount() == 0)
                return model;
            cursor.moveToFirst();
            model.bgFile = cursor.getString(cursor
                    .getColumnIndex("bg_file"));
            model.bgFileType = cursor.getInt(cursor
                    .getColumnIndex("bg_file_type"));

            // bg_transparency is used later as an alpha from 0 (invisible) to 255 (opaque).
            model.transparency = cursor.getInt(cursor
                    .getColumnIndex("bg_transparency"));

            model.buttonColor = (cursor.getInt(cursor
                    .getColumnIndex("button_color")));
            model.buttonTextColor = (cursor.getInt(cursor
                    .getColumnIndex("button_text_color")));

            model.dividerColor = (cursor.getInt(cursor
                    .getColumnIndex("separator_color")));
            // The subject columns fill the message fields and the sender columns fill the title
            // fields, which match the subject and sender views on each page.
            model.messageTextColor = (cursor.getInt(cursor
                    .getColumnIndex("subject_text_color")));
            model.messageTextSize = (cursor.getInt(cursor
                    .getColumnIndex("subject_text_size")));

            // Only a stored value of exactly 1 turns on rounded corners.
            model.roundedCorners = cursor.getInt(cursor
                    .getColumnIndex("corners")) == 1;

            model.titleTextColor = (cursor.getInt(cursor
                    .getColumnIndex("sender_text_color")));
            model.titleTextSize = (cursor.getInt(cursor
                    .getColumnIndex("sender_text_size")));

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    private Cursor queryActiveModelCursor() {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The active popup style id defaults to 1 when it has not been chosen.
        int activeModelId = prefs.getInt("active_popup_id", 1);
        String id = Integer.toString(activeModelId);

        Cursor cursor = null;
        if (id != null) {
            ContentResolver resolver = getContentResolver();
            Uri uri = ProviderUris.popupUri;
            String selection = "_id=?";
            String[] projection = null;

            String[] args = {id};
            cursor = resolver.query(uri, projection, selection, args, null);
            return cursor;
        } else
            return cursor;
    }

    /**
     * Returns a copy of the bitmap with corners rounded to a radius of 12 pixels and transparent
     * outside them. The output has the same width and height as the input.
     */
    public static Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so anything outside the rounded rectangle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was drawn,
        // which cuts off the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Opens ReplyActivity for the alert, passing a command of 0 and the notification id. Request
     * code 5 is what onActivityResult checks.
     */
    private void startReply(AlertInfo info) {
        int notificationId = info.notificationId;
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putInt("com.pelnozo.wearmail.action_status_action_cmd", 0);
        bundle.putInt("com.pelnozo.wearmail.action_status_action_notification_info_id", notificationId);
        intent = new Intent();
        intent.setComponent(new ComponentName(this, ReplyActivity.class));
        intent.putExtras(bundle);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 5: {
                if (resultCode == RESULT_OK) {

                    final boolean closeAfterSend = prefs.getBoolean(
                            "popup_close_after_reply", true);
                    // On a successful reply with close-after-reply on (the default), a single
                    // remaining alert closes the popup. Otherwise only the current alert is
                    // removed, and the popup closes if that leaves the list empty.
                    if (closeAfterSend) {
                        if (alerts.size() == 1) {
                            finish();
                        } else {
                            int itemPosition = currentPosition();
                            AlertInfo info = (AlertInfo) alerts
                                    .get(itemPosition);

                            removeAlertById(info.notificationId, true);

                        }
                    }
                }
            }
            break;

            default:
                break;
        }
    }

}
