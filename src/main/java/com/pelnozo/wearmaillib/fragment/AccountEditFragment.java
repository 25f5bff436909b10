/*
 * Edits one mail account's settings as a list of tappable rows. Every value lives in a parcelable
 * Model that survives recreation and is written to the account content provider on save. onCreate
 * either loads an existing account or inserts a hidden placeholder row with defaults, so folders
 * have an account id to point at; onDestroy deletes that row if it is still hidden. Row taps open
 * dialog fragments whose listeners update the Model, set its dirty flag and refresh the row's
 * preview text. Background tasks test the incoming, outgoing or EWS connection; a successful check
 * unlocks saving a new account and, for push-capable types, syncs the server's folders into the
 * folder table, which a CursorLoader shows as checkable rows.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.dialog.AppPickerDialog;
import com.pelnozo.wearmaillib.dialog.FolderDialog;
import com.pelnozo.wearmaillib.dialog.IconDialog;
import com.pelnozo.wearmaillib.dialog.IntervalDialog;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.mail.MailHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Iterator;
import java.util.List;

import javax.mail.Folder;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate fills the Model and creates the adapters,
 * onActivityCreated builds the rows and attaches the MergeAdapter, and the folder loader is only
 * started from inside buildList. Every edit path ends in the Model; only saveAccount,
 * updateAccountQuietly, createAccount and the folder helpers touch the provider.
 */
public class AccountEditFragment extends SherlockListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = AccountEditFragment.class.getName();

    /**
     * The id is derived from AccountFragment's class hash, not this class. initLoader is called on
     * the activity's LoaderManager, so this value must differ from any other loader id used in the
     * same activity.
     */
    private static final int LOADER_ID = AccountFragment.class.hashCode();

    /**
     * Single source of truth for the edited account. onCreate replaces it wholesale with the
     * parceled copy on recreation, so any field added here must also be parceled or it is lost on
     * rotation.
     */
    private Model model = new Model();

    private ActionBar actionBar;

    private MergeAdapter mergeAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Most recent plain AlertDialog shown (alerts, unverified prompt, discard prompt).
     * dismissDialogs closes it before any new dialog appears, so at most one is tracked.
     */
    AlertDialog alertDialog;
    /**
     * Currently shown dialog fragment. It is rebound after recreation by restoreDialogListeners
     * and set to null by each listener once the dialog is dismissed. Some cancel handlers dismiss
     * through this field instead of their argument, so it must still point at the open dialog when
     * they run.
     */
    private DialogFragment dialogFragment;

    /**
     * Kept so IconListener can swap the icon image directly without looking the row up in the
     * adapter.
     */
    View iconRow;

    /**
     * The running check task, if any. onDestroy cancels it; each task also clears it when it
     * finishes.
     */
    private AsyncTask checkTask;

    /**
     * Static, but reassigned in every onCreate; addIconRow reads the fallback icon id from it.
     */
    private static SharedPreferences prefs;

    /**
     * Read once in onCreate from "second_line_hints"; when false every row builder passes -1 as
     * the hint resource.
     */
    private boolean showHints;

    /**
     * Captured in onPrepareOptionsMenu and null until then; updateWakelockItem needs it to refresh
     * the check mark after the interval changes.
     */
    private MenuItem wakelockItem;

    /**
     * Listeners are fields rather than created per dialog so that restoreDialogListeners can hand
     * the same instances to dialog fragments the FragmentManager recreated.
     */
    private DescriptionListener descriptionListener = new DescriptionListener();
    private DomainListener domainListener = new DomainListener();
    private EmailListener emailListener = new EmailListener();
    private HostListener hostListener = new HostListener();
    private SmtpHostListener smtpHostListener = new SmtpHostListener();
    private SmtpPortListener smtpPortListener = new SmtpPortListener();
    UserNameListener userNameListener = new UserNameListener();
    private PasswordListener passwordListener = new PasswordListener();
    private CheckIntervalListener checkIntervalListener = new CheckIntervalListener();
    private ServiceUrlListener serviceUrlListener = new ServiceUrlListener();
    private ClientListener clientListener = new ClientListener();
    private IdleFolderListener idleFolderListener = new IdleFolderListener();
    private ArchiveFolderListener archiveFolderListener = new ArchiveFolderListener();
    IconListener iconListener = new IconListener();

    /**
     * Only LOADER_ID produces a loader; any other id returns null. The query selects _id, name and
     * scanned for the folders of model.accountId. The selection arguments are fixed when the
     * loader is built, so an account id changed later by insertAccount does not change what this
     * loader queries.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        Loader<Cursor> loader = null;
        Log.i(TAG, "onCreateLoader: Loading");
        if (id == LOADER_ID) {
            Uri uri = ProviderUris.folderUri;
            String[] projection = new String[]{
                    "_id",
                    "name",
                    "scanned"
            };
            String selection = "account_id=?";
            String[] selectionArgs = new String[]{Integer.toString(model.accountId)};
            loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, null);
        }
        return loader;
    }

    /**
     * Runs on the UI thread after each folder query. It hands the cursor to FolderAdapter, seeds
     * the checkbox states once, then fills the idle and archive folder previews. For accountType 1
     * with no archive folder set, it also picks one automatically.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.i(TAG, "onLoadFinished(): Finishing");

        folderAdapter.swapCursor(cursor);

        // States are copied from the database only while the JSON map is empty. Toggles the user
        // already made, and states restored from the parceled Model, are therefore not overwritten
        // when the loader delivers a fresh cursor.
        if(model.folderStates.length() <=0){
            folderAdapter.syncScannedStates();
        }

        if (cursor != null) {
            View folderRow = mergeAdapter.findViewById(R.id.idle_folder);
            if (folderRow != null) {
                // containsId leaves the cursor on the matching row, so the following getString
                // reads that folder's name. If the id is absent the cursor ends past the last row
                // and the preview is left untouched.
                if (containsId(cursor, model.primaryFolderId)) {
                    ((TextView)folderRow.findViewById(R.id.txt_preview)).setText(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
            View archiveRow = mergeAdapter.findViewById(R.id.archive_folder);
            if (archiveRow != null) {
                // -1 means no archive folder has been chosen. Only then, and only for accountType
                // 1, does the code search for one by name.
                if (model.archiveFolderId != -1) {
                    if (containsId2(cursor, model.archiveFolderId)) {
                        ((TextView) archiveRow.findViewById(R.id.txt_preview)).setText(cursor.getString(cursor.getColumnIndex("name")));
                    }
                } else if (model.accountType == 1) {
                    selectArchiveFolder(cursor);
                    // accountSaved is set by saveAccount. If the save already happened before the
                    // folders loaded, the auto-picked archive folder is written back silently, and
                    // the flag is reset so this happens only once.
                    if (accountSaved) {
                        updateAccountQuietly();
                        accountSaved = false;
                    }
                }
            }
        }
    }

    /**
     * Scans every folder row and takes any whose name contains "all mail" in any case. If several
     * match, the last one in cursor order wins; e.g. rows "All Mail" then "Old all mail" leave the
     * second as the archive folder. The caller has already checked that the archive row exists,
     * which the final findViewById chain relies on.
     */
    private void selectArchiveFolder(Cursor cursor) {
        // Rewinds before the loop because containsId calls may have left the cursor at any
        // position.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (name.toLowerCase().contains("all mail")) {
                model.archiveFolderId = id;
                model.archiveFolderName = name;
                model.dirty = true;
                ((TextView) mergeAdapter.findViewById(R.id.archive_folder).findViewById(R.id.txt_preview)).setText(name);
            }
        }
    }

    /**
     * Drops the cursor from the adapter so it does not keep using one the loader is about to
     * close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i(TAG, "onLoadFinished(): reseting");

        if (folderAdapter != null) {
            folderAdapter.swapCursor(null);
        }
    }

    /**
     * Set by any successful check task (incoming, SMTP or EWS). canSave reads it to allow saving a
     * new, still hidden account. It is not part of Model, so it resets to false when the fragment
     * is recreated.
     */
    boolean connectionChecked = false;

    /**
     * Steps run in a fixed order: reattach dialog listeners, read the arguments, then either load
     * or create the account (first start) or take the parceled Model (recreation). The arguments
     * are read in both cases, but on recreation the parceled Model replaces those values.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null) {
            // Dialog fragments restored by the FragmentManager are looked up by tag here and given
            // this instance's listener objects.
            restoreDialogListeners(savedState);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        actionBar = getSherlockActivity().getSupportActionBar();
        int resId;

        // get the arguments, either set during rotation, or passed to the
        // activity
        Bundle bundle = getArguments();
        if (bundle != null) {

            // -1 is the marker for a new account; it selects the create branch below.
            model.accountId = bundle.getInt("account_id", -1);
            model.accountType = bundle.getInt("type");
            model.serverType = bundle.getInt("server_type");

        } else {
            Log.e(TAG, "no arguments passed");
        }

        // A brand new account is inserted immediately with defaults and hidden set, so it has a
        // real id that folder rows can reference. onDestroy deletes it while it is still hidden,
        // and saveAccount clears the flag when the user saves.
        if (savedState == null) {
            if (model.accountId != -1) {
                // load existing account for editing
                loadAccount();
            } else {

                setDefaults();
                // mark as hidden - will be saved only if the check is
                // successful, or will be deleted
                model.hidden = true;
                // createAccount already retries once after 100 ms; a false result here triggers
                // one more call, so up to four insert attempts can occur before giving up.
                if(!createAccount()){
                    createAccount();
                }
            }
        } else {
            // Restores everything, including unsaved edits, folder check states and the dirty
            // flag.
            model = savedState.getParcelable("model");
        }

        // A negative resource id means the type has no label; the subtitle is then left unchanged.
        resId = ProviderUris.AccountHelper.AccountTypeLabels.getAccountTypeNameRes(model.accountType);
        if (resId >= 0) {
            String accountType = getString(resId);
            actionBar.setSubtitle(accountType + " " + getString(R.string.account_setup));
        }

        // Both adapters start empty. buildList fills the MergeAdapter in onActivityCreated, and
        // the folder cursor arrives later through the loader.
        mergeAdapter = new MergeAdapter();
        folderAdapter = new FolderAdapter(getActivity(), null);
        setHasOptionsMenu(true);

        showHints = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("second_line_hints", false);
    }

    /**
     * Each known tag is probed in turn. Every fragment found is stored in dialogFragment, so if
     * several were present the last probed one is tracked. Normally only one exists, because every
     * show method calls dismissDialogs first. The tag strings must match those used by the show
     * methods and edit helpers.
     */
    private void restoreDialogListeners(Bundle savedState) {
        FragmentManager fragmentManager = getSherlockActivity().getSupportFragmentManager();

        // "tag_icon" is the tag used by showIconDialog.
        Fragment fragment = fragmentManager.findFragmentByTag("tag_icon");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((IconDialog) dialogFragment).setListener(iconListener);
        }

        fragment = fragmentManager.findFragmentByTag("description_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(descriptionListener);
        }

        fragment = fragmentManager.findFragmentByTag("domain_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(domainListener);
        }

        fragment = fragmentManager.findFragmentByTag("host_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(hostListener);
        }

        fragment = fragmentManager.findFragmentByTag("smtp_host_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(smtpHostListener);
        }

        fragment = fragmentManager.findFragmentByTag("smtp_port_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(smtpPortListener);
        }

        fragment = fragmentManager.findFragmentByTag("email_address_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(emailListener);
        }

        fragment = fragmentManager.findFragmentByTag("user_name_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(userNameListener);
        }

        fragment = fragmentManager.findFragmentByTag("password_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(passwordListener);
        }

        fragment = fragmentManager.findFragmentByTag("check_interval_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((IntervalDialog) dialogFragment).setListener(checkIntervalListener);
        }

        fragment = fragmentManager.findFragmentByTag("service_url_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((TextInputDialog) dialogFragment).setListener(serviceUrlListener);
        }

        fragment = fragmentManager.findFragmentByTag("client_dialog_tag");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((AppPickerDialog) dialogFragment).setListener(clientListener);
        }

        // Both folder pickers are FolderDialog instances; only their tags tell them apart.
        // "dialog_folder" belongs to the idle folder and "archive_folder" to the archive folder.
        fragment = fragmentManager.findFragmentByTag("dialog_folder");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((FolderDialog) dialogFragment).setListener(idleFolderListener);
        }


        fragment = fragmentManager.findFragmentByTag("archive_folder");
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
            ((FolderDialog) dialogFragment).setListener(archiveFolderListener);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        Log.i(TAG, "onCreateView()");
        return (inflater.inflate(R.layout.list, parent, false));

    }

    /**
     * The list selector is made transparent because each row gets its own selector background in
     * the row builders. buildList must run before setListAdapter so the adapter already holds its
     * rows.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        ListView list = getListView();
        list.setSelector(android.R.color.transparent);
        buildList();
        setListAdapter(mergeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // The Model is the only state saved; dialog fragments are restored separately by the
        // FragmentManager.
        saveModel(savedState);
    }

    private void saveModel(Bundle savedState) {
        savedState.putParcelable("model", model);
    }

    /**
     * Runs whenever the fragment is destroyed. The check task is cancelled first so it does not
     * report into a dead fragment. The account is deleted whenever the Model is still marked
     * hidden, then any open dialogs are closed.
     */
    @Override
    public void onDestroy() {
        if (checkTask != null && !checkTask.isCancelled()) {
            try {
                // cancel(true) may interrupt the worker thread; any exception is ignored because
                // the fragment is going away.
                checkTask.cancel(true);
            } catch (Exception e) {
            }
        }
        if (model.hidden) {
            deleteAccount();
        }
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * Parcelable holder of every editable account value plus the dirty and hidden flags. The
     * Parcel constructor and writeToParcel must read and write the fields in exactly the same
     * order; adding a field means adding it at the same position in both.
     */
    public static class Model implements Parcelable {

        /**
         * Provider row id; -1 for a new account until createAccount or insertAccount assigns one.
         */
        private int accountId;
        private String description;
        private String domain;
        private String host;
        private String smtpHost;
        private String smtpPort;
        private String emailAddress;
        private String userName;
        private String password;
        private int checkInterval;
        private String serviceUrl;
        private String clientPackageName;
        private int primaryFolderId;
        private String primaryFolderName;
        private int archiveFolderId;
        private String archiveFolderName;
        private int serverType;
        private int accountType;
        private int useTls;
        private int acceptAllCerts;
        private int wakelock;
        private int icon;
        /**
         * True while the account row is a placeholder that has not been saved yet; it is stored in
         * the row and controls deletion in onDestroy.
         */
        private boolean hidden;
        /**
         * Set by every edit that changes a value; confirmExit asks before leaving while it is
         * true.
         */
        private boolean dirty;

        /**
         * Maps a folder _id, as a string, to its scanned flag, 1 or 0. It is filled from the
         * cursor by syncScannedStates, changed by toggleFolder and written back by
         * saveFolderStates. FolderAdapter reads it instead of the cursor column, so unsaved
         * toggles show correctly.
         */
        private JSONObject folderStates = new JSONObject();


        public Model() {

        }

        /**
         * Reads fields in the exact order writeToParcel writes them; a mismatch would shift every
         * later value.
         */
        public Model(Parcel in) {
            accountId = in.readInt();
            description = in.readString();
            domain = in.readString();
            host = in.readString();
            smtpHost = in.readString();
            smtpPort = in.readString();
            emailAddress = in.readString();
            userName = in.readString();
            password = in.readString();
            checkInterval = in.readInt();
            serviceUrl = in.readString();
            clientPackageName = in.readString();
            primaryFolderId = in.readInt();
            primaryFolderName = in.readString();
            archiveFolderId = in.readInt();
            archiveFolderName = in.readString();
            serverType = in.readInt();
            accountType = in.readInt();
            useTls = in.readInt();
            acceptAllCerts = in.readInt();
            wakelock = in.readInt();
            icon = in.readInt();
            // Booleans travel as ints: 1 is true, anything else false.
            hidden = in.readInt() == 1;
            // The folder map travels as its JSON text. On a parse error the field keeps the empty
            // object from its initializer and reading continues with the dirty flag.
            try {
                folderStates = new JSONObject(in.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dirty = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(accountId);
            dest.writeString(description);
            dest.writeString(domain);
            dest.writeString(host);
            dest.writeString(smtpHost);
            dest.writeString(smtpPort);
            dest.writeString(emailAddress);
            dest.writeString(userName);
            dest.writeString(password);
            dest.writeInt(checkInterval);
            dest.writeString(serviceUrl);
            dest.writeString(clientPackageName);
            dest.writeInt(primaryFolderId);
            dest.writeString(primaryFolderName);
            dest.writeInt(archiveFolderId);
            dest.writeString(archiveFolderName);
            dest.writeInt(serverType);
            dest.writeInt(accountType);
            dest.writeInt(useTls);
            dest.writeInt(acceptAllCerts);
            dest.writeInt(wakelock);
            dest.writeInt(icon);
            dest.writeInt(hidden ? 1 : 0);
            dest.writeString(folderStates.toString());
            dest.writeInt(dirty ? 1 : 0);
        }

        /**
         * The Parcel machinery looks up this static CREATOR to rebuild a Model from saved state.
         */
        public static final Parcelable.Creator CREATOR = new AccountEditModelCreator();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_account_edit, menu);
    }

    /**
     * Called whenever the menu is about to show, so both check marks are re-derived from the Model
     * each time rather than kept in the menu items.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_accept_all_certificates);
        if (model.acceptAllCerts == 1) {
            menuItem.setChecked(true);
        } else {
            menuItem.setChecked(false);
        }

        wakelockItem = menu.findItem(R.id.menu_wakelock);
        updateWakelockItem();
    }

    /**
     * The check mark comes from AlertUtils.matchesAlertMode on both wakelock and checkInterval,
     * not from wakelock alone, which is why CheckIntervalListener calls this after an interval
     * change.
     */
    private void updateWakelockItem() {
        if (wakelockItem != null) {
            boolean checked = AlertUtils.matchesAlertMode(model.wakelock, model.checkInterval);
            wakelockItem.setChecked(checked);
        }
    }

    /**
     * Returns false for items it does not handle so other handlers can process them. The home
     * button takes the same path as goBack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            confirmExit();
        } else if (id == R.id.menu_save) {
            saveAccount();
        } else if (id == R.id.menu_accept_all_certificates) {
            toggleAcceptAllCerts(item);
        } else if (id == R.id.menu_wakelock) {
            toggleWakelock(item);
        } else if (id == R.id.menu_clear_state) {
            clearState();
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Flips the menu item first, then copies its new state into the Model as 1 or 0 and marks the
     * Model dirty.
     */
    private void toggleAcceptAllCerts(MenuItem item) {
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            model.acceptAllCerts = 1;
        } else {
            model.acceptAllCerts = 0;
        }
        model.dirty = true;
    }

    /**
     * Same flip as toggleAcceptAllCerts, but it does not set dirty, so this change alone does not
     * trigger the save prompt in confirmExit.
     */
    private void toggleWakelock(MenuItem item) {
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            model.wakelock = 1;
        } else {
            model.wakelock = 0;
        }
    }

    /**
     * serverType 3 is the EWS type, as the EWS check task and EWS-only rows show; its state is
     * cleared by a separate helper. The toast is shown in both cases.
     */
    private void clearState() {
        if (model.serverType == 3) {
            Logger.info(TAG, "user initiated clear EWS account state");
            clearEwsAccountState();
        } else {
            Logger.info(TAG, "user initiated clear account state");
            clearAccountState();
        }

        ActivityHelper.showToast(getActivity(), getString(R.string.cleared), Toast.LENGTH_SHORT);
    }

    /**
     * Public entry point for the host activity's back handling; it follows the same rules as the
     * home button.
     */
    public void goBack() {
        confirmExit();
    }

    /**
     * Finishes the activity directly when nothing changed; otherwise it asks whether to save.
     */
    private void confirmExit() {
        if (model.dirty) {
            confirmDiscard();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Save path: validate, require a verified connection for new accounts, fill a missing email
     * address, clear hidden, then update the row by id or insert it if no row matched. On success
     * it writes folder states and broadcasts the change. The activity is finished whether the
     * write succeeded or failed.
     */
    final void saveAccount() {
        // validateInput(false) only returns true when the description is non-empty and the user
        // name and password are set. When validateInput has already shown its own alert, this
        // alert replaces it, because showAlert dismisses open dialogs first.
        if (validateInput(false) == false) {
            showAlertRes(R.string.account_incomplete_title, R.string.account_incomplete_message);
        } else {
            if (canSave()) {

                // Only an empty address is guessed; an address the user typed is kept.
                if (TextUtils.isEmpty(model.emailAddress)) {
                    model.emailAddress = guessEmailAddress();
                }

                ContentResolver resolver = getActivity().getContentResolver();
                boolean saved = false;
                // Cleared before buildContentValues so the stored row is written visible and
                // onDestroy no longer deletes it.
                if (model.hidden) {
                    model.hidden = false;
                }

                ContentValues cv = buildContentValues();
                // The id is moved out of the values and into the selection, so the update never
                // rewrites the key column.
                if (cv.containsKey("_id")) {
                    cv.remove("_id");
                }

                String[] args = {Integer.toString(model.accountId)};

                // An update count other than 1 means the row is missing, so a new row is inserted.
                // For example, 0 rows matched leads to an insert and the folders are moved to the
                // new id.
                int count = resolver.update(ProviderUris.accountUri, cv, "_id=?", args);
                if (count != 1) {
                    saved = insertAccount(resolver, cv);
                } else {
                    saved = true;
                }

                if (saved) {
                    ActivityHelper.showToast(getActivity(), getActivity().getString(R.string.saved), Toast.LENGTH_SHORT);
                    model.dirty = false;
                    saveFolderStates();

                    Intent intent = new Intent();
                    intent.setAction(AppConfig.accountChangeAction);
                    getActivity().sendBroadcast(intent);
                    // Read by onLoadFinished so a later automatic archive folder choice is also
                    // written to the saved row.
                    accountSaved = true;

                } else {
                    Log.e(TAG, "update failed: " + model.accountId);
                    ActivityHelper.toastGenericProblem(getActivity());
                }
                // The activity is finished even after a failed write; only the toast tells the
                // user what happened.
                getActivity().finish();
            } else {
                // Reached only for a hidden account with no successful check yet. The prompt's
                // neutral button receives saveAfterCheck, so a check can continue into saving.
                showUnverifiedDialog(true);
            }
        }
    }

    /**
     * A user name containing "@" is used as the address as it is. Otherwise account types 1 to 6
     * append that type's fixed domain; e.g. user name "jdoe" with type 5 becomes "jdoe@" followed
     * by the domain listed for 5. Any other type, or an empty user name, yields "".
     */
    private String guessEmailAddress() {
        String emailAddress = "";
        String userName = model.userName;
        if (!TextUtils.isEmpty(userName) && userName.contains("@")) {
            emailAddress = userName;
        }
        if (TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(userName)) {
            if (model.accountType == 1) {
                emailAddress = userName + "@" + "gmail.com";
            } else if (model.accountType == 2) {
                emailAddress = userName + "@" + "aol.com";
            } else if (model.accountType == 3) {
                emailAddress = userName + "@" + "aim.com";
            } else if (model.accountType == 5) {
                emailAddress = userName + "@" + "hotmail.com";
            } else if (model.accountType == 6) {
                emailAddress = userName + "@" + "icloud.com";
            } else if (model.accountType == 4) {
                emailAddress = userName + "@" + "yahoo.com";
            }
        }
        return emailAddress;
    }

    /**
     * Inserts the row and takes the new id from the second path segment of the returned URI; a
     * path of /x/42 gives 42. Folder rows that pointed at the old id are then repointed at the new
     * one, so the loader and folder states stay attached. A null URI leaves the Model unchanged
     * and returns false.
     */
    private boolean insertAccount(ContentResolver resolver, ContentValues cv) {
        int oldAccountId = model.accountId;
        Uri newAccountUri = resolver.insert(ProviderUris.accountUri, cv);
        boolean created = false;
        if (newAccountUri != null) {
            Log.i(TAG, "" + newAccountUri);
            List<String> paths = newAccountUri.getPathSegments();
            // parseInt throws if that segment is not numeric; the provider's URI format is relied
            // on here.
            model.accountId = Integer.parseInt(paths.get(1));

            // reset folder account ids
            cv.clear();
            cv.put("account_id", model.accountId);
            resolver.update(ProviderUris.folderUri, cv, "account_id=?", new String[]{Integer.toString(oldAccountId)});

            created = true;
        }
        return created;
    }

    /**
     * Row order and which sections appear depend on the server type. Rows added with true are
     * enabled list items that reach onListItemClick; spacer, header and footer rows are added
     * without it and are not clickable.
     */
    private void buildList() {
        mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
        addRows();

        // Every type except EWS gets an outgoing mail section. Its email row uses the top
        // background because it opens that group.
        if (model.serverType != 3) {
            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
            mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.send_optional));
            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
            addEmailRowNonEws();
            addSmtpHostRow();
            addSmtpPortRow();
            addCheckSmtpRow();
            mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), R.string.send_instructions));
        }

        // The icon, idle folder, archive folder and folder sections follow for every type, but
        // each helper may add nothing for types it does not apply to.
        addIconRow();

        mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

        addIdleFolderRow();

        mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

        addArchiveFolderRow();

        addFolderSection();
        addRefreshInstructionsRow();
    }

    /**
     * An icon id of -1 falls back to the "not_icon_id" preference, or the launcher icon if that is
     * unset; NotificationResources turns the id into a drawable. The row gets R.id.icon so taps
     * reach editIcon. Unlike other rows, its hint is shown regardless of showHints.
     */
    private void addIconRow() {
        iconRow = getActivity().getLayoutInflater().inflate(R.layout.row_text_icon, getListView(), false);
        TextView textView = (TextView) iconRow.findViewById(R.id.txt_text);
        textView.setText(R.string.icon);
        int iconId = model.icon;
        if (iconId == -1) {
            iconId = prefs.getInt("not_icon_id", R.drawable.ic_launcher);
        }
        int iconRes = NotificationResources.getIconResource(iconId);
        ImageView imageView = (ImageView) iconRow.findViewById(R.id.img_icon);
        imageView.setImageResource(iconRes);
        imageView.setVisibility(View.VISIBLE);
        iconRow.setBackgroundResource(R.drawable.selector_list_top);
        iconRow.setId(R.id.icon);
        TextView hints = (TextView) iconRow.findViewById(R.id.txt_secondary);
        hints.setVisibility(View.VISIBLE);
        hints.setText(R.string.hint_icon);
        mergeAdapter.addView(iconRow, true);
    }

    /**
     * The order sets the visual grouping: description always opens the group with the top
     * background and check connection always closes it with the bottom one. Rows in between use
     * the middle background and are skipped when they do not apply to the type.
     */
    private void addRows() {
        addDescriptionRow();
        addHostRow();
        addDomainRow();
        addEmailRow();
        addUserNameRow();
        addPasswordRow();
        addTlsRow();
        addCheckIntervalRow();
        addServiceUrlRow();
        addClientRow();
        addCheckConnectionRow();
    }

    /**
     * Only serverType 1 gets this row. Its preview starts empty and is filled by onLoadFinished
     * once the folder cursor arrives.
     */
    private void addIdleFolderRow() {
        if (model.serverType == 1) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.idle_folder, "", showHints? R.string.hint_idle_folder : -1);
            w.setBackgroundResource(R.drawable.selector_list_singleton);
            w.setId(R.id.idle_folder);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * Same conditions as the idle folder row. onLoadFinished fills the preview, or for accountType
     * 1 may choose a folder automatically.
     */
    private void addArchiveFolderRow() {
        if (model.serverType == 1) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.archive_folder, "", showHints ? R.string.hint_archive_folder : -1);
            w.setBackgroundResource(R.drawable.selector_list_singleton);
            w.setId(R.id.archive_folder);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * The folder header, the folder adapter and the loader are all added only for push-capable
     * type pairs. Otherwise onLoadFinished never runs, and the idle and archive previews stay
     * empty.
     */
    private void addFolderSection() {
        if (ProviderUris.AccountHelper.ProviderSettings.isPushEnabled(model.accountType, model.serverType)) {
            mergeAdapter.addView(AlertUtils.RowViews.createHeaderRow(getActivity(), R.string.scan_folders));
            mergeAdapter.addAdapter(folderAdapter);

            // initLoader reuses an existing loader with this id if the activity already has one,
            // for example after rotation.
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        }
    }

    private void addDescriptionRow() {
        View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.description, model.description, showHints ? R.string.hint_description : -1);
        w.setBackgroundResource(R.drawable.selector_list_top);
        w.setId(R.id.description);
        mergeAdapter.addView(w, true);
    }

    /**
     * Only accountType 0 has a domain row.
     */
    private void addDomainRow() {
        if (model.accountType == 0) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.domain, model.domain, showHints ? R.string.hint_domain : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.domain);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * A label of -1 from ProviderSettings means the type has no editable host, so the row is
     * omitted.
     */
    private void addHostRow() {
        int labelRes = ProviderUris.AccountHelper.ProviderSettings.getHostResId(model.accountType, model.serverType);
        if (labelRes != -1) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), labelRes, model.host, showHints ? R.string.hint_host : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.host);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * The SMTP rows appear for accountType 8, or for accountType 0 with serverType 1; the port row
     * uses the same test.
     */
    private void addSmtpHostRow() {
        if (model.accountType == 8 || (model.accountType == 0 && model.serverType == 1)) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.smtp_host, model.smtpHost, showHints ? R.string.hint_smtp_host : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.smtp_host);
            mergeAdapter.addView(w, true);
        }
    }

    private void addSmtpPortRow() {
        if (model.accountType == 8 || (model.accountType == 0 && model.serverType == 1)) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.smtp_port, model.smtpPort, showHints ? R.string.hint_smtp_port : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.smtp_port);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * The EWS variant sits in the main group with a middle background, while addEmailRowNonEws
     * places it in the send section. Both use R.id.email_address, and their conditions exclude
     * each other, so only one is ever added.
     */
    private void addEmailRow() {
        if (model.serverType == 3) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.email_address, model.emailAddress, showHints ? R.string.hint_email_address : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.email_address);
            mergeAdapter.addView(w, true);
        }
    }

    private void addEmailRowNonEws() {
        if (model.serverType != 3) {
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.email_address, model.emailAddress, showHints ? R.string.hint_email_address : -1);
            w.setBackgroundResource(R.drawable.selector_list_top);
            w.setId(R.id.email_address);
            mergeAdapter.addView(w, true);
        }
    }

    private void addUserNameRow() {
        View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.user_name, model.userName, showHints ? R.string.hint_user_name : -1);
        w.setBackgroundResource(R.drawable.selector_list_middle);
        w.setId(R.id.user_name);
        mergeAdapter.addView(w, true);
    }

    private void addPasswordRow() {
        View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.password, maskPassword(model.password), showHints ? R.string.hint_password : -1);
        w.setBackgroundResource(R.drawable.selector_list_middle);
        w.setId(R.id.password);
        mergeAdapter.addView(w, true);
    }

    /**
     * Returns one asterisk per character, so "abc" becomes "***"; null or empty gives "".
     */
    private String maskPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < password.length(); i++) {
                sb.append("*");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Shown only when ProviderSettings reports a visible host for this type pair. The switch
     * starts from useTls == 1, and tapping the row goes through toggleTls rather than the switch
     * itself.
     */
    private void addTlsRow() {
        if (ProviderUris.AccountHelper.ProviderSettings.isHostVisible(model.accountType, model.serverType)) {
            View w = AlertUtils.RowViews.createToggleRowWithSecondary(getActivity(), R.string.use_tls, showHints ? R.string.hint_use_tls : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.use_tls);
            CompoundButton checkable = (CompoundButton) w.findViewById(R.id.chk);
            boolean isChecked = model.useTls == 1;
            checkable.setChecked(isChecked);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * The interval is shown as a label from SyncIntervals, not as the raw number.
     */
    private void addCheckIntervalRow() {
        String checkInterval = ProviderUris.AccountHelper.SyncIntervals.getIntervalLabel(getActivity(), model.checkInterval);
        View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.check_interval, checkInterval, showHints ? R.string.hint_check_interval : -1);
        w.setBackgroundResource(R.drawable.selector_list_middle);
        w.setId(R.id.check_interval);
        mergeAdapter.addView(w, true);
    }

    /**
     * An empty URL shows the auto discover label; EwsCheckTask later fills the URL and updates
     * this preview.
     */
    private void addServiceUrlRow() {
        if (model.serverType == 3) {
            String serviceUrl = model.serviceUrl;
            if (TextUtils.isEmpty(serviceUrl)) {
                serviceUrl = getString(R.string.auto_discover);
            }
            View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.service_url, serviceUrl, showHints ? R.string.hint_service_url : -1);
            w.setBackgroundResource(R.drawable.selector_list_middle);
            w.setId(R.id.service_url);
            mergeAdapter.addView(w, true);
        }
    }

    /**
     * Falls back to the "prompt me" text when AlertUtils finds no app label, for example for the
     * "None" placeholder.
     */
    private String clientDisplayName(String packageName) {
        String appName = AlertUtils.getAppLabel(getActivity(), packageName);
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.prompt_me);
        }
        return appName;
    }

    /**
     * An empty client package is replaced in the Model itself, so "None" is what gets saved. The
     * dirty flag is not set by this replacement.
     */
    private void addClientRow() {
        if (TextUtils.isEmpty(model.clientPackageName)) {
            model.clientPackageName = "None";

        }
        View w = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.client_package_name, clientDisplayName(model.clientPackageName), showHints ? R.string.hint_email_client : -1);
        w.setBackgroundResource(R.drawable.selector_list_middle);
        w.setId(R.id.client_package_name);
        mergeAdapter.addView(w, true);
    }

    private void addCheckConnectionRow() {
        View w = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), R.string.check_connection, showHints ? R.string.hint_check_connection : -1);
        w.setBackgroundResource(R.drawable.selector_list_bottom);
        w.setId(R.id.check_connection);
        mergeAdapter.addView(w, true);
    }

    private void addCheckSmtpRow() {
        View w = AlertUtils.RowViews.createTextRowWithSecondary(getActivity(), R.string.check_smtp_connection, showHints ? R.string.hint_check_smtp_connection : -1);
        w.setBackgroundResource(R.drawable.selector_list_bottom);
        w.setId(R.id.check_smtp_connection);
        mergeAdapter.addView(w, true);
    }

    /**
     * The instructions footer, with spacers around it, is added only for serverType 1.
     */
    private void addRefreshInstructionsRow() {
        if (model.serverType == 1) {
            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
            View w = AlertUtils.RowViews.createFooterRow(getActivity(), R.string.refresh_instructions);
            mergeAdapter.addView(w);
            mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
        }

    }

    /**
     * EWS accounts need an email address; other types need a host. After that, user name and
     * password are checked only when a description is set or showDialog is true. If neither holds
     * it returns false without an alert; e.g. host set, description empty and showDialog false
     * gives false and leaves the alert to the caller. Each failing branch shows the same
     * incomplete alert.
     */
    private boolean validateInput(boolean showDialog) {
        boolean isValid = false;
        // check necessary authentication data first

        if (model.serverType == 3) {
            if (TextUtils.isEmpty(model.emailAddress)) {
                showAlertRes(R.string.account_incomplete_title, R.string.account_incomplete_message);
                return isValid;
            }
        } else if (TextUtils.isEmpty(model.host)) {
            showAlertRes(R.string.account_incomplete_title, R.string.account_incomplete_message);
            return isValid;
        }

        // if description is given, additional information is needed
        if (!TextUtils.isEmpty(model.description) || showDialog) {
            if (TextUtils.isEmpty(model.userName)) {
                showAlertRes(R.string.account_incomplete_title, R.string.account_incomplete_message);
            } else if (TextUtils.isEmpty(model.password)) {
                showAlertRes(R.string.account_incomplete_title, R.string.account_incomplete_message);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Inserts the placeholder row and retries once after 100 ms if the provider returns null. On
     * success it reads the new id from the URI and inserts the default primary folder, marked
     * scanned, keeping its id as primaryFolderId. The return value reflects only the account
     * insert; a failed folder insert is only logged.
     */
    private boolean createAccount() {
        ContentValues cv = buildContentValues();
        // _id is dropped so the provider assigns the id rather than using the -1 held by a new
        // Model.
        cv.remove("_id");

        ContentResolver resolver = getActivity().getContentResolver();
        Uri result = resolver.insert(ProviderUris.accountUri, cv);

        if (result == null) {
            Log.e(TAG, "insert failed");
            try {
                Thread.sleep(100);
                Log.e(TAG, "trying again");
                result = resolver.insert(ProviderUris.accountUri, cv);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (result != null) {

            Log.i(TAG, "" + result);
            List<String> paths = result.getPathSegments();
            model.accountId = Integer.parseInt(paths.get(1));

            cv.clear();
            cv.put("account_id", model.accountId);
            cv.put("name", model.primaryFolderName);
            cv.put("scanned", 1);

            Uri uri = resolver.insert(ProviderUris.folderUri, cv);

            if (uri == null) {
                Log.e(TAG, "insert failed: " + cv.toString());
            } else {
                List<String> segments = uri.getPathSegments();
                model.primaryFolderId = Integer.parseInt(segments.get(1));
            }
        } else {
            Logger.error(TAG, "critical error uri null");
        }

        return result != null;
    }

    /**
     * Accounts that were already saved may be saved without a check. A hidden one needs a
     * successful check during this fragment instance.
     */
    private boolean canSave() {
        return model.hidden == false || connectionChecked;
    }

    /**
     * Deletes only the account row by id; folder rows are not touched here. A count other than 1
     * is logged and nothing else happens.
     */
    private void deleteAccount() {
        ContentResolver resolver = getActivity().getContentResolver();
        String[] args = {Integer.toString(model.accountId)};
        int count = resolver.delete(ProviderUris.accountUri, "_id=?", args);
        if (count != 1) {
            Log.e(TAG, "delete error" + model.accountId);
        }
    }

    /**
     * For each server folder, scans all local rows. An exact name match means it already exists.
     * An INBOX match that ignores case means the local row is renamed to the server's spelling. No
     * match inserts it unscanned. For example, local "inbox" and server "INBOX" rename the row to
     * "INBOX" and update primaryFolderName if it was that folder. Cost grows with remote × local
     * folders.
     */
    private void syncFolders(Folder[] folders, Cursor cursor) {
        for (Folder folder : folders) {
            String remoteFolderName = folder.getFullName();
            boolean exists = false;
            boolean rename = false;

            if (cursor != null) {
                int nameColumn = cursor.getColumnIndex("name");
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String existingFolderName = cursor.getString(nameColumn);
                    if (remoteFolderName.compareTo(existingFolderName) == 0) {
                        exists = true;
                        break;
                    }
                    // The case-insensitive rule applies only when the server folder is INBOX; all
                    // other names must match exactly.
                    if (remoteFolderName.compareToIgnoreCase("INBOX") == 0 && remoteFolderName.compareToIgnoreCase(existingFolderName) == 0) {
                        exists = true;
                        rename = true;
                        break;
                    }
                }
            }

            if (exists == false) {
                insertFolder(remoteFolderName);
            } else if (rename) {
                // The loop broke on the matching row, so the cursor still points at the local name
                // to be replaced.
                renameFolder(cursor.getString(cursor.getColumnIndex("name")), remoteFolderName);
                if (model.primaryFolderName.equalsIgnoreCase(remoteFolderName)) {
                    model.primaryFolderName = remoteFolderName;
                }
            }

        }
    }

    /**
     * The reverse pass deletes local rows with no server folder. It uses the same two matching
     * rules as syncFolders, so a row about to be renamed is kept. It reuses the cursor queried
     * before syncFolders, so rows that syncFolders just inserted are not in it and cannot be
     * deleted.
     */
    private void removeStaleFolders(Cursor cursor, Folder[] folders) {
        if (cursor != null) {
            int nameColumn = cursor.getColumnIndex("name");
            int idColumn = cursor.getColumnIndex("_id");
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                boolean validFolder = false;
                String existingFolderName = cursor.getString(nameColumn);
                for (Folder folder : folders) {
                    String remoteFolderName = folder.getFullName();
                    if (existingFolderName.compareTo(remoteFolderName) == 0) {
                        validFolder = true;
                        break;
                    }
                    if (remoteFolderName.compareToIgnoreCase("INBOX") == 0 && existingFolderName.compareToIgnoreCase(remoteFolderName) == 0) {
                        validFolder = true;
                        break;
                    }
                }

                if (validFolder == false) {
                    deleteFolder(cursor.getString(idColumn));
                }
            }
        }
    }

    /**
     * New folders start unscanned; the user opts them in through the folder checkboxes.
     */
    private void insertFolder(String folderName) {
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("account_id", model.accountId);
        cv.put("name", folderName);
        cv.put("scanned", 0);
        Uri result = resolver.insert(ProviderUris.folderUri, cv);
        if (result == null) {
            Log.e(TAG, "insert failed: " + cv.toString());
        }
    }

    /**
     * Matches by account and old name, so only this account's folder is renamed; zero rows updated
     * is only logged.
     */
    private void renameFolder(String oldFolderName, String newFolderName) {
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("account_id", model.accountId);
        cv.put("name", newFolderName);
        int count = resolver.update(ProviderUris.folderUri, cv, "account_id=? AND name=?", new String[]{Integer.toString(model.accountId), oldFolderName});
        if (count <= 0) {
            Log.e(TAG, "insert failed: " + cv.toString());
        }
    }

    /**
     * Deletes by row id, as read from the cursor's _id column.
     */
    private void deleteFolder(String folderId) {
        int count = getActivity().getContentResolver().delete(ProviderUris.folderUri, "_id=?", new String[]{folderId});
        if (count != 1) {
            Log.e(TAG, "delete failed: " + folderId);
        }
    }

    /**
     * Dispatches on the view id that each row builder and FolderAdapter.bindView assigned. Any
     * other id fails the junit assertion, which throws; only enabled rows can reach this method.
     */
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        long viewId = view.getId();
        if (viewId == R.id.description) {
            editDescription();
        } else if (viewId == R.id.domain) {
            editDomain();
        } else if (viewId == R.id.email_address) {
            editEmailAddress();
        } else if (viewId == R.id.host) {
            editHost(view);
        } else if (viewId == R.id.smtp_host) {
            editSmtpHost(view);
        } else if (viewId == R.id.smtp_port) {
            editSmtpPort(view);
        } else if (viewId == R.id.user_name) {
            editUserName();
        } else if (viewId == R.id.password) {
            editPassword();
        } else if (viewId == R.id.use_tls) {
            toggleTls();
        } else if (viewId == R.id.check_interval) {
            editCheckInterval();
        } else if (viewId == R.id.service_url) {
            editServiceUrl();
        } else if (viewId == R.id.client_package_name) {
            editClient();
        } else if (viewId == R.id.check_connection) {
            checkConnection(false);
        } else if (viewId == R.id.check_smtp_connection) {
            checkSmtpConnection();
        } else if (viewId == R.id.idle_folder) {
            editIdleFolder();
        } else if (viewId == R.id.archive_folder) {
            editArchiveFolder();
        } else if (viewId == R.id.folder) {
            toggleFolder(view);
        } else if (viewId == R.id.icon) {
            editIcon();
        } else {
            Assert.assertTrue(false);
        }
    }

    /**
     * The icon dialog has no title or initial value; IconListener applies the choice.
     */
    private void editIcon() {
        showIconDialog();
    }

    private void editDescription() {
        showTextDialog("description_dialog_tag", getString(R.string.description), model.description, descriptionListener);
    }

    private void editDomain() {
        showTextDialog("domain_dialog_tag", getString(R.string.domain), model.domain, domainListener);
    }

    private void editEmailAddress() {
        showTextDialog("email_address_dialog_tag", getString(R.string.email_address), model.emailAddress, emailListener);
    }

    /**
     * Only accountType 8 gets a title: the IMAP label when serverType is 1, otherwise the POP3
     * label. Every other type opens the dialog with a blank title. The view argument is not used.
     */
    private void editHost(View view) {
        String title;
        switch (model.accountType) {
            case 8:
                title = model.serverType == 1 ? getString(R.string.imap_host) : getString(R.string.pop3_host);
                break;
            default:
                title = "";
                break;
        }
        showTextDialog("host_dialog_tag", title, model.host, hostListener);
    }

    /**
     * Same pattern as editHost: only accountType 8 gets a title.
     */
    private void editSmtpHost(View view) {
        String title;
        switch (model.accountType) {
            case 8:
                title = getString(R.string.smtp_host);
                break;
            default:
                title = "";
                break;
        }
        showTextDialog("smtp_host_dialog_tag", title, model.smtpHost, smtpHostListener);
    }

    private void editSmtpPort(View view) {
        String title;
        switch (model.accountType) {
            case 8:
                title = getString(R.string.smtp_port);
                break;
            default:
                title = "";
                break;
        }
        showTextDialog("smtp_port_dialog_tag", title, model.smtpPort, smtpPortListener);
    }

    private void editUserName() {
        showTextDialog("user_name_dialog_tag", getString(R.string.user_name), model.userName, userNameListener);
    }

    /**
     * Uses the six-argument overload to pass a hint and input type 1; the other text fields use
     * the overload that passes none.
     */
    private void editPassword() {
        showTextDialog("password_dialog_tag", getString(R.string.password), model.password, getString(R.string.password), 1, passwordListener);
    }

    /**
     * Reads the current switch state from the row, stores the inverse in the Model and the switch.
     * The TLS row must exist, which holds because only an existing row can be tapped.
     */
    private void toggleTls() {
        CompoundButton checkBox = (CompoundButton) mergeAdapter.findViewById(R.id.use_tls).findViewById(R.id.chk);
        boolean state = !checkBox.isChecked();
        model.dirty = true;
        model.useTls = state ? 1 : 0;
        checkBox.setChecked(state);
    }

    /**
     * The server type is passed to the dialog as its "type" argument.
     */
    private void editCheckInterval() {
        showCheckIntervalDialog(model.serverType, checkIntervalListener);
    }

    private void editServiceUrl() {
        showTextDialog("service_url_dialog_tag", getString(R.string.service_url), model.serviceUrl, serviceUrlListener);
    }

    private void editClient() {
        showClientDialog(clientListener);
    }

    /**
     * Both folder pickers receive the account id and the currently chosen folder id for their
     * type.
     */
    private void editIdleFolder() {
        showIdleFolderDialog(model.accountId, model.primaryFolderId, idleFolderListener);
    }

    private void editArchiveFolder() {
        showArchiveFolderDialog(model.accountId, model.archiveFolderId, archiveFolderListener);
    }

    /**
     * Maps every Model field to its provider column; loadAccount must read the same column names.
     * User name, password and email address are encrypted with SimpleCrypto, and empty ones are
     * stored as "". If encryption throws, a toast is shown and the values hold only the columns
     * put before the failure. For example, a failure on the user name leaves only "_id", which
     * saveAccount then strips before updating.
     */
    private ContentValues buildContentValues() {
        ContentValues cv = new ContentValues();

        try {
            cv.put("_id", model.accountId);
            String userName = "";
            String password = "";
            String emailAddress = "";

            // The same key string is used in loadAccount; the two must match for stored
            // credentials to decrypt.
            String cryptoKey = "CRYPTO_KEY_PLACEHOLDER";
            if (!TextUtils.isEmpty(model.userName)) {
                userName = SimpleCrypto.encrypt(getActivity().getApplicationContext(), cryptoKey, model.userName);
            }
            if (!TextUtils.isEmpty(model.password)) {
                password = SimpleCrypto.encrypt(getActivity().getApplicationContext(), cryptoKey, model.password);
            }
            if (!TextUtils.isEmpty(model.emailAddress)) {
                emailAddress = SimpleCrypto.encrypt(getActivity().getApplicationContext(), cryptoKey, model.emailAddress);
            }

            cv.put("checkInterval", model.checkInterval);

            cv.put("serviceUrl", model.serviceUrl);
            cv.put("clientPackageName", model.clientPackageName);

            cv.put("description", model.description);
            cv.put("domain", model.domain);
            cv.put("host", model.host);
            cv.put("smtp_host", model.smtpHost);
            cv.put("smtp_port", model.smtpPort);
            cv.put("userName", userName);
            cv.put("password", password);
            cv.put("emailAddress", emailAddress);

            cv.put("primaryFolderId", model.primaryFolderId);
            cv.put("primaryFolderName", model.primaryFolderName);
            cv.put("archiveFolderId", model.archiveFolderId);
            cv.put("archiveFolderName", model.archiveFolderName);

            cv.put("serverType", model.serverType);

            cv.put("type", model.accountType);

            cv.put("use_tls", model.useTls);
            cv.put("accept_all_certs", model.acceptAllCerts);

            cv.put("wakelock", model.wakelock);
            cv.put("icon", model.icon);

            // Stored as a boolean; saveAccount clears the Model flag before calling this so the
            // saved row is visible.
            cv.put("hidden", model.hidden);

        } catch (Exception e) {
            ActivityHelper.showToast(getActivity(), getString(R.string.no_encrypt), Toast.LENGTH_SHORT);
        }

        return cv;
    }

    /**
     * Loads one row by id into the Model. An empty or null result is logged and the Model keeps
     * its initial values. The email column is read in its own try so a failure there does not stop
     * the rest. A decryption failure shows a toast and finishes the activity, but reading the
     * remaining columns still runs. The cursor is always closed in finally.
     */
    private void loadAccount() {
        Cursor cursor = null;
        try {
            ContentResolver resolver = getActivity().getContentResolver();
            String selection = "_id=?";
            String[] selectionArgs = {Integer.toString(model.accountId)};
            cursor = resolver.query(ProviderUris.accountUri, null, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.e(TAG, "error cursor empty");
                return;
            }
            cursor.moveToFirst();

            // Column names here mirror the keys in buildContentValues.
            model.checkInterval = cursor.getInt(cursor.getColumnIndex("checkInterval"));

            model.serviceUrl = cursor.getString(cursor.getColumnIndex("serviceUrl"));
            model.clientPackageName = cursor.getString(cursor.getColumnIndex("clientPackageName"));

            model.description = cursor.getString(cursor.getColumnIndex("description"));
            model.domain = cursor.getString(cursor.getColumnIndex("domain"));
            model.host = cursor.getString(cursor.getColumnIndex("host"));
            model.smtpHost = cursor.getString(cursor.getColumnIndex("smtp_host"));
            model.smtpPort = cursor.getString(cursor.getColumnIndex("smtp_port"));

            model.primaryFolderId = cursor.getInt(cursor.getColumnIndex("primaryFolderId"));
            model.primaryFolderName = cursor.getString(cursor.getColumnIndex("primaryFolderName"));

            model.archiveFolderId = cursor.getInt(cursor.getColumnIndex("archiveFolderId"));
            model.archiveFolderName = cursor.getString(cursor.getColumnIndex("archiveFolderName"));

            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String password = cursor.getString(cursor.getColumnIndex("password"));

            String emailAddress = "";
            try {
                emailAddress = cursor.getString(cursor.getColumnIndex("emailAddress"));
            } catch (Exception e) {
                Log.e(TAG, "email address corrupt?");
                e.printStackTrace();
            }

            // Must equal the key used in buildContentValues.
            String cryptoKey = "CRYPTO_KEY_PLACEHOLDER";
            try {
                if (!TextUtils.isEmpty(userName)) {
                    model.userName = SimpleCrypto.decrypt(getActivity().getApplicationContext(), cryptoKey, userName);
                }

                if (!TextUtils.isEmpty(password)) {
                    model.password = SimpleCrypto.decrypt(getActivity().getApplicationContext(), cryptoKey, password);
                }

                if (!TextUtils.isEmpty(emailAddress)) {
                    model.emailAddress = SimpleCrypto.decrypt(getActivity().getApplicationContext(), cryptoKey, emailAddress);
                }
            } catch (Exception e) {
                ActivityHelper.toastGenericProblem(getActivity());
                getActivity().finish();
            }

            model.serverType = cursor.getInt(cursor.getColumnIndex("serverType"));

            model.accountType = cursor.getInt(cursor.getColumnIndex("type"));
            model.useTls = cursor.getInt(cursor.getColumnIndex("use_tls"));
            model.acceptAllCerts = cursor.getInt(cursor.getColumnIndex("accept_all_certs"));

            model.wakelock = cursor.getInt(cursor.getColumnIndex("wakelock"));
            model.icon = cursor.getInt(cursor.getColumnIndex("icon"));

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills a new Model from ProviderSettings for the account type and server type that onCreate
     * took from the arguments; those three self-assignments keep those values. The description is
     * the "my_n" string formatted with the type's label. Hidden is set to false here, but onCreate
     * sets it to true right after.
     */
    private void setDefaults() {
        model.accountId = model.accountId;
        model.accountType = model.accountType;
        model.serverType = model.serverType;

        // The interval comes from getPollIntervalMs for this type pair.
        model.checkInterval = ProviderUris.AccountHelper.ProviderSettings.getPollIntervalMs(model.accountType, model.serverType);

        model.description = String.format(getString(R.string.my_n), getString(ProviderUris.AccountHelper.AccountTypeLabels.getAccountTypeNameRes(model.accountType)));

        model.domain = ProviderUris.AccountHelper.ProviderSettings.getPassword(model.accountType, model.serverType);

        model.hidden = false;

        model.host = ProviderUris.AccountHelper.ProviderSettings.getIncomingHost(model.accountType, model.serverType);

        model.smtpHost = ProviderUris.AccountHelper.ProviderSettings.getSmtpHost(model.accountType, model.serverType);
        model.smtpPort = ProviderUris.AccountHelper.ProviderSettings.getSmtpPort(model.accountType, model.serverType);
        model.password = "";
        model.emailAddress = "";

        model.primaryFolderId = ProviderUris.AccountHelper.ProviderSettings.getMaxFolders(model.accountType, model.serverType);
        model.primaryFolderName = ProviderUris.AccountHelper.ProviderSettings.getFolderName(model.accountType, model.serverType);

        model.archiveFolderId = ProviderUris.AccountHelper.ProviderSettings.getIncomingPort(model.accountType, model.serverType);
        model.archiveFolderName = ProviderUris.AccountHelper.ProviderSettings.getDefaultPath(model.accountType, model.serverType);

        model.userName = "";

        model.useTls = ProviderUris.AccountHelper.ProviderSettings.getEncryption(model.accountType, model.serverType);
        model.acceptAllCerts = ProviderUris.AccountHelper.ProviderSettings.getSslPort(model.accountType, model.serverType);

        model.wakelock = ProviderUris.AccountHelper.ProviderSettings.getAuthMode(model.accountType, model.serverType);
        model.icon = ProviderUris.AccountHelper.ProviderSettings.getFolderMode(model.accountType, model.serverType);
    }

    /**
     * Stores the chosen icon and updates the row image through iconRow. It does not set dirty, and
     * it dismisses through the tracked dialogFragment rather than its argument.
     */
    class IconListener implements IconDialog.IconSelectListener {

        @Override
        public void select(DialogFragment dialog, int iconId) {
            model.icon = iconId;
            int iconRes = NotificationResources.getIconResource(iconId);
            ImageView icon = (ImageView) iconRow.findViewById(R.id.img_icon);
            icon.setImageResource(iconRes);
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Text listeners share one pattern: on confirm, only a changed value marks the Model dirty, is
     * stored and refreshes the row's preview. Both confirm and cancel then dismiss the dialog and
     * clear dialogFragment. This listener wraps the dismiss in a try that ignores failures.
     */
    private class DescriptionListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            // TextUtils.equals treats null and "" as different, so confirming an empty box over a
            // null value still marks the Model dirty.
            if (!TextUtils.equals(result, model.description)) {
                model.dirty = true;
                model.description = result;
                ((TextView) mergeAdapter.findViewById(R.id.description).findViewById(R.id.txt_preview)).setText(model.description);
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialogFragment = null;
        }
    }

    /**
     * Same pattern as DescriptionListener, applied to the domain field and row.
     */
    private class DomainListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.domain)) {
                model.dirty = true;
                model.domain = result;
                ((TextView) mergeAdapter.findViewById(R.id.domain).findViewById(R.id.txt_preview)).setText(model.domain);
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialogFragment = null;
        }
    }

    /**
     * Same pattern for the host field, but dismiss is called without a try, so a failure there
     * propagates.
     */
    private class HostListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.host)) {
                model.dirty = true;
                model.host = result;
                ((TextView) mergeAdapter.findViewById(R.id.host).findViewById(R.id.txt_preview)).setText(model.host);
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    private class SmtpHostListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.smtpHost)) {
                model.dirty = true;
                model.smtpHost = result;
                ((TextView) mergeAdapter.findViewById(R.id.smtp_host).findViewById(R.id.txt_preview)).setText(model.smtpHost);
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    private class SmtpPortListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.smtpPort)) {
                model.dirty = true;
                model.smtpPort = result;
                ((TextView) mergeAdapter.findViewById(R.id.smtp_port).findViewById(R.id.txt_preview)).setText(model.smtpPort);
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Updates the email row, which exists under the same id in either its EWS or non-EWS position.
     */
    private class EmailListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.emailAddress)) {
                model.dirty = true;
                model.emailAddress = result;
                ((TextView) mergeAdapter.findViewById(R.id.email_address).findViewById(R.id.txt_preview)).setText(model.emailAddress);
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    private class UserNameListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.userName)) {
                model.dirty = true;
                model.userName = result;
                ((TextView) mergeAdapter.findViewById(R.id.user_name).findViewById(R.id.txt_preview)).setText(model.userName);
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogFragment = null;
        }
    }

    /**
     * The preview shows the masked form, never the typed password.
     */
    private class PasswordListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            // Cancel dismisses the tracked dialogFragment, not the dialog argument, so it relies
            // on the field still pointing at this dialog.
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.password)) {
                model.dirty = true;
                model.password = result;
                ((TextView) mergeAdapter.findViewById(R.id.password).findViewById(R.id.txt_preview)).setText(maskPassword(model.password));
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * A new interval refreshes the wakelock check mark, because that mark depends on the interval.
     * The row label is updated from SyncIntervals.
     */
    private class CheckIntervalListener implements IntervalDialog.IntervalListener {

        @Override
        public void onIntervalSelected(DialogFragment dialog, int interval) {
            if (interval != model.checkInterval) {
                model.dirty = true;
                model.checkInterval = interval;

                updateWakelockItem();

                String label = ProviderUris.AccountHelper.SyncIntervals.getIntervalLabel(getActivity(), interval);

                ((TextView) mergeAdapter.findViewById(R.id.check_interval).findViewById(R.id.txt_preview)).setText(label);

                // Runs before the interval dialog is dismissed. showAlert calls dismissDialogs,
                // which already closes and clears the interval dialog before the dismiss call
                // below.
                warnYahooIdle();
            }
            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog) {

            dialog.dismiss();
            dialogFragment = null;
        }

        /**
         * Warns only for accountType 4 with the interval set to -1.
         */
        private void warnYahooIdle() {
            if (model.accountType == 4) {
                if (model.checkInterval == -1) {
                    showAlertRes(R.string.warning, R.string.yahoo_idle_warning);
                }
            }
        }
    }

    /**
     * Same pattern as the other text listeners; cancel dismisses via the tracked field.
     */
    private class ServiceUrlListener implements TextInputDialog.TextInputListener {

        @Override
        public void onCancel(DialogFragment dialog) {

            dialogFragment.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onConfirm(DialogFragment dialog, String result) {
            if (!TextUtils.equals(result, model.serviceUrl)) {
                model.dirty = true;
                model.serviceUrl = result;
                ((TextView) mergeAdapter.findViewById(R.id.service_url).findViewById(R.id.txt_preview)).setText(model.serviceUrl);
            }
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Confirm and cancel both dismiss through dialogFragment. The preview shows the app label via
     * clientDisplayName, not the package name.
     */
    private class ClientListener implements AppPickerDialog.PackageListener {

        @Override
        public void onCancelled(DialogFragment dialog) {

            dialogFragment.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onPackageSelected(DialogFragment dialog, String name) {
            if (!TextUtils.equals(name, model.clientPackageName)) {
                model.dirty = true;
                model.clientPackageName = name;
                ((TextView) mergeAdapter.findViewById(R.id.client_package_name).findViewById(R.id.txt_preview)).setText(clientDisplayName(model.clientPackageName));
            }
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * A change is detected by comparing names, but both the id and the name are stored, so they
     * stay paired.
     */
    private class IdleFolderListener implements FolderDialog.FolderListener {

        @Override
        public void onFolderSelected(DialogFragment dialog, int id, String folderName) {
            if (TextUtils.equals(folderName, model.primaryFolderName) == false) {
                model.dirty = true;
                model.primaryFolderId = id;
                model.primaryFolderName = folderName;
                ((TextView) mergeAdapter.findViewById(R.id.idle_folder).findViewById(R.id.txt_preview)).setText(model.primaryFolderName);
            }
            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Same logic as IdleFolderListener, applied to the archive id, name and row.
     */
    private class ArchiveFolderListener implements FolderDialog.FolderListener {

        @Override
        public void onFolderSelected(DialogFragment dialog, int id, String folderName) {
            if (TextUtils.equals(folderName, model.archiveFolderName) == false) {
                model.dirty = true;
                model.archiveFolderId = id;
                model.archiveFolderName = folderName;
                ((TextView) mergeAdapter.findViewById(R.id.archive_folder).findViewById(R.id.txt_preview)).setText(model.archiveFolderName);
            }
            dialog.dismiss();
            dialogFragment = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog) {
            dialog.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Runs the same validation as saving. On failure its alert is replaced by the "cannot check"
     * alert. EWS accounts get EwsCheckTask and others CheckConnectionTask. saveAfterCheck is
     * passed on so a successful check can continue into saveAccount.
     */
    void checkConnection(boolean saveAfterCheck) {
        if (!validateInput(false)) {
            showAlertRes(R.string.account_no_check_title, R.string.account_incomplete_message);
        } else {
            if (model.serverType == 3) {
                checkTask = new EwsCheckTask(saveAfterCheck).execute();
            } else {
                checkTask = new CheckConnectionTask(saveAfterCheck).execute();
            }
        }
    }

    /**
     * The SMTP check exists only for non-EWS accounts; for EWS this does nothing.
     */
    private void checkSmtpConnection() {
        if (model.serverType != 3) {
            checkTask = new SmtpCheckTask().execute();
        }
    }

    /**
     * Set by saveAccount and consumed by onLoadFinished; see the archive folder auto-selection
     * there.
     */
    boolean accountSaved = false;


    /**
     * Cursor-backed adapter for the folder section. Each row shows the folder name and a checkbox
     * whose state comes from model.folderStates rather than the cursor, so unsaved toggles survive
     * rebinding. The row position is stored as the view tag for toggleFolder.
     */
    public class FolderAdapter extends CursorAdapter {

        private LayoutInflater inflater;

        /**
         * Copies each row's scanned column into the JSON map keyed by the _id string. It expects a
         * non-null cursor; onLoadFinished calls it right after swapCursor.
         */
        private void syncScannedStates() {
            Cursor cursor = getCursor();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                int state = cursor.getInt(cursor.getColumnIndex("scanned"));
                try {
                    model.folderStates.put(id, state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public FolderAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView) view.findViewById(R.id.txt);
            textView.setText(cursor.getString(cursor.getColumnIndex("name")));
            // AlertUtils picks the top, middle or bottom background from the row position and the
            // total count.
            AlertUtils.RowViews.applyListBackground(getCount(), cursor.getPosition(), view);

            String id = cursor.getString(cursor.getColumnIndex("_id"));

            int state = 0;
            try {
                // A folder missing from the map throws JSONException and is shown unchecked; e.g.
                // a folder inserted after the states were seeded starts at 0.
                state = model.folderStates.getInt(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CompoundButton checkBox = (CompoundButton) view.findViewById(R.id.chk);
            checkBox.setChecked(state == 1);

            // The position tag lets toggleFolder move the cursor to this row; R.id.folder routes
            // taps to toggleFolder.
            view.setTag(cursor.getPosition());
            view.setId(R.id.folder);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return (inflater.inflate(R.layout.row_checkbox, parent, false));
        }
    }

    /**
     * Marks the Model dirty, then refuses to uncheck the last selected folder. For example, states
     * {"3":1,"7":0} with folder 3 unchecked counts 1 and shows an alert, leaving it checked.
     * Otherwise it updates the checkbox and the JSON map and asks the adapter to rebind. Nothing
     * reaches the database until saveAccount calls saveFolderStates.
     */
    public void toggleFolder(View view) {
        model.dirty = true;

        CompoundButton checkBox = (CompoundButton) view.findViewById(R.id.chk);

        boolean state = !checkBox.isChecked();

        Cursor cursor = folderAdapter.getCursor();

        if (!state && countSelectedFolders() == 1) {
            showAlertRes(R.string.dialog_no_folder_select_title, R.string.dialog_no_folder_select_message);
        } else {

            checkBox.setChecked(state);

            // The tag set in bindView is the cursor position; moving there gives this row's _id.
            cursor.moveToPosition((Integer) view.getTag());
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            try {
                model.folderStates.put(id, state ? 1 : 0);
                folderAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each map entry's scanned flag to its folder row by _id. An entry whose value cannot
     * be read as an int is skipped, and an update that touches no rows is only logged.
     */
    private void saveFolderStates() {
        Iterator<String> keys = model.folderStates.keys();
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues cv = new ContentValues();
        while (keys.hasNext()) {
            String id = keys.next();
            int state;
            try {
                state = model.folderStates.getInt(id);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            cv.clear();
            cv.put("_id", id);
            cv.put("scanned", state);
            int count = resolver.update(ProviderUris.folderUri, cv, "_id=?", new String[]{id});
            if (count <= 0) {
                Log.w(TAG, "update failed: " + cv);
            }
        }
    }

    /**
     * All dialog-fragment show methods follow this pattern: close open dialogs, begin a
     * transaction, create the dialog with its listener, set arguments, and show it under a tag.
     * The tag is what restoreDialogListeners looks for later. DialogFragment.show commits the
     * transaction, which is why the lint warning about an uncommitted transaction is suppressed.
     */
    @SuppressLint("CommitTransaction")
    private void showIdleFolderDialog(int accountId, int folderId, FolderDialog.FolderListener listener) {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        dialogFragment = FolderDialog.newInstance(listener);

        try {
            Bundle args = new Bundle();
            args.putInt("account_id", accountId);
            // The archive picker uses this same "primary_folder_id" key for the archive folder id.
            args.putInt("primary_folder_id", folderId);
            dialogFragment.setArguments(args);

            dialogFragment.show(ft, "dialog_folder");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @SuppressLint("CommitTransaction")
    private void showArchiveFolderDialog(int accountId, int folderId, FolderDialog.FolderListener listener) {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        dialogFragment = FolderDialog.newInstance(listener);

        try {
            Bundle args = new Bundle();
            args.putInt("account_id", accountId);
            args.putInt("primary_folder_id", folderId);
            dialogFragment.setArguments(args);

            dialogFragment.show(ft, "archive_folder");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Closes other dialogs first, then offers three buttons. Each button's listener receives this
     * fragment, and the neutral one also receives saveAfterCheck. The dialog is stored in
     * alertDialog so dismissDialogs can close it.
     */
    private void showUnverifiedDialog(boolean saveAfterCheck) {
        dismissDialogs();

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = ab.create();
        dialog.setTitle(R.string.dialog_account_no_verified_title);

        dialog.setMessage(getString(R.string.dialog_account_no_verified_message));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes), new AccountEditDialogListener(this));

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no), new AccountEditDismissListener(this));

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.verify), new SaveChoiceListener(this, saveAfterCheck));

        dialog.show();

        alertDialog = dialog;
    }

    /**
     * Shown by confirmExit only when the Model is dirty; the yes and no buttons get listener
     * objects bound to this fragment.
     */
    private void confirmDiscard() {
        dismissDialogs();

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = ab.create();
        dialog.setTitle(R.string.save);
        dialog.setMessage(getString(R.string.save_changes));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes), new SaveChangesListener(this));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no), new ExitListener(this));
        dialog.show();

        alertDialog = dialog;
    }

    /**
     * Closes the tracked AlertDialog and dialog fragment. Each field is cleared only if its
     * dismiss did not throw. Every show method calls this first, so at most one dialog of each
     * kind is tracked.
     */
    private void dismissDialogs() {
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dialogFragment != null) {
            try {
                dialogFragment.dismiss();
                dialogFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("CommitTransaction")
    private void showIconDialog() {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        dialogFragment = IconDialog.newInstance(iconListener);

        try {
            dialogFragment.show(ft, "tag_icon");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @SuppressLint("CommitTransaction")
    private void showClientDialog(AppPickerDialog.PackageListener listener) {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        dialogFragment = AppPickerDialog.newInstance(listener);

        try {
            dialogFragment.show(ft, "client_dialog_tag");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    @SuppressLint("CommitTransaction")
    private void showCheckIntervalDialog(int type, IntervalDialog.IntervalListener listener) {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        dialogFragment = IntervalDialog.newInstance(listener);

        try {
            Bundle args = new Bundle();
            args.putInt("type", type);
            dialogFragment.setArguments(args);

            dialogFragment.show(ft, "check_interval_dialog_tag");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Passes title, text, hint and input type through the argument bundle under fixed keys. The
     * tag is the one restoreDialogListeners uses to find the dialog again after recreation.
     */
    @SuppressLint("CommitTransaction")
    private void showTextDialog(String tag, String title, String text, String hint, int inputType, TextInputDialog.TextInputListener listener) {
        dismissDialogs();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        String id = tag;
        dialogFragment = TextInputDialog.newInstance(listener);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("hint", hint);
        args.putInt("type", inputType);
        dialogFragment.setArguments(args);

        try {
            dialogFragment.show(ft, id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Plain text dialogs pass a null hint and input type 0.
     */
    private void showTextDialog(String tag, String title, String text, TextInputDialog.TextInputListener listener) {
        showTextDialog(tag, title, text, null, 0, listener);
    }

    private void showAlertRes(int titleRes, int messageRes) {
        showAlert(getActivity().getString(titleRes), getActivity().getString(messageRes));
    }

    /**
     * Dismisses any open dialog or dialog fragment first, including an input dialog still on
     * screen. The OK button uses the same dismiss listener as the unverified prompt's negative
     * button.
     */
    private void showAlert(String title, String message) {
        dismissDialogs();

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = ab.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new AccountEditDismissListener(this));
        dialog.show();
        alertDialog = dialog;
    }

    /**
     * Sends a verification mail from and to the account's own email address with the SMTP settings
     * and credentials. Success sets connectionChecked, the same flag canSave reads for new
     * accounts. The progress dialog is created in onPreExecute and closed in onPostExecute.
     */
    private class SmtpCheckTask extends AsyncTask<String, Void, Void> {

        private boolean connected;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            dismissDialogs();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.connecting_title);
            progressDialog.setMessage(getActivity().getString(R.string.connecting_messsage));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Model fields are read on the worker thread while the progress dialog covers the
            // screen.
            connected = false;

            try {
                AlertUtils.sendSmtpMail(model.accountType,
                        model.smtpHost,
                        model.smtpPort,
                        model.useTls == 1,
                        model.userName,
                        model.password,
                        model.emailAddress,
                        model.emailAddress,
                        getString(R.string.verification_subject),
                        getString(R.string.verification_message));
                connected = true;
            } catch (Exception e) {
                // Kept for onPostExecute, which appends it after a blank line to the failure
                // message.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            // Cleared from the worker thread here; EwsCheckTask clears it in onPostExecute
            // instead.
            checkTask = null;
            return null;
        }

        private String errorMessage;

        @Override
        protected void onPostExecute(Void result) {
            // The whole result handling is inside one try, so a failure while showing the result,
            // for example after the activity is gone, is only logged.
            try {
                progressDialog.dismiss();

                if (connected) {
                    showAlertRes(R.string.check_smtp_connection_success_title, R.string.check_smtp_connection_success_message);
                    connectionChecked = true;
                } else {
                    String message = getString(R.string.check_smtp_connection_fail_message);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        message += "\n\n" + errorMessage;
                    }
                    showAlert(getActivity().getString(R.string.check_connection_fail_title), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the incoming connection with the server type, TLS and certificate settings from the
     * Model. For push-capable types it also fetches the folder list and syncs the folder table
     * while still on the worker thread. The connection is closed in finally. onPostExecute reports
     * the result, sets connectionChecked and, when asked, continues into saveAccount.
     */
    private class CheckConnectionTask extends AsyncTask<String, Void, Void> {

        private MailHelper mailHelper;
        private Folder[] folders;
        private boolean connected;
        private String errorMessage;
        private boolean saveAfterCheck;
        ProgressDialog progressDialog;

        public CheckConnectionTask(boolean saveAfterCheck) {
            this.saveAfterCheck = saveAfterCheck;
        }

        @Override
        protected void onPreExecute() {
            dismissDialogs();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.connecting_title);
            progressDialog.setMessage(getActivity().getString(R.string.connecting_messsage));
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // The last two arguments receive empty strings here; EwsCheckTask passes domain and
            // service URL in the same positions.
            mailHelper = new MailHelper(model.host, model.userName, model.password, "", "");

            try {
                mailHelper.open(model.serverType, model.useTls == 1, model.acceptAllCerts == 1);
                connected = true;

                if (ProviderUris.AccountHelper.ProviderSettings.isPushEnabled(model.accountType, model.serverType)) {
                    folders = mailHelper.getFolderList();
                    loadFolders();
                }
            } catch (Exception e) {
                // Prefers the cause's message. If a cause exists but has no message, errorMessage
                // stays null and the generic failure text is shown.
                Throwable cause = e.getCause();
                if (cause != null) {
                    String message = cause.getMessage();
                    if (message != null) {
                        errorMessage = message;
                    }
                } else {
                    errorMessage = e.getMessage();
                }
                e.printStackTrace();
                connected = false;
            } finally {
                try {
                    mailHelper.close(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            checkTask = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                progressDialog.dismiss();

                if (connected) {
                    showAlertRes(R.string.check_connection_success_title, R.string.check_connection_success_message);
                    connectionChecked = true;

                    // A successful check sets connectionChecked first, so canSave passes when
                    // saveAccount runs now.
                    if (saveAfterCheck) {
                        saveAccount();
                    }
                } else {
                    if (TextUtils.isEmpty(errorMessage)) {
                        showAlertRes(R.string.check_connection_fail_title, R.string.check_connection_fail_message);
                    } else {
                        showAlert(getActivity().getString(R.string.check_connection_fail_title), errorMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // load folders and check if they are represented in the database
        private void loadFolders() {
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor cursor = null;
            try {
                String where = "account_id=?";
                String[] whereArgs = new String[]{Integer.toString(model.accountId)};
                String nameASC = "name ASC";
                cursor = resolver.query(ProviderUris.folderUri, null, where, whereArgs, nameASC);
                syncFolders(folders, cursor);
                removeStaleFolders(cursor, folders);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

    }

    /**
     * If the service URL is empty it tries autodiscovery, falling back to a URL built from the
     * email address. It then opens an EWS connection with mode 3. connected, connectFailed and
     * serverError record the outcome for onPostExecute.
     */
    private class EwsCheckTask extends AsyncTask<String, Void, Void> {

        private boolean connected;
        private boolean connectFailed;
        private String serverError;
        private boolean autodiscoverAttempted;
        private boolean saveAfterCheck;
        ProgressDialog progressDialog;

        EwsCheckTask(boolean saveAfterCheck) {
            this.saveAfterCheck = saveAfterCheck;
        }

        @Override
        protected void onPreExecute() {
            dismissDialogs();
            // The task is new, so this field is normally still null at this point.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(R.string.ews_connecting_title);
            progressDialog.setMessage(getActivity().getString(R.string.ews_connecting_messsage));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (TextUtils.isEmpty(model.serviceUrl)) {
                // Remembered so a later connection failure can use the message that mentions
                // discovery.
                autodiscoverAttempted = true;
                String url = EwsDriver.discoverEwsUrl(model.emailAddress, model.domain, model.userName, model.password, model.acceptAllCerts == 1);
                if (TextUtils.isEmpty(url)) {
                    Log.d(TAG, "Autodiscover failed.  Using default EWS URL.");
                    // The fallback URL does not mark the Model dirty, but a successful discovery
                    // does. The driver's last error is copied and then cleared so it is not
                    // reported again by a later check.
                    model.serviceUrl = EwsDriver.buildEwsUrl(model.emailAddress);
                    serverError = EwsDriver.getLastError();
                    EwsDriver.clearLastError();
                } else {
                    model.serviceUrl = url;
                    model.dirty = true;
                }
            }
            if (!TextUtils.isEmpty(model.serviceUrl)) {

                MailHelper mailHelper = new MailHelper(model.host, model.userName, model.password, model.domain, model.serviceUrl);
                try {
                    mailHelper.open(3, false, false);
                    // A false isConnected sets connectFailed and captures the server error. An
                    // exception leaves both connected and connectFailed false, which selects the
                    // generic failure message.
                    if (mailHelper.getEwsDriver().isConnected()) {
                        connected = true;
                    } else {
                        connectFailed = true;
                        serverError = EwsDriver.getLastError();
                        EwsDriver.clearLastError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mailHelper.close(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the service URL preview is refreshed, since autodiscovery or the
                // fallback may have filled it. When asked, the check continues into saveAccount.
                if (connected) {
                    showAlertRes(R.string.check_connection_success_title, R.string.check_connection_success_message);
                    connectionChecked = true;
                    // update service url, in case it was autodiscovered
                    if (!TextUtils.isEmpty(model.serviceUrl)) {
                        ((TextView) mergeAdapter.findViewById(R.id.service_url).findViewById(R.id.txt_preview)).setText(model.serviceUrl);

                    }

                    if (saveAfterCheck) {
                        saveAccount();
                    }
                } else {

                    // On failure, a non-empty server error is wrapped in the ews_server_error
                    // format and appended after a blank line. The discovery message is used only
                    // when discovery ran and the connection then failed; every other failure gets
                    // the generic message.
                    String errorMessage = "";
                    if (!TextUtils.isEmpty(serverError)) {
                        errorMessage = String.format(getString(R.string.ews_server_error), serverError);
                    }

                    if (connectFailed && autodiscoverAttempted) {
                        String message = getString(R.string.check_connection_discovery_ok_fail_message);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            message += "\n\n";
                            message += errorMessage;
                        }
                        showAlert(getString(R.string.check_connection_fail_title), message);
                    } else {
                        String message = getString(R.string.check_connection_fail_message);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            message += "\n\n";
                            message += errorMessage;
                        }
                        showAlert(getString(R.string.check_connection_fail_title), message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared on the UI thread after the result is shown.
            checkTask = null;
        }
    }

    /**
     * Linear scan over all rows. On a match it leaves the cursor on that row, which onLoadFinished
     * relies on to read the name; without a match the cursor ends past the last row.
     */
    private boolean containsId(Cursor cursor, int id) {
        boolean exists = false;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int number = cursor.getInt(cursor.getColumnIndex("_id"));
            if (number == id) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Performs the same scan as containsId and leaves the cursor in the same place; onLoadFinished
     * uses it for the archive folder.
     */
    private boolean containsId2(Cursor cursor, int id) {
        boolean exists = false;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int number = cursor.getInt(cursor.getColumnIndex("_id"));
            if (number == id) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Counts map entries equal to 1; {"3":1,"5":1,"7":0} gives 2. Values that cannot be read as an
     * int are skipped.
     */
    private int countSelectedFolders() {
        Iterator<String> keys = model.folderStates.keys();
        int count = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                int state = model.folderStates.getInt(key);
                if (state == 1) {
                    ++count;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private void clearAccountState() {
        // The account id is passed as a string.
        ProviderUris.AccountState.clearAccountState(getActivity(), Integer.toString(model.accountId));
    }

    private void clearEwsAccountState() {
        ((ProviderUris.EwsState) null).clearEwsAccountState(getActivity(), Integer.toString(model.accountId));
    }

    @SuppressLint("CommitTransaction")
    private void updateAccountQuietly() {
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues cv = buildContentValues();
        if (cv.containsKey("_id")) {
            cv.remove("_id");
        }
        resolver.update(ProviderUris.accountUri, cv, "_id=?", new String[]{Integer.toString(model.accountId)});
    }

}
