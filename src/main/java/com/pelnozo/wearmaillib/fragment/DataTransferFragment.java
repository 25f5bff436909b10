/*
 * Screen for exporting and importing profile data. Two toggle rows in a merged list set bits in
 * transferWhat: 2 for account data and 4 for alert data. The export button starts an ExportTask
 * with that mask. An import starts an ImportTask, either from an "import_file" argument on first
 * creation or from a picked file delivered to onActivityResult. One task at a time is tracked in
 * currentTask: starting an import cancels the previous task, and each task clears the field when
 * it finishes. Each task shows a non-cancelable progress dialog, calls ProfileTransfer off the UI
 * thread, and reports back through a share chooser, a toast or an alert dialog.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.ProfileTransfer;
import com.pelnozo.wearmaillib.Resources;

import java.io.File;
import java.util.Locale;

public class DataTransferFragment extends SherlockListFragment {

    private static final String logTag = DataTransferFragment.class
            .getName();

    private ActionBar actionBar;

    /**
     * Holds the section header and both toggle rows. It is filled by setupOptions during onCreate
     * and attached to the list in onActivityCreated.
     */
    private MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * Bit mask of what to export: 2 for account data, 4 for alert data, and 0 when nothing is
     * chosen. It is package-visible so ExportClickListener can read it, and it is saved across
     * recreation under "mTransferWhat".
     */
    int transferWhat;
    /**
     * The running export or import task, or null. A new import replaces it, each task's
     * onPostExecute clears it, and onDestroy cancels it.
     */
    AsyncTask currentTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored before setupOptions runs, so the toggles start out checked to match
        // the saved mask.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        setHasOptionsMenu(true);
        setupOptions();

        // check for intent data
        Bundle args = getArguments();
        // Runs only on first creation. On recreation savedInstanceState is non-null, so the same
        // argument file is not imported a second time.
        if (savedInstanceState == null && args != null && args.containsKey("import_file")) {
            // data transfer
            String filePath = args.getString("import_file");
            if (!TextUtils.isEmpty(filePath)) {
                // popup with progress
                if (currentTask != null && !currentTask.isCancelled()) {
                    // cancel(true) may interrupt the running task's thread. A cancelled AsyncTask
                    // calls onCancelled instead of onPostExecute.
                    currentTask.cancel(true);
                }
                // execute() returns the task itself, which is kept so it can be cancelled later.
                currentTask = new ImportTask(filePath).execute();
            }
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(logTag, "onCreateView()");
        // Inflated without a parent view. The two buttons get listeners that hold a reference to
        // this fragment.
        rootView = inflater.inflate(Resources.Layout.fragment_transfer, null);
        rootView.findViewById(Resources.Id.btn_export).setOnClickListener(
                new ExportClickListener(this));
        rootView.findViewById(Resources.Id.btn_import).setOnClickListener(
                new ImportClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setSubtitle(Resources.String.data_transfer);
        // The spacer header is added before setListAdapter, as older ListView versions require,
        // and it is passed as not selectable.
        getListView().addHeaderView(
                AlertUtils.RowViews.createSpaceRow(getActivity()), null, false);
        setListAdapter(mergeAdapter);
        // A transparent selector means tapping a toggle row shows no highlight.
        getListView().setSelector(android.R.color.transparent);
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the mask is saved; a running task and its dialog are not.
     */
    private void saveState(Bundle outState) {
        outState.putInt("mTransferWhat", transferWhat);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Defaults to 0, meaning no data type is chosen.
        transferWhat = savedInstanceState.getInt("mTransferWhat", 0);
    }

    @Override
    public void onDestroy() {

        // Cancels any running task and dismisses its progress dialog here, because a cancelled
        // task never reaches onPostExecute, where the dialog is normally dismissed.
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
            dismissTaskDialog(currentTask);
        }

        // cleanup existing file
        String extStoreringLocation = Environment.getExternalStorageDirectory()
                .getPath();
        String attachmentLocation = extStoreringLocation + "/"
                + "export.ent";
        // This is the same fixed path ExportTask shares. deleteOnExit removes the file only when
        // the virtual machine exits, not at this point.
        File exportFile = new File(attachmentLocation);
        if (exportFile.exists()) {
            exportFile.deleteOnExit();
        }
        super.onDestroy();
    }

    /**
     * Reads the progress dialog of either task type; both are inner classes, so their private
     * fields are reachable. Any other task type leaves dialog null, and nothing is dismissed.
     */
    private void dismissTaskDialog(AsyncTask task) {
        ProgressDialog dialog = null;
        if (task instanceof ExportTask) {
            dialog = ((ExportTask) task).progressDialog;
        } else if (task instanceof ImportTask) {
            dialog = ((ImportTask) task).progressDialog;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result for request code 21, which is treated as a chosen import file. Other
        // request codes and a null Intent are ignored.
        if (requestCode == 21
                && data != null) {
            // import file selected
            Uri importUri = data.getData();
            if (importUri != null) {

                String importFile = importUri.getPath();
                // Accepts any path whose lower-cased form contains "ent" anywhere, for example
                // "/sdcard/export.ent". An empty path, or a null Uri, gives a generic toast
                // instead.
                if (!TextUtils.isEmpty(importFile)
                        && importFile.toLowerCase(Locale.getDefault())
                                .contains("ent")) {

                    if (currentTask != null && !currentTask.isCancelled()) {
                        currentTask.cancel(true);
                    }
                    currentTask = new ImportTask(importFile)
                            .execute();
                } else {
                    ActivityHelper.toastGenericProblem(getActivity());
                }
            } else {
                ActivityHelper.toastGenericProblem(getActivity());
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the home (up) item is handled, and it closes the activity. Every other item returns
        // false so other handlers can take it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Builds a header and two toggle rows. onListItemClick tests the row view ids set here, and
     * each checkbox starts from its bit in transferWhat. It uses getActivity(), so it must run
     * after the fragment is attached, as it does from onCreate.
     */
    private void setupOptions() {
        mergeAdapter.addView(AlertUtils.RowViews.createHeaderRowText(
                getActivity(), getString(Resources.String.data_transfer_options)));
        View view = AlertUtils.RowViews.createToggleRow(getActivity(),
                Resources.String.account_data);
        view.setId(Resources.Id.account_data);
        view.setBackgroundResource(Resources.Drawable.selector_list_top);

        // Passing true marks the row as enabled, so list clicks on it reach onListItemClick.
        mergeAdapter.addView(view, true);

        CompoundButton checkBox = (CompoundButton) view
                .findViewById(Resources.Id.chk);
        checkBox.setChecked((transferWhat & 2) == 2);

        view = AlertUtils.RowViews.createToggleRow(getActivity(),
                Resources.String.alert_data);
        view.setId(Resources.Id.alert_data);
        view.setBackgroundResource(Resources.Drawable.selector_list_bottom);

        mergeAdapter.addView(view, true);

        checkBox = (CompoundButton) view.findViewById(Resources.Id.chk);
        checkBox.setChecked((transferWhat & 4) == 4);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row's view id replaces the adapter id, and super receives that replaced id.
        id = v.getId();

        if (id == Resources.Id.account_data) {
            toggleAccountOption(v);
        } else if (id == Resources.Id.alert_data) {
            toggleAlertOption(v);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Flips the row's checkbox and mirrors it in bit 2. With a mask of 6, unchecking gives 6 & ~2
     * = 4, and checking again gives 4 | 2 = 6.
     */
    private void toggleAccountOption(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);
        boolean isChecked = !chk.isChecked();
        chk.setChecked(isChecked);
        if (isChecked)
            transferWhat |= 2;
        else
            transferWhat &= ~2;
    }

    /**
     * Uses the same pattern for bit 4: starting from 2, checking gives 2 | 4 = 6, and unchecking
     * gives 6 & ~4 = 2.
     */
    private void toggleAlertOption(View v) {
        CompoundButton chk = (CompoundButton) v.findViewById(Resources.Id.chk);

        boolean isChecked = !chk.isChecked();
        chk.setChecked(isChecked);
        if (isChecked)
            transferWhat |= 4;
        else
            transferWhat &= ~4;

    }

    /**
     * Shows a blocking progress dialog and exports the selected data. It then offers "export.ent"
     * at the external storage root through a share chooser, or on a failed write shows a toast.
     */
    class ExportTask extends AsyncTask<Void, Void, Void> {
        /**
         * The application context passed in by ExportClickListener, used for the export call in
         * the background.
         */
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute to choose between the share chooser and
         * a toast.
         */
        private boolean exported;

        ExportTask(Context context, int transferWhat) {
            super();
            this.context = context;
            // Writes the mask into the outer field rather than keeping a copy in the task;
            // doInBackground then reads that outer field.
            DataTransferFragment.this.transferWhat = transferWhat;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(Resources.String.transfer_data_title);
            progressDialog.setMessage(getActivity().getString(
                    Resources.String.transfer_data_message));
            // Not cancelable, so the user cannot back out while the export runs. onPostExecute or
            // onDestroy dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // transfer stuff here
            try {
                // A fixed 2.5 second pause before exporting. An interrupt, such as one from
                // cancel(true), is swallowed and only ends the wait early.
                Thread.sleep(2500);
            } catch (Exception ex) {
            }
            exported = ProfileTransfer.exportData(context, transferWhat);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A failed export offers no file: a generic toast is shown instead.
            if (!exported) {
                ActivityHelper.toastGenericProblem(getActivity());
                currentTask = null;
                return;
            }
            // send intent
            String extStoreringLocation = Environment
                    .getExternalStorageDirectory().getPath();
            // The shared file is taken from this fixed path on external storage, the same path
            // that onDestroy marks for deletion.
            String attachmentLocation = extStoreringLocation + "/"
                    + "export.ent";
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(attachmentLocation)));

            i.putExtra(Intent.EXTRA_SUBJECT,
                    getString(Resources.String.wearmail_transfer_file));
            i.putExtra(Intent.EXTRA_TEXT,
                    getString(Resources.String.wearmail_transfer_file));
            // Wrapping the Intent in createChooser shows the app picker even when only one app can
            // handle ACTION_SEND.
            startActivity(Intent.createChooser(i,
                    getString(Resources.String.send_transfer_file)));
            currentTask = null;
        }
    }

    /**
     * Imports the file at filePath behind a non-cancelable progress dialog, then reports the
     * ProfileTransfer result code in an alert dialog.
     */
    class ImportTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private String filePath;
        /**
         * The result code from ProfileTransfer.importData, compared against its resultOk,
         * resultNoData and resultVersionMismatch constants.
         */
        private int importResult;
        private Context appContext;

        ImportTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(Resources.String.import_data_title);
            // The application context is taken here, on the UI thread while the activity is
            // attached, so doInBackground does not need to call getActivity().
            appContext = getActivity().getApplicationContext();
            progressDialog.setMessage(getActivity().getString(
                    Resources.String.import_data_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // transfer stuff here
            try {
                // A fixed one second pause before importing. An interrupt ends the pause early,
                // and the import still runs.
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
            importResult = ProfileTransfer.importData(appContext, filePath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The no-data and version-mismatch codes keep the success title but show a failure
            // message. Any other code that is not resultOk uses the failure title and message.
            if (importResult == ProfileTransfer.resultOk) {
                showDialog(getString(Resources.String.import_success_title),
                        getString(Resources.String.import_success_message));
            } else if (importResult == ProfileTransfer.resultNoData) {
                showDialog(getString(Resources.String.import_success_title),
                        getString(Resources.String.import_fail_load));
            }else if (importResult == ProfileTransfer.resultVersionMismatch) {
                showDialog(getString(Resources.String.import_success_title),
                        getString(Resources.String.import_fail_version));
            }else {
                showDialog(getString(Resources.String.import_fail_title),
                        getString(Resources.String.import_fail_message));
            }
            currentTask = null;
        }
    }

    /**
     * Builds an alert with a single positive button labelled with the platform's "yes" string. Its
     * DismissListener only dismisses the dialog.
     */
    private void showDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(android.R.string.yes), new DismissListener(this));
        alertDialog.show();
    }

}
