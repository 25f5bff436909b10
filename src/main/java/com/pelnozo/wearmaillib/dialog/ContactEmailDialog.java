/*
 * Looks up the email addresses of one contact through the platform contacts provider and reports
 * the chosen one to a ContactEmailListener. onCreate reads the contact id and builds an empty
 * adapter, onCreateView wires the list and cancel button, and onActivityCreated attaches the
 * adapter and starts the loader whose callbacks live here. Zero or one address is reported at once
 * without showing any rows. Only two or more fill the list, where a tap goes through
 * ContactEmailItemClickListener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class ContactEmailDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	static final String TAG = ContactEmailDialog.class.getName();
	/**
	 * Every instance of this class uses the same id, so a later dialog finds the earlier dialog's
	 * loader in the activity's LoaderManager.
	 */
	private static final int LOADER_ID = ContactEmailDialog.class.hashCode();
	private int contactId;
	/**
	 * A null projection returns every column of the email rows, including data1, which the code
	 * reads as the address.
	 */
	private static final String[] PROJECTION = null;
	EmailAdapter adapter;
	private ListView listView;

	public ContactEmailDialog()
	{
	}

	public static ContactEmailDialog newInstance(ContactEmailListener listener)
	{
		ContactEmailDialog dialog = new ContactEmailDialog();
		dialog.listener = listener;
		return dialog;
	}

	public interface ContactEmailListener
	{
		public void onEmailSelected(DialogFragment dialog, String email);
		public void onCancelled(DialogFragment dialog);
	}

	
	/**
	 * This field is the only place the listener is kept. A copy rebuilt through the no-arg
	 * constructor has no listener until setListener is called.
	 */
	ContactEmailListener listener;
	
	public void setListener(ContactEmailListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
		Bundle args = getArguments();

		// getArguments must be set before the dialog is created, or this throws; a missing
		// contact_id reads as 0.
		contactId = args.getInt("contact_id");
		// The adapter starts with no cursor and gets one only when the query returns two or more
		// rows.
		adapter = new EmailAdapter(getActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_list, container, false);
		Dialog dialog = getDialog();
		dialog.setTitle(R.string.dialog_account_title);

		listView = (ListView) v.findViewById(R.id.lst);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(new ContactEmailItemClickListener(this));

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new ContactEmailCancelClickListener(this));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(adapter);

		LoaderManager barnacle = getActivity().getSupportLoaderManager();
		Loader<Cursor> loader = barnacle.getLoader(LOADER_ID);
		// A loader already existing under the shared id is restarted so it queries this contactId
		// with these callbacks. Otherwise initLoader creates a new one.
		if (loader != null)
		{
			barnacle.restartLoader(LOADER_ID, null, this);
		}
		else
		{
			barnacle.initLoader(LOADER_ID, null, this);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// getActivity may be null. The catch
		// lets super.onDestroy still run.
		try
		{
			getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Log.i(TAG, "onCreateLoader: Loading");
		String[] projection = PROJECTION;

		// Filters email rows by this contact. For example, contactId 42 gives contact_id=? with
		// the argument "42".
		String selection = "contact_id=?";
		String[] selectionArgs = {Integer.toString(contactId)};
		CursorLoader loader = new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		Log.i(TAG, "onLoadFinished(): Finishing");
		// A null or empty result shows a toast and reports null as the email, so the listener must
		// handle a null address.
		if (cursor == null || cursor.getCount() == 0)
		{
			ActivityHelper.showToast(getActivity(), getString(R.string.no_email_address), Toast.LENGTH_LONG);
			if (listener != null) listener.onEmailSelected(this, null);
		}
		else if (cursor.getCount() == 1)
		{
			// With exactly one row the list is skipped: the address is read from data1 and
			// reported at once.
			cursor.moveToFirst();
			String email =  cursor.getString(cursor.getColumnIndex("data1"));
			if (listener != null) listener.onEmailSelected(this, email);
		}
		else
		{
			// swapCursor hands back the old cursor without closing it; the loader owns the cursors
			// it delivers.
			adapter.swapCursor(cursor);
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		Log.i(TAG, "onLoadFinished(): reseting");
		// Drops the adapter's cursor reference before the loader closes that cursor.
		adapter.swapCursor(null);
	}



	public class EmailAdapter extends CursorAdapter
	{

		public EmailAdapter(Context context, Cursor c)
		{
			super(context, c, 0);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			TextView textView1 = (TextView) view.findViewById(R.id.txt_text);
			String name = cursor.getString(cursor.getColumnIndex("data1"));
			textView1.setText(name);
			// Passes the row count and this row's position so AlertUtils can style the row by its
			// place in the list.
			AlertUtils.RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.row_text, parent, false);
		}

	}

}
