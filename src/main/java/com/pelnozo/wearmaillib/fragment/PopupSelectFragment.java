/*
 * List screen for choosing the active popup. A CursorLoader queries the popup URI, and each result
 * swaps the adapter's cursor and toggles between the list and the empty-text view. The chosen id
 * lives in shared preferences under active_popup_id. A radio-button click writes it and redraws
 * the list; a row tap does the same and also opens the popup editor. The adapter's selectedIds map
 * and the actionMode field are shared with PopupActionCallback.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.PopupEditorActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import java.util.Hashtable;

public class PopupSelectFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks {

	static final String TAG = PopupSelectFragment.class.getName();

	SharedPreferences prefs;
	PopupAdapter adapter;
	private View rootView;
	private TextView emptyView;
	private ActionBar actionBar;
	ActionMode actionMode;
	private ActionMode.Callback actionModeCallback = new PopupActionCallback(this);

	/**
	 * Derived from the class hash code, so every instance reuses one loader slot in the activity's
	 * loader manager.
	 */
	private static final int LOADER_ID = PopupSelectFragment.class.hashCode();
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Starts with no cursor; rows appear only after the loader delivers one.
		adapter = new PopupAdapter(getActivity(), null);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		rootView = inflater.inflate(Resources.Layout.list, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.choose_popup);

		getListView().setSelector(android.R.color.transparent);
		// The header and footer spacers are not selectable, but they shift list positions, which
		// onListItemClick corrects for.
		getListView().addHeaderView(RowViews.createSpaceRow(getActivity()), null, false);
		getListView().addFooterView(RowViews.createSpaceRow(getActivity()), null, false);

		// setup the adapter
		setListAdapter(adapter);

		// set empty text
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		// The empty text shows until the first load reports rows.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(Resources.String.no_accounts);
		getListView().setVisibility(View.GONE);

		// Uses the activity's loader manager, so an existing loader with this id is reused rather
		// than recreated.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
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
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finishActivity();

		} else if (id == Resources.Id.menu_add) {
			onAddPopup();

		} else {
			return false;
		}

		return true;
	}

	private void finishActivity() {
		getActivity().finish();
	}

	private void onAddPopup() {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Converts the list position to a cursor position; with one header, tapping list position
		// 3 reads cursor row 2.
		position -= l.getHeaderViewsCount();
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		final String row_id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));

		Bundle args = new Bundle();
		args.putString(PopupEditorActivity.TAG, row_id);
		// The row id must be numeric, or parseInt throws NumberFormatException. It is saved before
		// the editor opens, so this row becomes the active popup.
		prefs.edit().putInt("active_popup_id", Integer.parseInt(row_id)).commit();
		adapter.notifyDataSetChanged();
		ActivityHelper.startActivity(getActivity(), PopupEditorActivity.class, args);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Log.i(TAG, "onCreateLoader: Loading");
		// Null projection, selection and sort order fetch every column of every popup row.
		return new CursorLoader(this.getActivity(), ProviderUris.popupUri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Swap in the new data
		updateCursor(loader, (Cursor) data);
	}

	public void updateCursor(Loader loader, final Cursor cursor) {
		Log.i(TAG, "onLoadFinished(): Finishing");
		adapter.swapCursor(cursor);

		// A null or empty cursor hides the list and shows the empty text.
		if (cursor == null || cursor.getCount() <= 0) {
			getListView().setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

		} else {
			getListView().setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(TAG, "onLoadFinished(): reseting");
		// Releases the cursor so the adapter holds no reference to it after reset.
		adapter.swapCursor(null);
	}

	/**
	 * Ignores a null dialog and only logs a failed dismiss, so onDestroy always reaches super.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds each popup row to a radio button, checked when the row's _id equals the stored
	 * active_popup_id.
	 */
	public class PopupAdapter extends CursorAdapter {
		public Hashtable selectedIds = new Hashtable();
		SelectionClickListener clickListener = new SelectionClickListener();

		public PopupAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int popupId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			// Defaults to 1 when nothing is stored, so the row with _id 1 shows as chosen.
			boolean chosen = prefs.getInt("active_popup_id", 1) == popupId;

			RadioButton rbn = (RadioButton) view.findViewById(Resources.Id.rbn);
			rbn.setChecked(chosen);
			// The row id stored in the tag is what the click listener reads back as an Integer.
			rbn.setTag(popupId);
			rbn.setOnClickListener(clickListener);
			rbn.setButtonDrawable(Resources.Drawable.radio_light);
			rbn.setTextColor(getResources().getColor(Resources.Color.txt_primary_list_row));

			TextView text = (TextView) view.findViewById(Resources.Id.txt_text);
			text.setText(cursor.getString(cursor.getColumnIndex("desc")));
			// Passes the count and position so the background can depend on the row's place in the
			// list.
			RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View newView = inflater.inflate(Resources.Layout.row_radio_text_preview_layout, parent, false);
			return newView;
		}

		private class SelectionClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				Integer popupId = (Integer) ((RadioButton) view).getTag();
				// Committing and then redrawing moves the checked radio button to this row.
				prefs.edit().putInt("active_popup_id", popupId).commit();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
