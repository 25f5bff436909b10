/*
 * Shows a history list loaded from the history content URI through a CursorLoader. Rows are sorted
 * newest first and bound by the inner HistoryAdapter. The adapter also tracks the multi-selection
 * that the long-click listener and the action-mode callback edit. The options menu finishes the
 * activity, asks before clearing all history, or flips an incognito preference. The dialog and
 * actionMode fields are shared with the helper listener classes, which set them back to null when
 * they close.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.customviews.HistoryRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Date;
import java.util.Hashtable;

import org.ocpsoft.pretty.time.PrettyTime;

public class HistoryFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {

    static final String TAG = HistoryFragment.class.getName();

    /**
     * The loader id comes from the class's hash code, so it is the same for every instance of this
     * fragment.
     */
    private static final int LOADER_ID = HistoryFragment.class.hashCode();

    private View rootView;
    private TextView emptyView;

    private Bundle savedInstanceState;

    HistoryAdapter adapter;

    /**
     * Set when the options menu is created before onActivityCreated has fetched the action bar, so
     * the subtitle is applied later.
     */
    private boolean subtitlePending;

    private ActionBar actionBar;

    ActionMode actionMode;

    ActionMode.Callback actionModeCallback = new HistoryActionModeCallback(this);

    AlertDialog dialog = null;

    public static final HistoryFragment newInstance() {
        HistoryFragment instance = new HistoryFragment();

        return instance;
    }

    /**
     * CursorAdapter that fills each row from the current history cursor and reflects selection
     * through the row's checked state.
     */
    public class HistoryAdapter extends CursorAdapter {

        PrettyTime prettyTime = new PrettyTime();

        /**
         * Keys are row _id values taken from each row's tag; the stored value is always 1, so only
         * the key set matters.
         */
        public Hashtable selectedIds = new Hashtable();

        public HistoryAdapter(Context context, Cursor c) {
            // Flags of 0 register no automatic requery; new data arrives only through swapCursor.
            super(context, c, 0);
        }

        @Override
        public void bindView(View row, Context context, Cursor cursor) {

            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            // The tag lets listeners map a row view back to its database _id without knowing its
            // list position.
            row.setTag(rowId);

            ImageView img = (ImageView) row.findViewById(Resources.Id.img_icon);
            // The icon depends on the alert type and on whether the overrode_silent column equals
            // 1.
            img.setImageResource(ProviderUris.getAlertLabelRes(
                    cursor.getInt(cursor.getColumnIndex("type")),
                    cursor.getInt(cursor.getColumnIndex("overrode_silent")) == 1));

            TextView txtDisplayName = (TextView) row.findViewById(Resources.Id.txt_profile);

            txtDisplayName.setText(cursor.getString(cursor.getColumnIndex("profile")));

            TextView txtDate = (TextView) row.findViewById(Resources.Id.txt_date);
            long date = cursor.getLong(cursor.getColumnIndex("date"));

            // The stored value is epoch milliseconds, and PrettyTime renders it relative to now.
            txtDate.setText(prettyTime.format(new Date(date)));

            TextView txtSender = (TextView) row.findViewById(Resources.Id.txt_sender);

            txtSender.setText(cursor.getString(cursor.getColumnIndex("sender")));

            TextView txtSubject = (TextView) row.findViewById(Resources.Id.txt_subject);

            txtSubject.setText(cursor.getString(cursor.getColumnIndex("subject")));

            // Rows are recycled, so the checked state is set on every bind, not only when a row is
            // selected.
            boolean selected = selectedIds.containsKey(rowId);

            ((HistoryRow) row).setChecked(selected);

            // Refreshing the drawable state makes state-based backgrounds pick up the new checked
            // value right away.
            row.refreshDrawableState();

            // Passes the count and this row's position so the background can depend on where the
            // row sits in the list.
            AlertUtils.RowViews.applyListBackground(getCount(), cursor.getPosition(), row);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing false for attachToRoot returns the row unattached; the ListView adds it
            // itself.
            return inflater.inflate(Resources.Layout.row_history_layout, parent, false);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept but not read in the shown code.
        this.savedInstanceState = savedInstanceState;

        // The adapter starts without a cursor; the loader supplies one in onLoadFinished.
        adapter = new HistoryAdapter(getActivity(), null);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView()");

        this.rootView = inflater.inflate(Resources.Layout.list, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The adapter is cleared before the header is added and only set again afterwards.
        setListAdapter(null);

        actionBar = getSherlockActivity().getSupportActionBar();

        // Applies a subtitle that onCreateOptionsMenu could not set because the action bar was
        // still null.
        if (subtitlePending) {
            actionBar.setSubtitle(Resources.String.history);
            subtitlePending = false;
        }

        getListView().setSelector(android.R.color.transparent);

        // The header and footer rows are added as not selectable, so they take no clicks and need
        // no selection handling.
        getListView().addHeaderView(AlertUtils.RowViews.createSpaceRow(getActivity()), null, false);

        setListAdapter(adapter);

        getListView().addFooterView(AlertUtils.RowViews.createSpaceRow(getActivity()), null, false);

        getListView().addFooterView(
                AlertUtils.RowViews.createFooterRow(getActivity(), Resources.String.history_delete),
                null, false);

        emptyView = ((TextView) rootView.findViewById(android.R.id.empty));

        emptyView.setVisibility(View.VISIBLE);

        emptyView.setText(Resources.String.no_history);

        // The list starts hidden with the empty text shown; updateContent switches them once data
        // arrives.
        getListView().setVisibility(View.GONE);

        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        getListView().setOnItemLongClickListener(new HistoryItemLongClickListener(this));

        // Starts the loader, or reconnects to an existing one, and this fragment receives its
        // callbacks.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.i(TAG, "settings fragment visibible");

        } else if (isVisibleToUser == false) {

            // Leaving the page ends any open action mode; its callback then clears the selection.
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }

            Log.i(TAG, "settings fragment not visibible");
        }
    }

    @Override
    public void onStart() {

        super.onStart();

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
    public void onDestroy() {

        // Destroys the loader through the activity's LoaderManager, since that is where it was
        // started.
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);

        super.onDestroy();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(Resources.Menu.fragment_history, menu);

        // If the action bar is not yet known, setting the subtitle is deferred to
        // onActivityCreated through subtitlePending.
        if (actionBar != null) {
            actionBar.setSubtitle(Resources.String.history);
        } else {
            subtitlePending = true;
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem incognitoMenu = menu.findItem(Resources.Id.menu_incognito);

        // The checkmark is redrawn from the stored preference each time the menu is prepared, so
        // toggleIncognito only needs to write it.
        boolean incognito = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("icognito", false);

        incognitoMenu.setChecked(incognito);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean retVal = true;

        final int itemId = menuItem.getItemId();

        if (itemId == android.R.id.home) {
            finishActivity();

        } else if (itemId == Resources.Id.menu_clear) {
            clearHistory();

        } else {
            if (itemId == Resources.Id.menu_incognito) {
                toggleIncognito(menuItem);
            }

            // Incognito and any unknown item return false, leaving the item unconsumed.
            retVal = false;
        }

        return retVal;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    private void clearHistory() {

        // The confirmation dialog appears only if there is at least one history row.
        if (getHistoryCount() > 0) {

            showClearDialog();
        }

    }

    private void toggleIncognito(MenuItem menuItem) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The new value is the opposite of what the menu currently shows.
        boolean incognito = !menuItem.isChecked();

        prefs.edit().putBoolean("icognito", incognito).commit();

    }

    private int getHistoryCount() {

        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor localCursor = null;
        try {
            // Queries every row only to count them; a null cursor counts as 0, and the cursor is
            // closed in finally on every path.
            localCursor = contentResolver.query(ProviderUris.historyUri, null, null, null, null);
            if (localCursor == null)
                return 0;

            return localCursor.getCount();

        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        Log.i(TAG, "onCreateLoader: Loading");

        // No projection or selection is given; sorting by date DESC puts the newest entries first.
        return new CursorLoader(getActivity(), ProviderUris.historyUri, null, null, null,
                "date DESC");

    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {

        updateContent(arg0, (Cursor) arg1);

    }

    public void updateContent(Loader loader, Cursor cursor) {
        Log.i(TAG, "onLoadFinished(): Finishing");

        // swapCursor hands the old cursor back without closing it; the loader owns its cursors.
        adapter.swapCursor(cursor);

        try {

            // A null or empty cursor shows the empty text instead of the list.
            if (cursor == null || cursor.getCount() <= 0) {

                getListView().setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            } else {

                getListView().setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        } catch (IllegalStateException e) {
            Log.w(TAG, "content not yet created: ");
        }

    }

    @Override
    public void onLoaderReset(Loader arg0) {
        Log.i(TAG, "onLoadFinished(): reseting");

        if (adapter != null) {
            // Drops the cursor before the loader releases it, so the adapter holds no reference to
            // it.
            adapter.swapCursor(null);
        }

    }

    private void showClearDialog() {

        // The dialog is kept in a field so the button listeners can set it back to null.
        dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.setTitle(Resources.String.delete_all_history);

        dialog.setMessage(getString(Resources.String.dialog_data_rest_message));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes),
                new ClearHistoryConfirmListener(this));

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no),
                new CancelDialogListener(this));

        dialog.show();

    }

}
