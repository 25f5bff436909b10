/*
 * Lets the user pick an app from a list of installed mail clients or, in the other mode, SMS apps.
 * onCreate reads the row id and mode from the intent extras, shows a progress layout and starts a
 * background task that fetches the matching ResolveInfo list through AlertUtils. When the task
 * finishes, the list is bound to ResolveInfoAdapter and the progress layout is hidden. Two save
 * methods write a package name, either to the account row matching the id through the content
 * provider or to default shared preferences, and the remember flag mirrors a checkbox.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AppLog;

import java.util.List;

public class ClientActivity extends BaseActivity {
    static final String TAG = ClientActivity.class.getName();
    /**
     * Raw list of ResolveInfo entries, filled on the background thread by loadPackages and read on
     * the main thread when the adapter is built.
     */
    private List packages;
    private ListView listView;
    /**
     * Static, so it is shared by every instance: it is true between onStart and onStop, and any
     * instance stopping sets it back to false.
     */
    public static boolean isStarted = false;
    /**
     * Holds the running load task so onDestroy can cancel it; showPackages sets it back to null
     * once loading completes.
     */
    AsyncTask loadTask;

      /* Constants */
    public static String EXTRA_TYPE = "type";

    /**
     * Values read from the EXTRA_TYPE extra: MODE_DEFAULT lists mail clients, and any other value,
     * MODE_OTHER included, lists SMS apps.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_OTHER = 1;
    View progressLayout, listLayout;
    /**
     * Id of the account row that saveClientPackage updates. It is -1 when extras exist without an
     * id, and stays 0 when the intent carries no extras at all.
     */
    int rowId;
    /**
     * Set by onRemember from the checkbox state; starts false.
     */
    boolean remember = false;
    int mode;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            // If the intent has no extras, getExtras returns null and getInt throws. The catch
            // then leaves rowId and mode at 0, so the screen falls back to listing mail clients.
            try {
                final Bundle args = intent.getExtras();
                rowId = args.getInt( "id", -1 );
                mode = args.getInt(EXTRA_TYPE, MODE_DEFAULT);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        getWindow().setBackgroundDrawableResource(R.drawable.dark_bg);
        setContentView(R.layout.activity_client);
        listView = (ListView) findViewById(android.R.id.list);
        // The task starts before the layouts are looked up. This works because onPostExecute is
        // posted to the main thread and cannot run until onCreate returns, by which time the
        // fields below are set.
        loadTask = new LoadPackagesTask().execute(new Void[0]);

        listLayout = findViewById(R.id.lst_lyt);
        // The list stays hidden and the progress layout visible until showPackages swaps them.
        listLayout.setVisibility(View.GONE);
        progressLayout = findViewById(R.id.prb_lyt);
        progressLayout.setVisibility(View.VISIBLE);
        listView.setSelector(android.R.color.transparent);
        // Row taps go to ClientItemClickListener, which is given this activity.
        listView.setOnItemClickListener(new ClientItemClickListener( this ));
    }

    /**
     * The Void result carries no data; the loaded list travels from the background step to the
     * main-thread step through the packages field.
     */
    private class LoadPackagesTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... objects) {
            return loadPackages((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPackages((Void) o);
        }

        /**
         * Queries mail clients when mode is MODE_DEFAULT and SMS apps otherwise, stores the list
         * in packages and returns null.
         */
        protected Void loadPackages(Void... params) {
            if (mode == MODE_DEFAULT){
                packages = AlertUtils.getMailClientApps(getApplicationContext(), false);
            } else {
                packages = AlertUtils.getSmsApps(getApplicationContext(), false);
            }
            return null;
        }

        /**
         * Runs on the main thread after the load. It builds the adapter over packages, shows the
         * list in place of the progress layout and clears loadTask so onDestroy has nothing to
         * cancel.
         */
        protected void showPackages(Void x) {
            adapter = new ResolveInfoAdapter(ClientActivity.this, packages);
            listView.setAdapter(adapter);
            listLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            loadTask = null;
        }
    }

    /**
     * Writes appName into the clientPackageName column of the account row whose _id equals rowId;
     * for rowId 5 the selection arguments are {"5"}. An update count of 0 or less, as when no row
     * has the id -1, is only logged.
     */
    final void saveClientPackage(final String appName){
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "clientPackageName", appName );
        String selection = "_id=?";
        int result = contentResolver.update(ProviderUris.accountUri, contentValues, selection,
                new String[] { Integer.toString(rowId) });
        if (result <= 0){
            AppLog.error(TAG, "remember decision failed");
        }
    }

    /**
     * Stores appName under sms_package_name in the default shared preferences; commit writes
     * synchronously on the calling thread.
     */
    final void saveSmsPackage(final String appName){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sms_package_name", appName ).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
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
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onDestroy() {
        try {
            // Cancelling with interruption stops the load, and a cancelled AsyncTask skips
            // onPostExecute, so showPackages does not touch the views of a destroyed activity. Any
            // exception here is printed and destruction continues.
            if ((loadTask != null) && !loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch ( Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, finish and every activity started from here play the same slide-in-left,
        // slide-out-right transition, applied right after the call that triggers it.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void startActivity (Intent intent){
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish (){
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Records the checkbox state in remember; the view passed in must be a CheckBox or the cast
     * throws.
     */
    public void onRemember(View v){
        remember = ((CheckBox)v).isChecked();
    }

    ResolveInfoAdapter adapter;
    /**
     * Draws one row_icon_text row per ResolveInfo, showing the app icon and a readable label.
     */
    public class ResolveInfoAdapter extends ArrayAdapter {

        public ResolveInfoAdapter(Context context, List resolveInfoList) {
            super(context, R.layout.row_icon_text, resolveInfoList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when the list supplies one and inflates a new row only
            // otherwise.
            if (view == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.row_icon_text, null);
            }
            ResolveInfo resolveInfo = (ResolveInfo) getItem(position);
            PackageManager pm = getPackageManager();
            Drawable icon = null;
            // Icon loading errors are swallowed, and a failure or null icon falls back to
            // ic_android. The package name is logged each time a row is drawn.
            try{
                icon = resolveInfo.activityInfo.loadIcon(pm);
                Log.e( TAG, resolveInfo.activityInfo.packageName );
            } catch ( Exception ex ){
                // ignore
            }
            if (icon == null){
                icon = getResources().getDrawable( R.drawable.ic_android );
            }
            ImageView icon_view = (ImageView) view.findViewById(R.id.img_icon);
            icon_view.setImageDrawable(icon);
            TextView text_view = (TextView) view.findViewById(R.id.txt_text);
            String label = AlertUtils.getAppLabel( ClientActivity.this, resolveInfo.activityInfo.packageName );
            // When no app label is found, the package name is shown instead, and in mail mode the
            // package name None is replaced by the generic email chooser string. With no label and
            // an empty package name, no fallback applies.
            if ( (label == null) && !TextUtils.isEmpty(resolveInfo.activityInfo.packageName) ){
                label = resolveInfo.activityInfo.packageName;
                if ((mode == MODE_DEFAULT) && label.equals("None")){
                    label = getString( R.string.generic_android_email_chooser );
                }
            }
            text_view.setText( label );
            // The row background is chosen from its position within the total count by
            // AlertUtils.RowViews.applyListBackground.
            AlertUtils.RowViews.applyListBackground( getCount(), position, view );
            return view;
        }
    }

}
