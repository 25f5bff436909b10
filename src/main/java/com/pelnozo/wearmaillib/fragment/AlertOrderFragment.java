/*
 * Shows the alerts of one profile and message type as a drag-and-drop list and saves their new
 * firing order. onCreate reads the profile_id and message_type arguments, and onActivityCreated
 * wires the TouchListView and starts a CursorLoader. The loaded rows become AlertItem objects in
 * an AlertAdapter, and the drop listener reorders that adapter in place. The save menu item writes
 * each row's position back to the provider as fireOrder, then finishes the activity and broadcasts
 * a reset.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.tlv.TouchListView;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.List;
import java.util.Vector;

public class AlertOrderFragment  extends SherlockListFragment 
                              implements LoaderManager.LoaderCallbacks {
   private static final String TAG = AlertOrderFragment.class.getName();
   /**
    * The loader is registered with the activity's LoaderManager, so this ID is kept apart from the
    * loader IDs of other fragments in the same activity.
    */
   private static final int LOADER_ID = AlertOrderFragment.class.hashCode();

   // Activity Properties
   private TouchListView listView;
   /**
    * Kept from onCreateView so that onActivityCreated can find the list inside it.
    */
   private View rootView;
   private ActionBar actionBar;

   // State properties 
   private String profileId;
   /**
    * Stays -1 when the message_type argument is missing, and is passed to the loader query as a
    * string.
    */
   private int messageType;

   // Poperties - Adapter data
   AlertAdapter adapter;
   
   // drag and drop listener
   private TouchListView.DropListener dropListener = new AlertDropListener(this);

   // remove listener
   private TouchListView.RemoveListener removeListener = new ItemRemoveListener(this);

   /**
    * One row of the list. The id is the provider _id that saveOrder uses to update the row.
    */
   public class AlertItem {
      String name;
      String displayName;
      int fireOrder;
      int id;
   }
   
   /**
    * Renders AlertItem rows. Each call to getView inflates a new row and fills in the name and
    * displayName text views.
    */
   public class AlertAdapter extends ArrayAdapter {
      public AlertAdapter(Context context, int resource, List list) {
         super(context, resource, list);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         final int rowPosition = position;
         LayoutInflater inflater = getActivity().getLayoutInflater();
         View row = inflater.inflate(com.pelnozo.wearmaillib.Resources.Layout.row_alert_order, parent, false);

         AlertItem alertItem = (AlertItem)getItem(rowPosition);
         TextView textView = (TextView)row.findViewById(com.pelnozo.wearmaillib.Resources.Id.txt_name);
         textView.setText(alertItem.name);
         textView = (TextView)row.findViewById(com.pelnozo.wearmaillib.Resources.Id.txt_sound);
         textView.setText(alertItem.displayName);
         // The row count and position are passed along with the row, so the background can depend
         // on where the row sits in the list.
         AlertUtils.RowViews.applyListBackground(getCount(), position, row);

         return row;
      }
   }

   
   // Lifecycle Events //
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this call, the framework does not call onCreateOptionsMenu, and the save item
      // never appears.
      this.setHasOptionsMenu(true);

      // Read fragment arguments
		Bundle bundle = this.getArguments();
      // getArguments must return a bundle here. The fragment has to be created with arguments, or
      // this line throws.
      messageType = bundle.getInt("message_type", -1);
      profileId = bundle.getString("profile_id");
   }

   /**
    * Lifecycle Event: onCreateView()
    * Inflates the fragment layout.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated without a parent; the framework attaches the returned view to the
      // container itself.
      rootView = inflater.inflate(com.pelnozo.wearmaillib.Resources.Layout.fragment_alert_order, null);
      return rootView;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Update ActionBar
      actionBar = getSherlockActivity().getSupportActionBar();
      actionBar.setSubtitle(com.pelnozo.wearmaillib.Resources.String.reorder_alerts);

      // Set up the reorderable list of alerts
		listView = (TouchListView)rootView.findViewById(android.R.id.list);
		// Sets which view in each row acts as the drag handle. The id matches the icon in the row
		// layout.
		listView.setGrabberId(com.pelnozo.wearmaillib.Resources.Id.icon);
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);	
		// A transparent selector hides the pressed highlight on rows.
		listView.setSelector(android.R.color.transparent);
      

      // Load the async cursor loader for populating alerts
      getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, (LoaderManager.LoaderCallbacks) this);
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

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
      super.onDestroy();
   }

   /**
    * Lifecycle Event: onSaveInstanceState
    * Saves Activity state before rotation occurs
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      setUserVisibleHint(true);
   }

   // Menu Lifecycle Events //

   /**
    * Called only once on the creation of this Activity
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(com.pelnozo.wearmaillib.Resources.Menu.fragment_alert_order, menu);
   }
   
   /**
    * Called every time the menu is opened
    */
   @Override
   public void onPrepareOptionsMenu(Menu menu) {

   }

   /**
    * Menu event handler.
    * @param item - The menu item selected.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Returns false for items not handled here, so other handlers can process them.
      boolean handled = false;
      int itemId = item.getItemId();
      if (itemId == android.R.id.home) {
         finishActivity();
         handled = true;
      }
      else if (itemId == com.pelnozo.wearmaillib.Resources.Id.menu_save) {
         saveOrder();
         handled = true;
      }
      return handled;
   }

   /**
    * Exit current Activity
    */
   private void finishActivity() {
      getActivity().finish();
   }

   
   /**
    * Save the alert order to the database
    */
   private void saveOrder() {
      // A single ContentValues object is reused and cleared for each row.
      ContentValues values = new ContentValues();
      // If the loader has not delivered yet, nothing is saved and the activity stays open.
      if (adapter == null) {
         return;
      }
      int count = adapter.getCount();
      for (int idx=0; idx < count; idx++) {
         AlertItem item = (AlertItem)adapter.getItem(idx);
         ContentResolver cr = getActivity().getContentResolver();
         values.clear();
         // The order is one-based: the first row gets 1. After dragging the third row to the top,
         // that item gets 1 and the former first item gets 2.
         values.put("fireOrder", idx + 1);
         values.put("_id", item.id);
         // Updates only the row whose _id matches the item's id, passed as a selection argument.
         int updated = cr.update(ProviderUris.alertUri, values, "_id=?", new String[]{Integer.toString(item.id)});
         // Stops at the first row whose update count is not exactly one. Rows written before it
         // keep their new order, and the activity stays open with an error toast.
         if (updated != 1) {
            Log.e(TAG, "update error: " + updated);
            ActivityHelper.toastGenericProblem(getActivity());
            return;
         }
      }
      ActivityHelper.showToast(getActivity(), getActivity().getString(com.pelnozo.wearmaillib.Resources.String.saved), Toast.LENGTH_SHORT);
      getActivity().finish();
      // Uses the application context for the broadcast because the activity has already been asked
      // to finish.
      AlertUtils.broadcastResetAction(getActivity().getApplicationContext());
   }
   
   // Loader Methods

   // Create the loader
   @Override
   public Loader onCreateLoader(int id, Bundle args) {
      Log.i(TAG, "onCreateLoader: Loading");
      // Loads all rows except type 1 for this profile and message type, sorted by fireOrder so the
      // list starts in the current firing order.
      CursorLoader loader = new CursorLoader(getActivity()
                                         ,ProviderUris.alertUri
                                         ,null 
                                         ,"type!=1 AND profile_id=? AND messageType=?"
                                         ,new String[]{profileId, Integer.toString(messageType)}
                                         ,"fireOrder ASC");

      return loader;
   }

   // populate the existing alerts
   @Override
   public void onLoadFinished(Loader loader, Object data) {
      bindCursor(loader, (Cursor) data);      
   }

   public void bindCursor(Loader loader, Cursor cursor) {
      Log.i(TAG, "onLoadFinished(): Finishing");

      // populate the list the first time the loader returns
      if (adapter == null || adapter.getCount() == 0) {
         List alerts = readAlerts(cursor);

         // Resource 0 is passed because getView inflates its own row layout.
         adapter = new AlertAdapter(getActivity(), 0, alerts);
         setListAdapter(adapter);
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onLoaderReset(Loader loader) {
      Log.i(TAG, "onLoadFinished(): reseting");
   }

   // Convert cursor to list
   private List readAlerts(Cursor cursor) {
      // Returns an empty list for a null or empty cursor, so the adapter is still created.
      Vector alerts = new Vector();

      if (cursor != null && cursor.getCount() != 0) {
         // Rewinds to before the first row, so the loop reads every row even if the cursor was
         // moved earlier.
         cursor.moveToPosition(-1);
         while(cursor.moveToNext()) {
            AlertItem alertItem = new AlertItem();
            alertItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
            alertItem.name = cursor.getString(cursor.getColumnIndex("name"));
            alertItem.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            alertItem.fireOrder = cursor.getInt(cursor.getColumnIndex("fireOrder"));

            alerts.add(alertItem);
         }
      }

      return alerts;
   }
}
