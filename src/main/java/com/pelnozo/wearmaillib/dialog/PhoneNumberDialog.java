/*
 * Lets the user pick one phone number of a single contact, whose id comes as contact_id in the
 * arguments, and reports the choice through PhoneNumberListener. A CursorLoader on the activity's
 * LoaderManager queries the contacts Phone table for that contact. handleCursor then acts on the
 * row count: no rows shows a toast and reports null, one row reports its number at once, and more
 * rows fill PhoneNumberAdapter for the user to pick from. onDestroy removes the loader.
 */
package com.pelnozo.wearmaillib.dialog;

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
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

public class PhoneNumberDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	static final String TAG=PhoneNumberDialog.class.getName();
	
    public static interface PhoneNumberListener{
        void onCancelled(DialogFragment dialog);
        void onPhoneNumberSelected(DialogFragment dialog, String phoneNumber);
    }

    /**
     * Identity hash of the class; the loader sits in the activity's LoaderManager, so it can
     * outlive one dialog instance.
     */
    private static final int LOADER_ID=PhoneNumberDialog.class.hashCode();
    /**
     * Null asks the provider for all columns, data1 included.
     */
    private static final String[] PROJECTION=null;

    PhoneNumberListener listener;
    private ListView listView;
    PhoneNumberAdapter adapter;
    /**
     * Contact whose numbers are listed; bound to the CONTACT_ID=? selection.
     */
    private int contactId;

    public void setListener(PhoneNumberListener listener) {
		this.listener = listener;
	}

	public static PhoneNumberDialog newInstance(PhoneNumberListener listener){
    	PhoneNumberDialog ret=new PhoneNumberDialog();
    	ret.listener=listener;
    	return ret;
    	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,0);
        // Needs an arguments Bundle; a missing contact_id key reads as 0.
        this.contactId = getArguments().getInt("contact_id");
        adapter = new PhoneNumberAdapter(getActivity(), null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret=inflater.inflate(R.layout.dialog_list, container, false);
        getDialog().setTitle(R.string.choose_phone_number);
        listView=(ListView)ret.findViewById(R.id.lst);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new PhoneItemClickListener(this));

        Button btnCancel=(Button)ret.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new PhoneCancelClickListener(this));
        return ret;
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        listView.setAdapter(adapter);
        LoaderManager lm=getActivity().getSupportLoaderManager();
        Loader<Cursor> loader=lm.getLoader(LOADER_ID);
    	// A loader that already exists, running or stopped, was built with an earlier contact id;
    	// restarting makes onCreateLoader query again with this instance's id.
    	if (loader!=null) lm.restartLoader(LOADER_ID, null, this);	
    	else lm.initLoader(LOADER_ID, null, this);

		}
    @Override
    public void onPause() {
        super.onPause();
        }
    @Override
    public void onDestroy() {
    	// Taking the loader out of the activity's LoaderManager keeps a later dialog from getting
    	// this contact's cursor.
    	getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
        super.onDestroy();
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.i(TAG,"onCreateLoader: Loading");
		return new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{Integer.toString(contactId)}, null);
		}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		handleCursor(loader, data);
		}
	public void handleCursor(Loader<Cursor> loader, Cursor data){
		Log.i(TAG,"onLoadFinished(): Finishing");
		// With no rows the no_phone_numbers toast shows and the listener gets a null number, so
		// callers must accept null.
		if(data==null || data.getCount()==0)
			{
			ActivityHelper.showToast(getActivity(), getString(R.string.no_phone_numbers), Toast.LENGTH_LONG);
			if (listener!=null) listener.onPhoneNumberSelected(this, null);
			return;
			}
		else{
			// With exactly one number it is reported without asking, and the adapter never gets
			// this cursor.
			if (data.getCount()==1)
				{
				data.moveToFirst();
				String phoneNumber = data.getString(data.getColumnIndex("data1"));
				if (listener!=null) listener.onPhoneNumberSelected(this, phoneNumber);
				}
			else{
				   // With two or more rows the list fills, and taps go through
				   // PhoneItemClickListener.
				   adapter.swapCursor(data);
				}
		}
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.i(TAG,"onLoadFinished(): reseting");
		// Drops the adapter's reference to a cursor the loader is about to close.
		adapter.swapCursor(null);
		}
	public class PhoneNumberAdapter extends CursorAdapter {
		
		public PhoneNumberAdapter(Context context, Cursor c) {
			// Flags 0: no content observer and no auto requery; fresh data comes only from the
			// loader.
			super(context, c, 0);
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
            TextView txtName=(TextView)view.findViewById(R.id.txt_text);          
            String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
            txtName.setText(phoneNumber);
            // The row count and this row's position decide the row background.
            RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_text, parent, false);
			}
	}	
    }
