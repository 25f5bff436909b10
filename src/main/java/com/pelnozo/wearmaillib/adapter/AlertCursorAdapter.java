/*
 * Binds alert rows from a cursor. Each row gets an icon chosen from the sound type and the
 * override flag, plus name and sound text, and is marked checked from a set of alert ids.
 * toggleChecked flips an id in that set and rebinds the visible rows. Each bound row gets a new
 * RowTag holding the list id and its cursor position.
 */
package com.pelnozo.wearmaillib.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.customviews.AlertRow;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import java.util.Hashtable;

public class AlertCursorAdapter extends CursorAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Copied into every row's tag so that a tag records which list the row belongs to.
	 */
	int listId;
	
	/**
	 * Keys are alert _id values autoboxed to Integer; only their presence matters.
	 */
	public Hashtable checkedItems;
	public AlertCursorAdapter (Context context, Cursor c, int mainActivityId) {
		// Flags 0 set neither auto-requery nor a content observer, so the list sees data changes
		// only when the cursor is swapped or the adapter is notified.
		super(context, c, 0);
		inflater = LayoutInflater.from(context);
		checkedItems = new Hashtable();
		this.listId = mainActivityId;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Fill the row
	    int soundType  = cursor.getInt(cursor.getColumnIndex("soundType"));
	    ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
	    // A silent sound type gets the silent icon; otherwise overrideSilent 0 gives the plain
	    // alert icon and any other value, such as 1, gives the override icon.
	    if (!ProviderUris.isSilentFlag(soundType)) {
		    int override = cursor.getInt(cursor.getColumnIndex("overrideSilent"));
		    if (override == 0) 	imgIcon.setImageResource(R.drawable.ic_list_alert);
		    else 				imgIcon.setImageResource(R.drawable.ic_list_alert_override);
	    } else {
	    	imgIcon.setImageResource(R.drawable.ic_list_silent);
	    }
		String strName = cursor.getString(cursor.getColumnIndex("name"));
		TextView txtProfile = (TextView) view.findViewById(R.id.txt_profile);
		txtProfile.setText(strName);

		String displayName = cursor.getString(cursor.getColumnIndex("displayName"));
		TextView txtSound = (TextView) view.findViewById(R.id.txt_sound);
		txtSound.setText(displayName);

	    // Passes one more than the row count; with three rows, the row at position 0 gets (4, 0).
	    RowViews.applyListBackground(this.getCount()+1, cursor.getPosition(), view);

	    int alertId = cursor.getInt(cursor.getColumnIndex("_id"));
	    // Looking up by id rather than position keeps each check on the right alert if the cursor
	    // order changes.
	    boolean checked = checkedItems.containsKey(alertId);
		// The row layout's root must be an AlertRow for this cast to hold.
		AlertRow row = (AlertRow) view;
		row.setChecked(checked);
		view.refreshDrawableState();
		
		// add the tag at the end
		RowTag tag = new RowTag();
		tag.rowListId = listId;
		tag.rowPosition = cursor.getPosition();
		tag.rowState = 0;
		view.setTag(tag);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot false lets the parent supply layout params while the list view attaches the
		// row itself.
		return inflater.inflate(R.layout.row_alert_layout, parent, false);
	}

	/**
	 * Adds the id if it is absent and removes it if present; the notify rebinds the visible rows
	 * so their checked state follows.
	 */
	public void toggleChecked(int alertId) {
		if (!checkedItems.containsKey(alertId)) {
            checkedItems.put(alertId, 1);
        } else {
            checkedItems.remove(alertId);
        }
		notifyDataSetChanged();
	}



}
