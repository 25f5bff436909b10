/*
 * Lists the folders of one account from the app's provider as checkbox rows, with the row whose id
 * equals the given primary folder checked. onCreate reads account_id and primary_folder_id and
 * builds an empty adapter, onCreateView wires the list and cancel button, and onActivityCreated
 * attaches the adapter and restarts the loader. Loader results go straight into the adapter.
 * FolderItemClickListener reads the tapped row and reports its id and name to a FolderListener,
 * and the listener must dismiss the dialog.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;

public class FolderDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	static final String TAG = FolderDialog.class.getName();
	/**
	 * Every instance of this class uses the same id, so a newer dialog's restartLoader replaces an
	 * older dialog's loader.
	 */
	private static final int LOADER_ID = FolderDialog.class.hashCode();
	private int accountId;
	/**
	 * A null projection asks the provider for every column; the adapter and click listener read
	 * _id and name.
	 */
	private String[] PROJECTION = null;
	FolderAdapter adapter;
	private ListView listView;
	/**
	 * Only used to check one row's checkbox. With the default of 0, no row is checked unless a
	 * folder has _id 0.
	 */
	private int primaryFolderId;

	public FolderDialog()
	{
	}

	public static FolderDialog newInstance(FolderListener listener)
	{
		FolderDialog dialog = new FolderDialog();
		dialog.listener = listener;
		return dialog;
	}

	public interface FolderListener
	{
		public void onFolderSelected(DialogFragment dialog, int folderId, String folderPath);

		public void onCancelled(DialogFragment dialog);
	}

	FolderListener listener;

	public void setListener(FolderListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
		Bundle args = getArguments();
		// getArguments must be set before the dialog is created, or this throws; missing keys read
		// as 0.
		accountId = args.getInt("account_id", 0);
		primaryFolderId = args.getInt("primary_folder_id", 0);
		adapter = new FolderAdapter(getActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_list, container, false);
		Dialog dialog = getDialog();
		dialog.setTitle(R.string.dialog_folder_title);

		listView = (ListView) v.findViewById(R.id.lst);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(new FolderItemClickListener(this));

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new FolderCancelClickListener(this));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(adapter);
		// restartLoader replaces any loader with this id, so onCreateLoader always runs with this
		// instance's accountId.
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// getActivity must still return the activity here; this call has no guard.
		getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Log.i(TAG, "onCreateLoader: Loading");

		// For example, accountId 7 gives account_id=? with the argument "7".
		String selection = "account_id=?";
		String[] selectionArgs =
		{Integer.toString(accountId)};
		CursorLoader loader = new CursorLoader(getActivity(), ProviderUris.folderUri, PROJECTION, selection, selectionArgs, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		Log.i(TAG, "onLoadFinished(): Finishing");
		// Every result, empty ones included, goes to the adapter; the loader keeps ownership of
		// the cursor and closes it.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		Log.i(TAG, "onLoadFinished(): reseting");
		adapter.swapCursor(null);
	}

	

	public class FolderAdapter extends CursorAdapter
	{

		public FolderAdapter(Context context, Cursor c)
		{
			super(context, c, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			((CompoundButton) view.findViewById(R.id.chk)).setChecked(id==primaryFolderId);
			TextView textView1 = (TextView) view.findViewById(R.id.txt);
			String folderPath = cursor.getString(cursor.getColumnIndex("name"));
			textView1.setText(folderPath);
			AlertUtils.RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View root = inflater.inflate(R.layout.row_checkbox_normal, parent, false);
			return root;
		}
	}
}
