/*
 * Shows the accounts that are not hidden as a list, loaded through a CursorLoader from the account
 * provider URI, and switches between the list and an empty-text view depending on whether the
 * cursor has rows. Tapping a row reads that account's _id from the adapter's cursor and opens the
 * account editor with it, while the options menu either finishes the activity or opens the account
 * type picker. The adapter keeps a table of checked account ids that toggleChecked flips and
 * bindView reflects on every row. The loader starts only in onActivityCreated, after the adapter
 * and empty view exist, because updateCursor touches both.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.AccountEditActivity;
import com.pelnozo.wearmaillib.activity.AccountTypeActivity;
import com.pelnozo.wearmaillib.customviews.CheckedTextRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;

public class AccountFragment 
  extends SherlockListFragment implements
  	LoaderManager.LoaderCallbacks {

  static final String logTag = AccountFragment.class.getName();
  
  /**
   * Derived from the class, so every instance gets the same id; initLoader at the end of
   * onActivityCreated registers it with the activity's loader manager, not the fragment's.
   */
  private static final int loaderId = AccountFragment.class.hashCode();
  private View rootView;
  private TextView emptyView;
  ActionMode actionMode;
  private AlertDialog dialog;
  private ActionBar actionBar;
  
  AccountCursorAdapter adapter;
  
  ActionMode.Callback actionModeCallback = new AccountActionCallback(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Starts with no cursor; rows appear only once updateCursor swaps in the loaded cursor.
    adapter = new AccountCursorAdapter(getActivity(), null);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	  Log.i(logTag, "onCreateView()");
    // Kept so onActivityCreated can find the android.R.id.empty view inside it.
    rootView = inflater.inflate(Resources.Layout.list, null);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    actionBar = this.getSherlockActivity().getSupportActionBar();
    actionBar.setSubtitle(Resources.String.accounts);
    getListView().setSelector(android.R.color.transparent);

    // Header and footers are added before setListAdapter below, which older ListView versions
    // require; the one header also shifts list positions, which onListItemClick corrects for.
    getListView().
    	addHeaderView(
    			AlertUtils.RowViews.createSpaceRow(
            getActivity()), null, false);
    
    getListView().
    	addFooterView(
    			AlertUtils.RowViews.createSpaceRow(
            getActivity()), null, false);

    getListView().
    	addFooterView(
    			AlertUtils.RowViews.createFooterRow(
            getActivity(), Resources.String.account_delete), null, false);
  
    this.setListAdapter(adapter);

    emptyView = (TextView) rootView.findViewById(android.R.id.empty);
    // Until the first load reports rows, only the empty text is visible.
    emptyView.setVisibility(View.VISIBLE);
    emptyView.setText(Resources.String.no_accounts);
    getListView().setVisibility(View.GONE);
    
    getListView().
    			setOnItemLongClickListener(new AccountItemLongClickListener(this));
    			
    // If a loader with this id already exists, initLoader reuses it and redelivers its last cursor
    // instead of querying again.
    getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);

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
  public void onDestroy() {
    dismissDialog();

    super.onDestroy();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(Resources.Menu.fragment_account, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // True marks the item as handled; false lets other handlers see it.
    boolean result = true;

    int id = item.getItemId();

    if(id == android.R.id.home) {
      closeActivity();
    }
    else if(id == Resources.Id.menu_add){
      openAccountTypes();
    }

    else {
      result = false;
    }

    return result;
  }

  private void closeActivity() {
    getActivity().finish();
  }
  
  private void openAccountTypes() {
    ActivityHelper.startActivity(
      getActivity(), AccountTypeActivity.class);
  }
  
  @Override
  public void onListItemClick(ListView parent, View view, int position, long id) {
  	// List positions count the header row: with one header, tapping the first account gives
  	// position 1, which becomes cursor row 0.
  	position -= parent.getHeaderViewsCount();
  	Cursor c = this.adapter.getCursor();
  	c.moveToPosition(position);
  	int accountId = c.getInt(c.getColumnIndex("_id"));
  	
    Bundle b = new Bundle();
    b.putInt("account_id", accountId);
    
    ActivityHelper.startActivity(
      getActivity(), AccountEditActivity.class, b);
  }

	@Override
	public Loader onCreateLoader(int id, Bundle data) {
		Log.i(logTag, "onCreateLoader: Loading");
		// The selection "hidden=0" drops hidden accounts; the null projection returns all columns,
		// which includes the _id and description read in bindView and onListItemClick.
		return new CursorLoader(
				getActivity(), 
				ProviderUris.accountUri,  
				null, 
				"hidden=0", 
				null, 
				null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		updateCursor(loader, (Cursor)data);
	}
	
	/**
	 * swapCursor does not close the previous cursor; the loader owns it. The list is shown only
	 * for a non-null cursor with at least one row.
	 */
	public void updateCursor(Loader loader, Cursor cursor){
		Log.i(logTag, "onLoadFinished(): Finishing");
		adapter.swapCursor(cursor);
		if (cursor != null && cursor.getCount() > 0){
	    getListView().setVisibility(View.VISIBLE);
	    emptyView.setVisibility(View.GONE);
		}
		else{
	    getListView().setVisibility(View.GONE);
	    emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(logTag, "onLoadFinished(): reseting");
		// Drops the adapter's reference before the loader releases the cursor.
		adapter.swapCursor(null);
	}
	
	public class AccountCursorAdapter extends CursorAdapter{	
		/**
		 * Keys are the autoboxed account ids; the value 1 is only a marker, since membership alone
		 * means checked.
		 */
		public Hashtable checkedIds = new Hashtable();
		
		public AccountCursorAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView t = (TextView) view.findViewById(Resources.Id.txt_text);
			t.setText(cursor.getString(
					cursor.getColumnIndex("description")));
			
			RowViews.applyListBackground(this.getCount(), cursor.getPosition(), view);
					
			int accountId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			// Reapplied on every bind because rows are recycled and would otherwise keep another
			// account's state.
			boolean checked = this.checkedIds.containsKey(accountId);
			((CheckedTextRow)view).setChecked(checked);
			
			// send a event to view so it refreshes
			view.refreshDrawableState();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)context.
  				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      return inflater.inflate(
      		Resources.Layout.row_text_checked, parent, false);
		}
		
		/**
		 * Adds the id when absent and removes it when present; notifyDataSetChanged rebinds
		 * visible rows so their check marks update.
		 */
		public void toggleChecked(int accountId){
			if (!this.checkedIds.containsKey(accountId)){
				this.checkedIds.put(accountId, 1);
			}
			else{
				this.checkedIds.remove(accountId);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Wrapped so a failing dismiss during onDestroy only prints a stack trace instead of
	 * interrupting teardown.
	 */
	private void dismissDialog() {
		if(this.dialog  != null){
			try{
				this.dialog.dismiss();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
