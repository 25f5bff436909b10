/*
 * Lists canned replies from the content provider and lets the user edit, add and delete them. A
 * CursorLoader in the activity's loader manager feeds the inner adapter, which renders each stored
 * message as plain text and tags each row with its id and cursor position. Tapping a row or the
 * add item starts EditorActivity for a result under request code 49172. onActivityResult then
 * updates the row named by the returned "id" or inserts a new reply. Long presses and the
 * contextual delete are handled by CannedReplyLongClickListener and CannedReplyActionModeCallback,
 * which work on the adapter's selectedIds and the actionMode field.
 */
package com.pelnozo.wearmaillib.fragment;

import static android.provider.BaseColumns._ID;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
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
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.EditorActivity;
import com.pelnozo.wearmaillib.customviews.CheckedTextRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CannedReplyFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks {
	static final String tag = CannedReplyFragment.class.getName();

	// cursor loader id
	private static final int loaderId = CannedReplyFragment.class.hashCode();

	private ActionBar actionBar;

	private TextView emptyView;

	// adapter for the reply list
	CannedReplyAdapter adapter;

	private Bundle savedState;

	ActionMode actionMode;

	private View rootView;

	ActionMode.Callback actionModeCallback = new CannedReplyActionModeCallback(
			CannedReplyFragment.this);

	@Override
	public void onLoadFinished(Loader loader, Object results) {
		updateCursor((Loader<Cursor>) loader, (Cursor) results);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The row's tag, set in bindView, holds its cursor position, so no header offset needs
		// subtracting here.
		ReplyTag tag = (ReplyTag) view.getTag();
		Cursor cannedCursor = (Cursor) adapter.getItem(tag.position);
		cannedCursor.moveToPosition(tag.position);
		final String reply = cannedCursor.getString(cannedCursor
				.getColumnIndex("message"));
		final String replyId = cannedCursor.getString(cannedCursor
				.getColumnIndex(_ID));

		final Intent intent = new Intent();
		intent.setComponent(new ComponentName(getActivity(),
				EditorActivity.class));

		// create extras and pass the reply and its id
		Bundle args = new Bundle();
		// Both the message and its id travel as strings; onActivityResult reads them back under
		// the same keys.
		args.putString("text", reply);
		args.putString("id", replyId);
		intent.putExtras(args);

		// start the editor activity, passing the canned reply id in the extras
		startActivityForResult(intent, 49172);

		super.onListItemClick(list, view, position, id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		adapter = new CannedReplyAdapter(getActivity(), null);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(CannedReplyFragment.tag, "onCreateView()");
		rootView = inflater.inflate(Resources.Layout.list, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// make sure we start with no adapter
		this.setListAdapter(null);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(Resources.String.preset_replies);
		getListView().setSelector(android.R.color.transparent);
		// The header goes in before setListAdapter, so list positions run one ahead of cursor
		// positions.
		getListView().addHeaderView(
				RowViews.createSpaceRow(getActivity()), null, false);
		this.setListAdapter(adapter);

		getListView().addFooterView(
				RowViews.createSpaceRow(getActivity()), null, false);
		getListView().addFooterView(
				RowViews.createFooterRow(getActivity(),
						Resources.String.canned_delete), null, false);

		// Starts with the empty text shown and the list hidden.
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(Resources.String.preset_replies_empty);
		getListView().setVisibility(View.GONE);

		// Multiple choice mode is set on the list, but the selection the delete works from is kept
		// in the adapter's selectedIds.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		getListView().setOnItemLongClickListener(
				new CannedReplyLongClickListener(CannedReplyFragment.this));
		getActivity().getSupportLoaderManager().initLoader(loaderId, null,
				CannedReplyFragment.this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
			Log.i(tag, "settings fragment visibible");
		else if (isVisibleToUser == false) {
			// When the fragment stops being visible to the user, any open action mode is finished,
			// which also clears the selection through the callback.
			if (actionMode != null) {
				actionMode.finish();
				actionMode = null;
			}
			Log.i(tag, "settings fragment not visibible");
		}
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	};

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
		// The loader lives in the activity's loader manager, so it is destroyed explicitly here
		// rather than with the fragment.
		getActivity().getSupportLoaderManager().destroyLoader(loaderId);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(Resources.Menu.fragment_canned, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Nothing to do.
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int itemId = item.getItemId();

		if (itemId == android.R.id.home) { // home/up button
			finishActivity();
		} else if (itemId == Resources.Id.menu_add) { // new
			openNewReply();
		} else { // unknown, not handled here
			handled = false;
		}

		return handled;
	}

	/**
	 * Starts the editor with an empty bundle, so no id is passed for a new reply.
	 */
	private void openNewReply() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getActivity(),
				EditorActivity.class));
		Bundle args = new Bundle();
		intent.putExtras(args);
		startActivityForResult(intent, 49172);
	}

	private void finishActivity() {
		// navigate up to the parent activity
		getActivity().finish();
	}

	@Override
	public Loader onCreateLoader(int arg0, Bundle arg1) {
		Log.i(CannedReplyFragment.tag, "onCreateLoader: Loading");
		return new CursorLoader(getActivity(), ProviderUris.cannedUri, null,
				null, null, null);
	}

	public void updateCursor(Loader<Cursor> arg0, Cursor cursor) {
		Log.i(CannedReplyFragment.tag, "onLoadFinished(): Finishing");
		// Only swaps the cursor; closing the old one is left to the loader.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader arg0) {
		Log.i(CannedReplyFragment.tag, "onLoadFinished(): reseting");
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ignore results delivered while the fragment is detached
		if (getActivity() == null) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			Bundle args = data.getExtras();

			if (args != null) {
				// Only request code 49172, used by both editor launches, is handled; other codes
				// fall through.
				switch (requestCode) {
				case 49172:
					String id = null;
					try {
						if (args.containsKey("id")) {
							id = args.getString("id");
						}

						// A missing or empty id means the reply is new and is inserted; otherwise
						// the row with that id gets the returned text.
						if (!TextUtils.isEmpty(id)) {
							updateReply(id, args.getString("text"));
						} else {
							insertReply(args.getString("text"));
						}
					} catch (Exception e) {
						// Any failure in the update or insert is printed and dropped, so it does
						// not propagate out of onActivityResult.
						e.printStackTrace();
					}

					break;
				}
			}
		}
	}

	private void insertReply(String message) {
		ContentValues values = new ContentValues();
		// Only the message column is set; a null Uri from insert means it failed and is logged.
		values.put("message", message);
		Uri uri = getActivity().getContentResolver().insert(
				ProviderUris.cannedUri, values);

		if (uri == null) {
			Log.e(tag, "insert failed: " + values.toString());
		}
	}

	private void updateReply(String id, String message) {
		ContentValues values = new ContentValues();
		values.put("message", message);
		int result = getActivity().getContentResolver().update(
				ProviderUris.cannedUri, values, _ID + "=?",
				new String[] { id });

		// Exactly one row should match the id; any other count is logged.
		if (result != 1) {
			Log.e(tag, "Update failed: " + values.toString());
		}
	}

	/**
	 * Per-row data set on each bound view: the row id for selection and the cursor position for
	 * opening the editor.
	 */
	class ReplyTag {
		int rowId;
		int position;
	}

	public class CannedReplyAdapter extends CursorAdapter {
		/**
		 * Keys are row ids as Integer with value 1; only the presence of a key matters.
		 */
		public Hashtable selectedIds = new Hashtable();

		public CannedReplyAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// A new tag is set on each bind because recycled views move between rows.
			ReplyTag tag = new ReplyTag();
			tag.rowId = cursor.getInt(cursor.getColumnIndex(_ID));
			tag.position = cursor.getPosition();
			view.setTag(tag);

			TextView text = ((TextView) view.findViewById(Resources.Id.txt_text));

			// The message is parsed as HTML and only its text is shown; for example "<p>On my
			// way</p>" displays as "On my way".
			Document doc = Jsoup.parse(cursor.getString(cursor
					.getColumnIndex("message")));

			// this is the body of the message (excluding any images or other
			// content)
			text.setText(doc.text());
			text.setMaxLines(3);

			// Checked state comes from selectedIds on each bind, so recycled rows do not keep a
			// stale checkmark.
			boolean isChecked = selectedIds.containsKey(tag.rowId);

			((CheckedTextRow) view).setChecked(isChecked);

			view.refreshDrawableState();

			RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// A fresh row layout is inflated whenever the list needs a new view; bindView fills
			// it.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(Resources.Layout.row_text_layout, parent, false);

		}
	}
}
