/*
 * Shows a list of installed apps, either mail clients or SMS apps, so the user can pick one by
 * package name. onCreateView builds the list and progress views and wires row taps and the cancel
 * button. onActivityCreated then starts PackageLoadTask, which fetches the app list off the main
 * thread. When loading finishes, the task fills PackageAdapter and swaps the progress view for the
 * list. Selections and cancels reach the caller only through the PackageListener in listener,
 * which the sibling listener classes read directly. A null result from loading closes the dialog
 * instead.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.AppLog;

/**
 * Dialog fragment used to choose a package.
 */
public class AppPickerDialog extends WebAdDialogFragment {

    static final String TAG = AppPickerDialog.class.getName();
    /**
     * Package-visible so AppItemClickListener and AppCancelListener can reach it; may be null, in
     * which case taps on rows do nothing.
     */
    PackageListener listener;
    private ListView listView;
    /**
     * Null until the load task finishes; AppItemClickListener reads rows from it, which works
     * because the list has no rows to tap before then.
     */
    PackageAdapter adapter;
    View listLayout;
    View progressLayout;
    /**
     * The running load; cleared in onPostExecute and cancelled in onDestroy if still set.
     */
    AsyncTask loadTask;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; stays null if loading threw.
     */
    private List packages;
    /**
     * Read from the "type" argument: 0 selects mail clients and any other value selects SMS apps;
     * it stays 0 when there are no arguments.
     */
    private int type;

    public interface PackageListener {
        void onPackageSelected(DialogFragment dialog, String packageName);

        void onCancelled(DialogFragment dialog);
    }

    private class PackageLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (type == 0) {
                    packages = AlertUtils.getMailClientApps(getActivity().getApplicationContext(), false);
                } else {
                    packages = AlertUtils.getSmsApps(getActivity().getApplicationContext(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after loading. It relies on listView, listLayout and
         * progressLayout having been set by onCreateView, which starting the task in
         * onActivityCreated ensures.
         */
        protected void onPostExecute(Void result) {
            if (packages == null) {
                // Got an exception, dangerous stuff.
                AppLog.log(TAG, "Package manager died: Could not get list of apps");

                getDialog().dismiss();
            } else {
                adapter = new PackageAdapter(getActivity(), packages);

                listView.setAdapter(adapter);
                listLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            // Clearing the reference tells onDestroy there is nothing left to cancel.
            loadTask = null;
        }

    }

    public class PackageAdapter extends ArrayAdapter<ResolveInfo> {

        public PackageAdapter(Context context, List packages) {
            super(context, Resources.Layout.row_icon_text, packages);
        }

        /**
         * Populates new items in the list.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Resources.Layout.row_icon_text, null);
            }

            ResolveInfo info = getItem(position);

            PackageManager pm = view.getContext().getPackageManager();
            Context context = view.getContext();

            Drawable icon = null;

            try {
                icon = info.activityInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Falls back to the library launcher icon when the app's icon could not be loaded; if
            // that also fails, the image is set to null.
            if (icon == null) {
                try {
                    icon = AppPickerDialog.this.getActivity()
                            .getResources().getDrawable(Resources.Drawable.ic_launcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ImageView imageView = (ImageView) view.findViewById(Resources.Id.img_icon);

            imageView.setImageDrawable(icon);

            TextView textView = (TextView) view.findViewById(Resources.Id.txt_text);

            String label = AlertUtils.getAppLabel(getSherlockActivity(), info.activityInfo.packageName);

            // When no app label is found, the special package name "None" shows the prompt_me
            // string and any other name shows the name itself; an empty or null name leaves the
            // label null.
            if (label == null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                if (info.activityInfo.packageName.equals("None")) {
                    label = context.getString(Resources.String.prompt_me);
                } else {
                    label = info.activityInfo.packageName;
                }
            }

            textView.setText(label);

            AlertUtils.RowViews.applyListBackground(getCount(), position, view);

            return view;
        }

    }

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns the listener directly; the "type" argument must be set separately through
     * setArguments before showing, or mail clients are listed.
     */
    public static AppPickerDialog newInstance(PackageListener listener) {
        AppPickerDialog d = new AppPickerDialog();
        d.listener = listener;

        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);

        Bundle args = getArguments();

        if (args != null) {
            this.type = args.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Resources.Layout.dialog_list, container, false);

        Dialog dialog = getDialog();
        dialog.setTitle(Resources.String.dialog_client_title);

        listView = (ListView) view.findViewById(Resources.Id.lst);
        listLayout = view.findViewById(Resources.Id.lst_lyt);
        // The list stays hidden and the progress view visible until onPostExecute swaps them.
        listLayout.setVisibility(View.GONE);
        progressLayout = view.findViewById(Resources.Id.prb_lyt);
        progressLayout.setVisibility(View.VISIBLE);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new AppItemClickListener(this));

        Button cancel = (Button) view.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new AppCancelListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // We do this to delay time consuming task
        loadTask = new PackageLoadTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Cancels a load still in flight so onPostExecute does not run for a destroyed
            // fragment; cancel(true) may also interrupt the background thread.
            if(loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
