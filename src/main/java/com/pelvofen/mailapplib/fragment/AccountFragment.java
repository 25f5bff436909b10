/*
 * Shows the user's non-hidden mail accounts in a list fed by a CursorLoader over AccountProvider,
 * and lets the user open, add or delete them. onActivityCreated builds the list decorations and
 * starts the loader, and onLoadFinished swaps the cursor into AccountAdapter and switches between
 * the list and the empty text. Tapping a row opens AccountEditActivity with that row's _id.
 * Long-pressing a row toggles its id in the adapter's selectedIds and starts a contextual action
 * mode whose delete item removes the selected accounts. selectedIds is state shared by the
 * long-click handler, bindView and the action-mode callback, and the callback clears it when the
 * mode ends.
 */
package com.pelvofen.mailapplib.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetra.util.IntentLauncher;
import com.pelvofen.mailapplib.AppConstants;
import com.pelvofen.mailapplib.IabHelper;
import com.pelvofen.mailapplib.Labels;
import com.pelvofen.mailapplib.R;
import com.pelvofen.mailapplib.activity.AccountEditActivity;
import com.pelvofen.mailapplib.activity.AccountTypeActivity;
import com.pelvofen.mailapplib.customviews.CheckedTextRow;
import com.pelvofen.mailapplib.provider.AccountProvider;
import com.pelvofen.mailapplib.provider.AccountProvider.AccountTypes;
import com.pelvofen.mailapplib.service.MailAppServiceStarter;

import java.util.Hashtable;
import java.util.Set;

public class AccountFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    private final static String TAG = AccountFragment.class.getName();
    /**
     * Loader id taken from the class's hash. It is registered on the activity's loader manager, so
     * it only has to differ from other loaders in the same activity.
     */
    private final static int loaderId = AccountFragment.class.hashCode();
    private View rootView;
    /**
     * Created once in onCreate and kept across view recreation. It has no cursor until the first
     * load finishes.
     */
    private AccountAdapter adapter;

    private TextView emptyView;
    private AlertDialog dialog;
    /**
     * Non-null while the contextual delete mode is open. The long-click handler starts a mode only
     * when this is null, and onDestroyActionMode resets it.
     */
    private ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new AccountAdapter(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        Log.i(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.list, null);
        // Android M Permission check
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert (bar != null);
        bar.setSubtitle(R.string.accounts);

        getListView().setSelector(android.R.color.transparent);
        // The header and footers are added as non-selectable, so they never reach onListItemClick.
        // The one spacer header shifts every row position by one, which both click handlers
        // subtract.
        getListView().addHeaderView(Labels.LabelLookup.createSpacerView(getActivity()), null, false);
        getListView().addFooterView(Labels.LabelLookup.createSpacerView(getActivity()), null, false);
        getListView().addFooterView(Labels.LabelLookup.createLabelView(getActivity(), R.string.account_delete), null, false);
        setListAdapter(adapter);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Start with the empty text shown and the list hidden. onLoadFinished flips these once
        // data arrives.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.no_accounts);
        getListView().setVisibility(View.GONE);

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Convert the ListView position to a cursor position. With the one spacer header,
                // a long press on list position 3 selects cursor row 2.
                int actualPos = position - getListView().getHeaderViewsCount();
                Cursor c = (Cursor)adapter.getItem(actualPos);
                // Only act when the cursor has rows. Returning false otherwise leaves the long
                // press unhandled.
                if( c!= null && c.getCount() != 0 )
                {
                    c.moveToPosition(actualPos);
                    int accountId = c.getInt(c.getColumnIndex("_id"));
                    // Toggling notifies the adapter so the row's checked state redraws. A second
                    // long press on the same row deselects it.
                    adapter.toggleSelection(accountId);
                    if( actionMode == null ) {
                        actionMode = getActivity().startActionMode(actionModeCallback);
                    }
                    // The title counts the keys in selectedIds. After selecting two accounts and
                    // deselecting one, it shows the plural string for 1.
                    int nChecked = adapter.selectedIds.keySet().size();
                    String title = getResources().getQuantityString(R.plurals.num_selected, nChecked, nChecked);
                    actionMode.setTitle(title);
                    return true;
                }
                return false;
            }
        });

        // Loading starts only after the adapter is attached, so onLoadFinished always has an
        // adapter to swap into.
        getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public void onDestroy()
    {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_account, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            finishActivity();
            return true;
        }
        if (itemId == R.id.menu_add)
        {
            addAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishActivity()
    {
        getActivity().finish();
    }

    private void addAccount()
    {
        // If the value from getAccountLimit is 1 or more and hasPurchased(1) is false, the
        // purchase dialog for UPGRADE_SKU is shown instead of the account-type screen.
        int nAccounts = AccountTypes.getAccountLimit(getActivity());
        IabHelper iab = new IabHelper(getActivity().getApplicationContext());
        if ( nAccounts >= 1 && !iab.hasPurchased(1) )
        {
            iab.showPurchaseDialog(getActivity(),IabHelper.UPGRADE_SKU);
        }
        else
        {
            IntentLauncher.startActivity(getActivity(), AccountTypeActivity.class);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Subtract the header so the position indexes the cursor. The cursor is non-null here
        // because rows exist only after a load.
        position -= l.getHeaderViewsCount();
        Cursor c = adapter.getCursor();
        c.moveToPosition(position);
        int accountId = c.getInt(c.getColumnIndex("_id"));
        Bundle args = new Bundle();
        // AccountEditActivity receives the account's _id under the key account_id.
        args.putInt("account_id", accountId);
        IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data)
    {
        Log.i(TAG, "onCreateLoader: Loading");
        // Only rows whose hidden column is 0 are loaded, so hidden accounts never appear and
        // cannot be selected.
        return new CursorLoader(getActivity(), AccountProvider.ACCOUNTS_URI, null, "hidden=0", null, null);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        Log.i(TAG, "onLoadFinished(): Finishing");
        // swapCursor does not close the old cursor; the loader owns it and closes it.
        adapter.swapCursor(cursor);
        // A null or empty result shows the empty text, and any row shows the list.
        if (cursor == null || cursor.getCount() <= 0)
        {
            getListView().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            getListView().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        Log.i(TAG, "onLoadFinished(): reset");
        // Drop the cursor the loader is about to close, so the adapter stops reading it.
        adapter.swapCursor(null);
    }

    private void dismissDialog()
    {
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    // Contextual action mode for deleting the selected accounts.
    private final android.view.ActionMode.Callback actionModeCallback = new android.view.ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu)
        {
            android.view.MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_history, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode)
        {
            // Only clear the field when it refers to this mode, so a newer mode started meanwhile
            // is kept.
            if (actionMode == mode)
            {
                actionMode = null;
            }
            // Ending the mode clears every selection and redraws the rows unchecked. This happens
            // whether the mode ends by back, by finish, or after a delete.
            adapter.selectedIds.clear();
            adapter.notifyDataSetChanged();
            Log.i(TAG, "destroyed");
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item)
        {
            // Only the delete item is handled. Any other item finishes the mode and returns false.
            if (item.getItemId() == R.id.menu_delete)
            {
                Log.i(TAG, "delete");
                deleteSelectedAccounts();
                return true;
            }
            else
                mode.finish();
            return false;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu)
        {
            adapter.notifyDataSetChanged();
            // Returns false because the menu itself is not changed; the call only refreshes the
            // rows' check states.
            return false;
        }

        private void deleteSelectedAccounts()
        {
            // keySet is a live view of selectedIds. The loop must therefore finish before
            // actionMode.finish(), whose onDestroyActionMode clears the table.
            Set<Integer> accountIds = adapter.selectedIds.keySet();
            if( accountIds.isEmpty() ) {
                Log.i(TAG, "nothing selected to delete");
                return;
            }

            for( int accountId : accountIds ) {
                ContentResolver cr = getActivity().getContentResolver();
                // Each account is removed from three tables keyed by its id. For the account row
                // and its settings rows, zero rows deleted is logged; for the info row, the count
                // is not checked.
                if( cr.delete(AccountProvider.ACCOUNTS_URI, "_id=?", new String[] {Integer.toString(accountId)}) <= 0 ) {
                    Log.e(TAG, "delete failed: " + accountId);
                }
                if( cr.delete(AccountProvider.ACCOUNT_SETTINGS_URI, "account_id=?", new String[] {Integer.toString(accountId)}) <= 0 ) {
                    Log.e(TAG, "delete failed: " + accountId);
                }
                cr.delete(AccountProvider.ACCOUNT_INFO_URI,"_id=?",new String[] {Integer.toString(accountId)});
            }

            IntentLauncher.showToast(getActivity(),getString(R.string.deleted),Toast.LENGTH_SHORT);
            // Finishing the mode clears selectedIds and resets actionMode through
            // onDestroyActionMode.
            actionMode.finish();

            // Tell the service starter that the accounts have changed.
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACCOUNT_CHANGED_ACTION);
            // The explicit component means the broadcast goes only to MailAppServiceStarter.
            intent.setComponent(new ComponentName(getActivity(), MailAppServiceStarter.class));
            getActivity().sendBroadcast(intent);
        }

    };




    /**
     * Binds account rows to checkable rows. The checked state comes from selectedIds, not from the
     * cursor, so it survives cursor swaps and view recycling.
     */
    public class AccountAdapter extends CursorAdapter
    {
        // Ids of the selected accounts; a row is checked when its id is a key here.
        public final Hashtable<Integer,Integer> selectedIds = new Hashtable<>();
        /**
         * Starts with no cursor and flags 0, so it neither requeries nor observes content by
         * itself; the loader supplies fresh cursors.
         */
        public AccountAdapter(Context context)
        {
            super(context, null, 0);
        }

        @Override
        public void bindView(View view, Context ctx, Cursor c)
        {
            int descCol = c.getColumnIndex("description");
            String desc = c.getString(descCol);
            ((TextView) view.findViewById(R.id.txt)).setText(desc);

            // For Actionbar mode
            int rowId = c.getInt(c.getColumnIndex(BaseColumns._ID));
            // A recycled view is always reset here, so a row is checked only while its _id is in
            // selectedIds.
            boolean checked = selectedIds.containsKey(rowId);
            ((CheckedTextRow)view).setChecked(checked);
            view.refreshDrawableState();
        }

        @Override
        public View newView(Context ctx, Cursor c, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout must have a CheckedTextRow as its root, because bindView casts the
            // whole view to it.
            return inflater.inflate(R.layout.row_text_checked, parent, false);
        }

        public void toggleSelection(int id)
        {
            // The value 1 is a placeholder; only the presence of the key matters. Toggling id 4
            // twice leaves the table as it was.
            if (!selectedIds.containsKey(id))
            {
                selectedIds.put(id, 1);
            }
            else
            {
                selectedIds.remove(id);
            }
            notifyDataSetChanged();

        }
    }
}
