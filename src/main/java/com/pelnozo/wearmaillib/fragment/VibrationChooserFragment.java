/*
 * Screen for choosing the vibration of one alert record. A merged list holds spacers, headers, a
 * silent row, a record-your-own row, the user's custom patterns and the preset patterns. The two
 * pattern lists come from two cursor loaders on the vibration provider, split by user_created.
 * Tapping a pattern plays and selects it, and tapping silent toggles vibrateOnSound; each change
 * is written to the alert record by saveSelection. Long-pressing a custom pattern starts the
 * delete action mode, and the home button returns the choice to the caller.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.Resources.Drawable;
import com.pelnozo.wearmaillib.activity.RecordVibrationActivity;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.Hashtable;

public class VibrationChooserFragment extends SherlockListFragment 
	implements LoaderManager.LoaderCallbacks {

	static final String TAG = VibrationChooserFragment.class.getName();
	/**
	 * Both adapters share this one selected id. Their constructors and setSelectedId all write
	 * this outer field, so setting it through one adapter also changes what the other compares
	 * against.
	 */
	private String selectedId;
	
	/**
	 * Both loaders share the activity's loader manager, so their ids must differ; the custom id is
	 * one above the preset id.
	 */
	private static final int PRESET_LOADER_ID = VibrationChooserFragment.class.hashCode();
    private static final int CUSTOM_LOADER_ID = VibrationChooserFragment.class.hashCode() + 1;
	
	private VibrationCursorAdapter presetAdapter;
	/**
	 * Holds the user-recorded patterns. Its header flag marks its rows as deletable by long press
	 * and shifts their backgrounds to leave room for the record row.
	 */
	VibrationCursorAdapter customAdapter;
	MergeAdapter mergeAdapter;
	/**
	 * Holds the _id of the alert record to update. The value "-1" makes saveSelection write
	 * nothing.
	 */
	private String recordId;
	private String vibrateId;
	/**
	 * Chooses which provider URI saveSelection updates.
	 */
	private int alertType;
	/**
	 * If this is false, the alert is silent: the silent row is checked and no pattern row shows a
	 * check.
	 */
	private boolean vibrateOnSound;
	private View silentRow;
	private View recordRow = null;
	ItemLongClickListener longClickListener = new ItemLongClickListener();
	ActionMode actionMode;
	private ActionMode.Callback actionModeCallback = new VibrationActionModeCallback(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.mergeAdapter = new MergeAdapter();
        // Both adapters start with no cursor, and the loaders hand them one later. Only the custom
        // adapter gets the header flag.
        this.presetAdapter = new VibrationCursorAdapter(getActivity(), null, null);
        this.customAdapter = new VibrationCursorAdapter(getActivity(), null, null);
        this.customAdapter.enableHeader();
        
        Bundle bundle = getArguments();
        if ((bundle != null)) {
        	this.recordId = bundle.getString("id");
        	this.vibrateId = bundle.getString("vibrate_id");
        	// The argument is an int flag: 1 means vibrate, and any other value means silent.
        	this.vibrateOnSound = bundle.getInt("vibrate_on_sound") == 1;
        	// Both calls write the single shared selectedId, so the second one only redraws the
        	// other adapter.
        	this.presetAdapter.setSelectedId(this.vibrateId);
        	this.customAdapter.setSelectedId(this.vibrateId);
        	this.alertType = bundle.getInt("alert_type");
        }
        
        // Fragments receive onOptionsItemSelected, including the home button, only after declaring
        // an options menu.
        setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		View view = inflater.inflate(Resources.Layout.list, null);		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rows show selection through their own check icons, so list highlighting and choice mode
		// are turned off.
		getListView().setSelector(android.R.color.transparent);
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		getListView().setOnItemLongClickListener(this.longClickListener);
		// The merged list is built and attached before the loaders start, so their cursors go into
		// adapters that are already on screen.
		buildList();
		setListAdapter(this.mergeAdapter);
		LoaderManager lm= getActivity().getSupportLoaderManager();
        lm.initLoader(PRESET_LOADER_ID, null, this);
        lm.initLoader(CUSTOM_LOADER_ID, null, this);
	}
	
	/**
	 * Section order is two spacers, silent, custom header, record row, custom patterns, spacer,
	 * preset header, presets, two spacers. The headers are added with enabled false and the silent
	 * and record rows with true, so only those two and the pattern rows take taps.
	 */
	private void buildList() {
		View space = AlertUtils.RowViews.createSpaceRow(getActivity());
		this.mergeAdapter.addView(space);
		space = AlertUtils.RowViews.createSpaceRow(getActivity());
		this.mergeAdapter.addView(space);
		
		addSilentRow();
		
		View row = AlertUtils.RowViews.createHeaderRowText(getActivity(), getString(Resources.String.user_custom_vibrations));
		this.mergeAdapter.addView(row, false);
		addRecordRow();
		this.mergeAdapter.addAdapter(this.customAdapter);
		
		space = AlertUtils.RowViews.createSpaceRow(getActivity());
		this.mergeAdapter.addView(space);
		row = AlertUtils.RowViews.createHeaderRowText(getActivity(), getString(Resources.String.vibration_patterns));
		this.mergeAdapter.addView(row, false);
		this.mergeAdapter.addAdapter(this.presetAdapter);
		
		space = AlertUtils.RowViews.createSpaceRow(getActivity());
		this.mergeAdapter.addView(space);
		space = AlertUtils.RowViews.createSpaceRow(getActivity());
		this.mergeAdapter.addView(space);
	}
	
	private void addSilentRow() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(Resources.Layout.row_sound_layout, null);
		ImageView image = (ImageView) row.findViewById(Resources.Id.img_icon);
		image.setImageResource(ProviderUris.getListIconRes(Drawable.silent));
		TextView text = (TextView) row.findViewById(Resources.Id.txt_text);
		text.setText(Resources.String.silent);
		
		ImageView checkIcon = (ImageView) row.findViewById(Resources.Id.img_check);
		// Silent is checked exactly when the alert does not vibrate.
		if (!this.vibrateOnSound) {
			checkIcon.setVisibility(View.VISIBLE);
		}
		else checkIcon.setVisibility(View.INVISIBLE);
		
		row.setBackgroundResource(Drawable.selector_list_singleton);
		// onListItemClick recognises this row by its view id.
		row.setId(Resources.Id.silent);
		this.silentRow = row;
		this.mergeAdapter.addView(row, true);
	}
	
	private void addRecordRow() {
		// The row starts with a singleton background. onCursorLoaded switches it to a top
		// background once custom patterns exist.
		View row = AlertUtils.RowViews.createTextRow(getActivity(), Resources.String.record_my_own);
		row.setId(Resources.Id.record_my_own);
		AlertUtils.RowViews.createTextRow(getActivity(), Resources.String.record_my_own);
		row.setBackgroundResource(Drawable.selector_list_singleton);
		this.recordRow = row;
		this.mergeAdapter.addView(row, true);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows are told apart by view id. The silent and record rows have fixed ids, and every
		// other tappable row is a pattern row carrying a RowTag.
		int viewId = v.getId();
		if (viewId == Resources.Id.silent) {
			onSilentTapped();
		}
		else if (viewId == Resources.Id.record_my_own) {
			openRecorder();
		}
		else {
			selectPattern(v);
			// selectPattern saves the new vibrateId first. updateCheck then hides the silent check
			// and saves again with vibrateOnSound true.
			updateCheck(true);
		}
	}
	
	private void onSilentTapped() {
		// The silent row toggles only if vibration is on or a selection table holds the value "1".
		// Otherwise the tap only logs.
		if (this.vibrateOnSound || this.presetAdapter.selectedIds.containsValue("1") 
				|| this.customAdapter.selectedIds.containsValue("1")) {
			toggleSilentCheck();
			this.presetAdapter.selectedIds.clear();
			return;
		}
		Log.i(TAG, "double tap on silent row");
	}
	
	private void openRecorder() {
		ActivityHelper.startActivity(getActivity(), RecordVibrationActivity.class);
	}
	
	private void updateCheck(boolean deselectSilent) {
		ImageView checkIcon = (ImageView)
				this.silentRow.findViewById(Resources.Id.img_check);
		// If deselectSilent is false, silent is checked and vibration turned off. If it is true,
		// the check is hidden and vibration turned on. The record is saved in both cases.
		if (!deselectSilent) {
			checkIcon.setVisibility(View.VISIBLE);
			// "-1" matches no _id, and because selectedId is shared, this clears the checks in the
			// custom list as well as the presets.
			this.presetAdapter.setSelectedId("-1");
			this.vibrateOnSound = false;
		}
		else {
			checkIcon.setVisibility(View.INVISIBLE);
			this.vibrateOnSound = true;
		}
		saveSelection();
	}
	
    private void toggleSilentCheck() {
    	ImageView checkIcon = (ImageView)
				this.silentRow.findViewById(Resources.Id.img_check);
    	// The icon's current visibility is the toggle state, so a hidden icon means silent is
    	// being turned on.
    	boolean addCheck = checkIcon.getVisibility() != View.VISIBLE;
    	if (addCheck) {
			checkIcon.setVisibility(View.VISIBLE);
			this.presetAdapter.setSelectedId("-1");
			this.vibrateOnSound = false;
		}
		else {
			checkIcon.setVisibility(View.INVISIBLE);
			this.vibrateOnSound = true;
		}		
		saveSelection();
    }
	
	private void selectPattern(View v) {
		// Only one pattern may be checked across both lists, so both are reset before the tapped
		// row's id is set.
		this.customAdapter.setSelectedId("-1");
		this.presetAdapter.setSelectedId("-1");
		VibrationCursorAdapter.RowTag tag = (VibrationCursorAdapter.RowTag) v.getTag();
		Cursor c;
		// The tag's header flag says which adapter the row came from. Its position is the row's
		// index in that cursor, e.g. the third custom pattern has header true and position 2.
		if (tag.header) c = this.customAdapter.getCursor();
		else c = this.presetAdapter.getCursor();
		c.moveToPosition((Integer)tag.position);
		String pattern = c.getString(c.getColumnIndex("pattern"));
		// The pattern is played as a preview before its id is stored.
		playPattern(pattern);
		String id = c.getString(c.getColumnIndex("_id"));
		if (tag.header) this.customAdapter.setSelectedId(id);
		else this.presetAdapter.setSelectedId(id);
		this.vibrateId = id;
		saveSelection();
	}
	
	private void saveSelection() {
		// Writes vibrateId and vibrateOnSound (1 or 0) to the row whose _id is recordId, under the
		// URI for alertType. If the update count is anything but exactly 1, an error is logged.
		if (!this.recordId.equals("-1")) {
			Uri uri = ProviderUris.getUriForType(this.alertType);
			ContentResolver cr = getActivity().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("vibrateId", this.vibrateId);
			values.put("vibrateOnSound", this.vibrateOnSound ? 1 : 0);
			int numUpdates = cr.update(uri, values, "_id=?", new String[]{this.recordId});		  
			if (numUpdates != 1) Log.e(TAG, "problem");
		}
	}
	
	public void playPattern(String pattern) {
		Context context = getActivity().getApplicationContext();
		// The stored pattern text is parsed into a long timing array and played with the
		// application context.
		long[] timings = ProviderUris.MessageUtils.parseIdList(pattern);
		AlertUtils.vibrateWaveform(context, timings, -1);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		Log.i(TAG, "onCreateLoader: Loading");
		// Both loaders query the same vibration URI for all columns. user_created=0 selects the
		// presets and user_created=1 the custom patterns, and any other id yields null.
		if (id == PRESET_LOADER_ID) loader = new CursorLoader(
				getActivity(), 
				ProviderUris.vibrateUri, 
				null, 
				"user_created=0", 
				null, 
				null);
		else if (id == CUSTOM_LOADER_ID) loader = new CursorLoader(
				getActivity(), 
				ProviderUris.vibrateUri, 
				null, 
				"user_created=1", 
				null, 
				null);
		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		this.onCursorLoaded(loader, (Cursor) data);	
	}	

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
		Log.i(TAG,"onLoadFinished(): Finishing");
		int id = loader.getId();
    	if (id == PRESET_LOADER_ID) {
    		// swapCursor does not close the old cursor; that stays with the loader.
    		this.presetAdapter.swapCursor(data);
		}
    	else if (id == CUSTOM_LOADER_ID){
    		this.customAdapter.swapCursor(data);
    		// if no custom vibes, update record row to be a singleton row
    		if (this.recordRow != null) {
    			if (data.getCount() > 0) {
    				this.recordRow.setBackgroundResource(Drawable.selector_list_top);
    			}
    			else this.recordRow.setBackgroundResource(Drawable.selector_list_singleton);
    		}
    	}
    }

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(TAG,"onLoadFinished(): reseting");
		int id = loader.getId();
    	if (id == PRESET_LOADER_ID) {
    		// Dropping the cursors stops the adapters from reading cursors the loader is
    		// releasing.
    		this.presetAdapter.swapCursor(null);
		}
    	else if (id == CUSTOM_LOADER_ID){
    		this.customAdapter.swapCursor(null);
    	}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The result is set before finish so the caller receives it. Any other item is
				// only logged and reported as not handled.
				returnResult();
				getActivity().finish();
				handled = true;
				break;
			default:
				Log.w(TAG, "Unknown command: " + item.getItemId());
		}
		return handled;
	}
	
	public void returnResult() {
		Intent intent = new Intent();
		// The caller gets the chosen vibrate_id and vibrate_on_sound as 1 or 0. vibrate_id stays
		// null if it was never set by an argument or a tap.
		intent.putExtra("vibrate_id", this.vibrateId);
		intent.putExtra("vibrate_on_sound", this.vibrateOnSound ? 1 : 0);
		getSherlockActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
			// Only custom-pattern rows, whose tag has header true, change the selection. The long
			// press is consumed in every case by returning true.
			VibrationCursorAdapter.RowTag tag = (VibrationCursorAdapter.RowTag) v.getTag();
			if (tag != null && tag.header) {
				Cursor c = (Cursor) VibrationChooserFragment.this.customAdapter
						.getItem(tag.position);
				// Selections are keyed by provider _id, not list position, so the delete in the
				// action mode targets the right rows.
				int messageId = c.getInt(c.getColumnIndex("_id"));
				VibrationChooserFragment.this.customAdapter
						.toggleSelection(messageId);
				// The action mode starts on the first selection only. Later long presses only
				// retitle it with the number of keys in selectedIds.
				if (VibrationChooserFragment.this.actionMode == null) {
					VibrationChooserFragment.this.actionMode = VibrationChooserFragment.this
							.getSherlockActivity().startActionMode(
									VibrationChooserFragment.this.actionModeCallback);
				}
				String title = String.format(
						VibrationChooserFragment.this.getString(Resources.String.num_selected),
						VibrationChooserFragment.this.customAdapter.selectedIds.keySet().size());
				VibrationChooserFragment.this.actionMode.setTitle(title);
			}
			return true;
		}
		
	}

	public class VibrationCursorAdapter extends CursorAdapter {

		private LayoutInflater inflater;
		/**
		 * Keys are the _ids marked for deletion and every value is 1, so only whether a key is
		 * present matters.
		 */
		public Hashtable selectedIds = new Hashtable();
		private boolean headerEnabled;

		public VibrationCursorAdapter(Context context, Cursor c, String selected) {
			super(context, c, 0);
			this.inflater = LayoutInflater.from(context);
			// This writes the outer fragment's selectedId, not an adapter field. A null becomes ""
			// so the equals call in bindView never sees null.
			selectedId = selected;
			if (selectedId == null) selectedId = "";
		}
		
		private void enableHeader() {
			this.headerEnabled = true;
		}
		
		/**
		 * Only this adapter is redrawn; the other one picks up the shared id when it next binds.
		 */
		public void setSelectedId(String selected) {
			selectedId = selected;
			notifyDataSetChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {		
			// Each bound view carries a RowTag with its cursor position and list membership, which
			// the click and long-click handlers read back.
			RowTag tag = new RowTag();
			tag.position = cursor.getPosition();
			tag.header = this.headerEnabled;
			view.setTag(tag);
			
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String text = cursor.getString(cursor.getColumnIndex("name"));
				
			TextView textView = (TextView) view.findViewById(Resources.Id.txt_text);
			textView.setText(text);
	    	
			ImageView checkIcon = (ImageView)
	    			view.findViewById(Resources.Id.img_check);
	    	// A pattern row is checked only when its _id equals the shared selectedId and
	    	// vibration is on. Choosing silent therefore hides every pattern check without
	    	// clearing the id.
	    	if (selectedId.equals(id) && vibrateOnSound) {
	    		checkIcon.setVisibility(View.VISIBLE);
	    	}
	    	else checkIcon.setVisibility(View.INVISIBLE);
			
			// The background shape comes from the row count and position. For the custom list's
			// first row, the record row above is counted too, e.g. with 3 custom rows, row 0 is
			// passed as position 1 of 4.
			int numRows = getCount();
			int position = cursor.getPosition();
			if (this.headerEnabled && position == 0) {
				// add 1 for the extra record row if this is the header
				numRows++;
				position++;
			}
	    	AlertUtils.RowViews.applyListBackground(numRows, position, view);
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {			
			// The row is inflated against the parent without being attached, so it gets the list's
			// layout params; bindView fills it in.
			View view = inflater.inflate(Resources.Layout.row_sound_layout, parent, false);	  		  
			return view;
		}

		public void toggleSelection(int selectedId) {
			// Adds the id if it is absent and removes it if present, then redraws. This parameter
			// shadows the fragment's selectedId field.
			if (!this.selectedIds.containsKey(selectedId)) {
				this.selectedIds.put(selectedId, 1);
			}
			else this.selectedIds.remove(selectedId);
			this.notifyDataSetChanged();
		}
		
		class RowTag{
			int position;
			boolean header;
		}
	}
}
