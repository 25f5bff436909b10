/*
 * Lists the available account types, each row showing a name and icon, between two space rows in a
 * MergeAdapter. A tap is routed by the type's id: most types open the account editor at once with
 * the type and its protocol, while types 0, 5 and 8 first show a dialog for choosing a server
 * type, whose listener then opens the editor. The dialog field tracks one dialog at a time: each
 * show method dismisses the previous dialog first, and every listener clears the field after a
 * choice or a cancel. On recreation, restoreDialogs finds dialogs by the tags they were shown
 * under and reattaches this instance's listeners to them.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.AccountEditActivity;
import com.pelnozo.wearmaillib.dialog.HostTypeDialog;
import com.pelnozo.wearmaillib.dialog.OtherHostTypeDialog;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.provider.ProviderUris.AccountHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris.AccountHelper.AccountTypeInfo;
import com.pelnozo.wearmaillib.provider.ProviderUris.AccountHelper.ProviderSettings;

import java.util.Vector;

public class AccountTypeFragment 
  extends SherlockListFragment {

  public static final String logTag = AccountTypeFragment.class.getName();
  
  /**
   * The dialog currently shown, or null once a listener has handled a choice or cancel.
   */
  private DialogFragment dialog;

  private ActionBar actionBar;
  private MergeAdapter mergeAdapter = new MergeAdapter();
  private AccountTypeAdapter typeAdapter;
  private Vector accountTypes;

  /**
   * One listener per dialog kind, created with the fragment; each puts a fixed type id (0, 5 or 8)
   * into the editor bundle.
   */
  private ExchangeListener exchangeListener = new ExchangeListener();
  private OtherAccountListener otherListener = new OtherAccountListener();
  private HotmailListener hotmailListener = new HotmailListener();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only after recreation can a dialog from the previous instance still be attached.
    if ( savedInstanceState != null ) {
      restoreDialogs( savedInstanceState );
    }
    
    // The merged list is: space row, one row per account type, space row. Merged positions
    // therefore include the leading space row, which is why onListItemClick reads the view tag
    // instead of its position argument.
    mergeAdapter.addView(
        RowViews.createSpaceRow(
            getActivity()), false);
    
    accountTypes = AccountHelper.AccountTypes.getAccountTypes();
    ProviderUris.AccountHelper.AccountTypes.getAccountTypes();
    typeAdapter = new AccountTypeAdapter(getActivity(), accountTypes);
    mergeAdapter.addAdapter(typeAdapter);
    
    mergeAdapter.addView(
        RowViews.createSpaceRow(
            getActivity()), false);
    
    setListAdapter(mergeAdapter);

    setHasOptionsMenu(true);
  }

  private void restoreDialogs( Bundle savedInstanceState ) {
    FragmentManager fm = getSherlockActivity().getSupportFragmentManager();

    // These tags must match the strings passed to show() in the three show methods.
    Fragment f = fm.findFragmentByTag("exchange_dialog_tag");
    if ( f != null ) {
      dialog = (DialogFragment) f;
      ((HostTypeDialog) dialog).setListener( this.exchangeListener);
    }
    
    f = fm.findFragmentByTag("other_dialog_tag");
    if ( f != null ) {
      // The other and hotmail dialogs share the OtherHostTypeDialog class and are told apart only
      // by tag, so each tag decides which listener is attached.
      dialog = (DialogFragment) f;
      ((OtherHostTypeDialog) dialog).setListener( this.otherListener);
    }
    
    f = fm.findFragmentByTag("hotmail_dialog_tag");
    if ( f != null ) {
      dialog = (DialogFragment) f;
      ((OtherHostTypeDialog) dialog).setListener( this.hotmailListener);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	  Log.i(logTag, "onCreateView()");
    return inflater.inflate(Resources.Layout.list, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    actionBar = this.getSherlockActivity().getSupportActionBar();
    actionBar.setSubtitle(Resources.String.select_account_type);
    getListView().setSelector(android.R.color.transparent);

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
    boolean result = true;

    // Only the home item is handled; anything else returns false so other handlers can process it.
    switch (item.getItemId()) {
    case android.R.id.home:
      closeActivity();
      result = true;
      break;
    default:
      result = false;
      break;
    }

    return result;
  }

  private void closeActivity() {
    getActivity().finish();
  }
  
  @Override
  public void onListItemClick(ListView parent, View view, int position, long id) {
    Bundle b = null;

    // The tag holds the position within typeAdapter, set in getView: tapping the first type gives
    // list position 1 but tag 0, which indexes accountTypes correctly.
    position = (Integer)view.getTag();
    int type = 
    		((AccountTypeInfo)this.typeAdapter.getItem(position)).typeId;

    // Types 0, 5 and 8 show a dialog; 1 to 4, 6, 7 and 9 go straight to the editor, and unknown
    // types reach the editor through the default case.
    switch ( type ) {
    case 0:
      Log.d(AccountTypeFragment.logTag, "show exchange dialog");
      showExchangeDialog();
      break;
  	default:
  		AppLog.error(logTag, "Unsupported account option: " + position);
  		// unknown types fall through and open the account editor
    case 1:
  	case 2:
  	case 3:
  	case 4:
  	case 6:
  	case 7:
  	case 9:
        // The protocol comes from the type id; the "type" and "server_type" keys are the same ones
        // the dialog listeners put in their bundles.
        int serverType = ProviderSettings.getProtocol(type);
        b = new Bundle();
        b.putInt("type", type);
        b.putInt("server_type", serverType);
        ActivityHelper.startActivity(
          getActivity(), AccountEditActivity.class, b );
        break;
  	case 5:
  		showHotmailDialog();
  		break;
  	case 8:
  		showOtherDialog();
  		break;
    }
  }
  /**
   * Dismissing first keeps at most one dialog tracked. show(ft, tag) adds and commits the
   * transaction itself, which is why the missing-commit lint warning is suppressed.
   */
  @SuppressLint({ "CommitTransaction", "CommitTransaction" })
  private void showExchangeDialog(){

  	dismissDialog();
  	
  	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
  	this.dialog = HostTypeDialog.newInstance(this.exchangeListener);
  	
  	try{
  		// show can throw, for example when called after the activity has saved its state; the
  		// exception is only logged.
  		this.dialog.show(ft, 
  				"exchange_dialog_tag");
  	}
  	catch (Exception e){
  		Log.e(AccountTypeFragment.logTag, e.toString());
  	}
  }
  
  @SuppressLint({ "CommitTransaction", "CommitTransaction" })
  private void showOtherDialog(){

  	dismissDialog();
  	
  	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
  	this.dialog = OtherHostTypeDialog.newInstance(this.otherListener);
  	
  	try{
  		this.dialog.show(ft, 
  				"other_dialog_tag");
  	}
  	catch (Exception e){
  		Log.e(AccountTypeFragment.logTag, e.toString());
  	}
  }
  
  private void showHotmailDialog(){

  	dismissDialog();
  	
  	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
  	// Same dialog class as showOtherDialog, but with the hotmail listener and its own tag, so
  	// restoreDialogs can reattach the right listener.
  	this.dialog = OtherHostTypeDialog.newInstance(this.hotmailListener);
  	
  	
  	try{
  		this.dialog.show(ft, 
  				"hotmail_dialog_tag");
  	}
  	catch (Exception e){
  		Log.e(AccountTypeFragment.logTag, e.toString());
  	}
  }
  
  /**
   * Errors from dismiss are printed rather than thrown; the field is not cleared here, and the
   * show methods overwrite it right after.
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
  
  /**
   * Passes 0 as the layout resource because getView below inflates its own row layout;
   * ArrayAdapter's default view building is never used.
   */
  class AccountTypeAdapter 
  	extends ArrayAdapter{

  	public AccountTypeAdapter(Context context, Vector accountTypes) {
			super(context, 0, accountTypes);
		}
  	
  	@Override
  	public View getView(int position, View view, ViewGroup parent) {
  		// A recycled row is reused as is; inflation happens only when none is offered.
  		if(view == null){
  			LayoutInflater inflater = (LayoutInflater)getContext().
  					getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		view = inflater.inflate(Resources.Layout.row_text_icon, null);
  		}
  		
  		// The background depends on the row's place in the list, computed from the item count and
  		// position.
  		RowViews.applyListBackground(this.getCount(), position, view);
  		AccountTypeInfo accountType = (AccountTypeInfo)this.getItem(position);
  		
  		TextView txt = (TextView) view.findViewById(Resources.Id.txt_text);
  		txt.setText(accountType.nameRes);
  		ImageView img = (ImageView)view.findViewById(Resources.Id.img_icon);
  		img.setImageResource(accountType.iconRes);
  		img.setVisibility(View.VISIBLE);
  		
  		// The adapter-local position that onListItemClick reads back to find the tapped type.
  		view.setTag(position);
  		
  		return view;
  	}
  	
  }
  
  /**
   * Handles the dialog for type 0: it opens the editor with the chosen server type, then dismisses
   * the dialog and clears the field so onDestroy does not dismiss it again.
   */
  private class ExchangeListener 
  	implements HostTypeDialog.HostTypeListener{

		@Override
		public void onHostTypeSelected(DialogFragment dialog, int serverType) {

  		Bundle b = new Bundle();
      b.putInt("type", 0);
      b.putInt("server_type", serverType);
      
      ActivityHelper.startActivity(
          getActivity(), AccountEditActivity.class, b);
            
      dialog.dismiss();
      AccountTypeFragment.this.dialog = null;
		}

		/**
		 * A cancel only dismisses the dialog and clears the tracked field; nothing is opened.
		 */
		@Override
		public void onCancelled(DialogFragment hostTypeDialog) {
			hostTypeDialog.dismiss();
			AccountTypeFragment.this.dialog = null;
		}
  }
  
  /**
   * Same flow as the exchange listener but for type 5, used by the dialog shown under the hotmail
   * tag.
   */
  private class HotmailListener 
  	implements OtherHostTypeDialog.HostTypeListener {

		@Override
		public void onSelect(DialogFragment dialog, int serverType) {

  		Bundle b = new Bundle();
      b.putInt("type", 5);
      b.putInt("server_type", serverType);
      
      ActivityHelper.startActivity(
          getActivity(), AccountEditActivity.class, b);
            
      dialog.dismiss();
      AccountTypeFragment.this.dialog = null;
		}

		@Override
		public void onCancel(DialogFragment hostTypeDialog) {
			hostTypeDialog.dismiss();
			AccountTypeFragment.this.dialog = null;
		}
  	
  }
  
  /**
   * Same flow for type 8, used by the dialog shown under the other tag.
   */
  private class OtherAccountListener 
  	implements OtherHostTypeDialog.HostTypeListener {

		@Override
		public void onSelect(DialogFragment dialog, int serverType) {

  		Bundle b = new Bundle();
      b.putInt("type", 8);
      b.putInt("server_type", serverType);
      
      ActivityHelper.startActivity(
          getActivity(), AccountEditActivity.class, b);
            
      dialog.dismiss();
      AccountTypeFragment.this.dialog = null;
		}

		@Override
		public void onCancel(DialogFragment hostTypeDialog) {
			hostTypeDialog.dismiss();
			AccountTypeFragment.this.dialog = null;
		}
  }
}
