/*
 * Lists in-app products in one scrolling list: a label and an adapter for items available to buy,
 * then a label and an adapter for items already purchased, joined by a MergeAdapter. An IabHelper
 * is created at the end of onCreate with this activity as its listener, and its refreshLists
 * callback refills both adapters from the helper. Tapping a row reads the SKU stored on the row,
 * looks up the item and starts a purchase; the purchase result comes back through onActivityResult
 * to the helper. onDestroy stops and disposes the helper.
 */
package com.pelvofen.mailapplib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.IabHelper;
import com.pelvofen.mailapplib.Labels;
import com.pelvofen.mailapplib.base.BaseActivity;
import com.pelvofen.mailapplib.billing.PurchaseItem;

import java.util.ArrayList;

public class ApActivity extends BaseActivity implements IabHelper.IabListener {
	/**
	 * Both adapters start empty and are filled only when refreshLists runs.
	 */
	private ProductAdapter availableAdapter;
	private ProductAdapter purchasedAdapter;
	
	/**
	 * Shared by the click listener, refreshLists, onActivityResult and onDestroy.
	 */
	private IabHelper iabHelper;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AppResources.layout.activity_ap);
		ActionBar bar = getSupportActionBar();
		assert bar != null;
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setSubtitle(AppResources.string.purchase);
		ListView list = (ListView)findViewById(android.R.id.list);
		MergeAdapter concat = new MergeAdapter();
		concat.addView(Labels.LabelLookup.createLabel(this, AppResources.string.available), false);
		availableAdapter = new ProductAdapter(this, new ArrayList<PurchaseItem>());
		concat.addAdapter(availableAdapter);
		concat.addView(Labels.LabelLookup.createLabel(this, AppResources.string.purchased), false);
		purchasedAdapter = new ProductAdapter(this, new ArrayList<PurchaseItem>());
		concat.addAdapter(purchasedAdapter);
		list.setAdapter(concat);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The SKU is the tag that getView sets; a row whose item has no SKU carries no
				// tag.
				String sku = (String)view.getTag();
				PurchaseItem item = iabHelper.findItem(sku);
				iabHelper.purchase(ApActivity.this, item.getSku());
			}
		});
		
	    // The listener above reads iabHelper only when a row is tapped, so the field is set before
	    // it is used even though it is created last.
	    iabHelper = new IabHelper(getApplicationContext());
	    iabHelper.setListener(this);
		iabHelper.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		iabHelper.stop();
		iabHelper.dispose();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled earlier arrives as android.R.id.home and simply finishes the
		// activity; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			closeScreen();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void closeScreen() {
		finish();
	}

	/**
	 * Clearing before each addAll replaces the contents, so repeated callbacks do not append
	 * duplicates.
	 */
	@Override
	public void refreshLists() {
		availableAdapter.clear();
		availableAdapter.addAll(iabHelper.getAvailable());
		purchasedAdapter.clear();
		purchasedAdapter.addAll(iabHelper.getPurchased());
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// Only results that the helper does not claim go on to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * Renders each PurchaseItem as a title, hint and preview row, and tags the row with the item's
	 * SKU for the click listener.
	 */
	public static class ProductAdapter extends ArrayAdapter<PurchaseItem> {

		ProductAdapter(Context context, ArrayList<PurchaseItem> objects) {
			// Resource id 0 is passed because getView inflates its own row_ap layout rather than
			// using a layout given to the adapter.
			super(context, 0, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View row = LayoutInflater.from(getContext()).inflate(AppResources.layout.row_ap, parent, false);
			PurchaseItem item = getItem(position);
			if (item != null) {
				TextView title = (TextView)row.findViewById(AppResources.id.txt);
				TextView hint = (TextView)row.findViewById(AppResources.id.txt_hint);
				TextView preview = (TextView)row.findViewById(AppResources.id.txt_preview);
				String s = item.getTitle();
				// Drop the parenthesised suffix of the title
				if (s.contains("(")) {
					// Example: for the title "Pro pack (extra)", indexOf("(") is 9, so
					// substring(0, 8) gives "Pro pack"; the -1 also drops the space before the
					// bracket.
					s = s.substring(0, s.indexOf("(") - 1);
				}
				title.setText(s);
				hint.setText(item.getHint());
				preview.setText(item.getPreview());
			}
			if (item != null) {
				String sku = item.getSku();
				// Only a non-null SKU is stored as the tag.
				if (sku != null) {
					row.setTag(sku);
				}
			}
			return row;
		}
		
	}

}
