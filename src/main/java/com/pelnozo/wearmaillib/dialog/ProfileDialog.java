/*
 * Shows a list dialog of the profiles except the one given as exclude_id, and reports the chosen
 * profile id through ProfileListener. onActivityCreated starts a CursorLoader on this fragment's
 * own LoaderManager. onLoadFinished swaps the cursor into ProfileAdapter, which shows each row's
 * name. Row taps go to ProfileItemClickListener, which reads the row's _id and calls
 * onProfileSelected, and the cancel button goes to ProfileCancelClickListener.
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
import com.pelnozo.wearmaillib.fragment.AccountFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

/**
 * A dialog that lists the profiles, except the excluded one, to choose from
 */
public class ProfileDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	static final String TAG=ProfileDialog.class.getName();
	
    public static interface ProfileListener{
        void onCancelled(DialogFragment dialog);
        void onProfileSelected(DialogFragment dialog, int profile_id);
    }

    /**
     * The id comes from AccountFragment's class. The loader lives in this dialog's own LoaderManager,
     * so the id is only looked up among this dialog's loaders.
     */
    private static final int LOADER_ID=AccountFragment.class.hashCode();

    ProfileListener listener;
    private ListView listView;
    ProfileAdapter adapter;
    /**
     * Profile _id left out of the list; 0 until onCreate reads the arguments.
     */
    private int excludeId=0;

    public void setListener(ProfileListener listener) {
		this.listener = listener;
	}

	public static ProfileDialog newInstance(ProfileListener listener){
    	ProfileDialog ret=new ProfileDialog();
    	ret.listener=listener;
    	return ret;
    	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,0);
        // Needs an arguments Bundle; with no exclude_id key getInt returns 0, so only a profile
        // with _id 0 is left out.
        excludeId=getArguments().getInt("exclude_id");
        adapter = new ProfileAdapter(getActivity(), null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret=inflater.inflate(R.layout.dialog_list, container, false);
        getDialog().setTitle(R.string.dialog_profile_title);
        listView=(ListView)ret.findViewById(R.id.lst);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new ProfileItemClickListener(this));

        Button btnCancel=(Button)ret.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new ProfileCancelClickListener(this));
        
        return ret;
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because listView is first set in onCreateView.
        listView.setAdapter(adapter);
        getLoaderManager().initLoader(LOADER_ID, null, this);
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
		return new CursorLoader(getActivity(), ProviderUris.profileUri,
				new String[]{"_id", "name"}, "_id!=?", new String[]{Integer.toString(excludeId)}, null);
		}
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		handleCursor(loader, data);
		}
	public void handleCursor(Loader<Cursor> loader, Cursor data){
		Log.i(TAG,"onLoadFinished(): Finishing");
		// swapCursor does not close the old cursor; the loader closes the cursors it replaces.
		adapter.swapCursor(data);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.i(TAG,"onLoadFinished(): reseting");
		// Drops the adapter's reference before the loader closes the cursor.
		adapter.swapCursor(null);
		}
	public class ProfileAdapter extends CursorAdapter {
		/**
		 * Taken once from the constructor's context and reused by newView for every row.
		 */
		private LayoutInflater inflater;

		public ProfileAdapter(Context context, Cursor c) {
			// Flags 0: no content observer and no auto requery; new rows come only through the
			// loader.
			super(context, c, 0);
	        inflater = LayoutInflater.from(context);
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
            TextView txtName=(TextView)view.findViewById(R.id.txt_text);
            txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
            // The row count and this row's position decide the row background.
            RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView adds the row itself.
			return inflater.inflate(R.layout.row_text, parent, false);
			}
	}	
}
