/*
 * Shows a list dialog of the accounts whose hidden column is 0 and reports the choice through
 * AccountListener. onCreate builds an empty AccountAdapter. onCreateView inflates the list and the
 * cancel button. onActivityCreated then attaches the adapter and starts a CursorLoader on the
 * activity's LoaderManager. Each finished load swaps its cursor into the adapter, which shows each
 * row's description, and a loader reset swaps in null. Row clicks go to an ItemClickListener and
 * the cancel button to a DialogDismissClick, and both are given this dialog.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

/**
 * A dialog that lists the visible accounts to choose from
 */
public class AccountDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	static final String TAG=AccountDialog.class.getName();
	
    public static interface AccountListener{
        void onCancelled(DialogFragment dialog);
        void onAccountSelected(DialogFragment dialog, int accountId, String description);
    }

    /**
     * Object identity hash of the class, fixed while the process runs; the loader lives in the
     * activity's LoaderManager, so this id must not clash with other loaders there.
     */
    private static final int LOADER_ID=AccountDialog.class.hashCode();
    /**
     * CursorAdapter needs the _id column; description is the text bound into each row.
     */
    private static final String[] PROJECTION=new String[]{
    	"_id", "description"
    	};

    /**
     * Kept only in a plain field, not in the arguments Bundle; set by newInstance or setListener.
     */
    AccountListener listener;
    private ListView listView;
    AccountAdapter adapter;

    public void setListener(AccountListener listener) {
		this.listener = listener;
	}

	public static AccountDialog newInstance(AccountListener listener){
    	AccountDialog ret=new AccountDialog();
    	ret.listener=listener;
    	return ret;
    	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,0);
        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new AccountAdapter(getActivity(), null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret=inflater.inflate(R.layout.dialog_list, container, false);
        getDialog().setTitle(R.string.dialog_account_title);
        listView=(ListView)ret.findViewById(R.id.lst);
        // A transparent selector gives pressed rows no highlight.
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new ItemClickListener(this));

        Button btnCancel=(Button)ret.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new DialogDismissClick(this));
        
        return ret;
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreate because listView exists only after onCreateView.
        listView.setAdapter(adapter);
        // initLoader reuses a loader already registered under this id, with its last result, or
        // calls onCreateLoader to make one.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
		}
    @Override
    public void onPause() {
        super.onPause();
        }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.i(TAG,"onCreateLoader: Loading");
		// The selection hidden=0 leaves hidden accounts out; with no sort order, rows come in
		// provider order.
		return new CursorLoader(getActivity(), ProviderUris.accountUri,
				PROJECTION, "hidden=0", null, null);
		}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		handleCursor(loader, data);
		}
	public void handleCursor(Loader<Cursor> loader, Cursor data){
		Log.i(TAG,"onLoadFinished(): Finishing");
		// swapCursor hands back the old cursor without closing it; the loader closes the cursors
		// it replaces.
		adapter.swapCursor(data);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.i(TAG,"onLoadFinished(): reseting");
		adapter.swapCursor(null);
		}
	public class AccountAdapter extends CursorAdapter {
		
		public AccountAdapter(Context context, Cursor c) {
			// Flags 0 register no content observer and turn off auto requery, so new data comes
			// only through the loader.
			super(context, c, 0);
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
            TextView txtName=(TextView)view.findViewById(R.id.txt_text);
            txtName.setText(cursor.getString(cursor.getColumnIndex("description")));
            // Passes the row count and this row's position, so the background can depend on where
            // the row sits.
            RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView adds the row itself.
			return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_text, parent, false);
			}
	}	
}
