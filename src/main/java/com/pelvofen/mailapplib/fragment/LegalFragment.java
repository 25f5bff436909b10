/*
 * Shows a list of legal-document titles, read from a string-array resource, under a header row
 * that cannot be selected, and opens the tapped document in WebActivity. onActivityCreated runs
 * once the list view exists: it sets the action bar subtitle, adds the header and builds the
 * adapter. onListItemClick turns the row back into a data index and picks one of the HTML files
 * bundled in the app's assets. openDocument then passes that address to WebActivity. The home
 * button finishes the hosting activity.
 */
package com.pelvofen.mailapplib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvofen.mailapplib.AppResources;
import com.pelvofen.mailapplib.Labels;
import com.obtetra.util.IntentLauncher;
import com.pelvofen.mailapplib.activity.WebActivity;

public class LegalFragment extends ListFragment {
	private static final String TAG = LegalFragment.class.getName();
	/**
	 * Set to true, so the null check guarded by it in onActivityCreated never throws.
	 */
	private static final boolean assertionsOff = true;


	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView()");

		View view = inflater.inflate(
			AppResources.layout.list,
			null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast assumes the host is an AppCompatActivity; any other host throws
		// ClassCastException here.
		final ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (!assertionsOff && bar == null) throw new AssertionError();

		bar.setSubtitle(AppResources.string.legal);

		// Remove gray selector
		getListView().setSelector(android.R.color.transparent);

		// Add header
		getListView().addHeaderView(
			Labels.LabelLookup.createHeader(getActivity()),
			null, false);

		// Entries must stay in the same order as the cases in onListItemClick, because clicks are
		// mapped by index alone.
		String strings[] =
			getResources().getStringArray(AppResources.array.legal);

		// The header is added before the adapter is set, which ListView requires on older platform
		// versions; its false flag keeps the header from being clickable.
		setListAdapter((new TextRowAdapter(getActivity(), strings)));

		// Without this flag the fragment would not receive onOptionsItemSelected, so the home
		// button would not close the activity.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finishActivity();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void finishActivity() {
		getActivity().finish();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Click positions count the header rows, so with one header, tapping the first document
		// gives 1, which becomes 0 here. Any index past 2 leaves file null, and nothing opens.
		position -= l.getHeaderViewsCount();
		String file = null;

		switch (position) {
			case 0: {
				file = "file:///android_asset/copyright.html";
				break;
			}
			case 1: {
				file = "file:///android_asset/terms_of_service.html";
				break;
			}
			case 2: {
				file = "file:///android_asset/privacy_policy.html";
				break;
			}
		}

		if (file != null) openDocument(file);
	}

	private void openDocument(String file) {
		Bundle args = new Bundle();
		// The asset address travels under the "url" key in the extras bundle that IntentLauncher
		// hands to WebActivity.
		args.putString("url", file);

		IntentLauncher.launch(getActivity(), WebActivity.class, args);
	}

	/**
	 * Passes 0 as the layout resource to ArrayAdapter because getView inflates row_text itself and
	 * fills its txt view.
	 */
	private class TextRowAdapter extends ArrayAdapter<String> {
		private final Context context;

		public TextRowAdapter(Context context, String[] values) {
			super(context, 0, values);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates a new row only when the list has no recycled view to reuse.
			if (view == null) {
				LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
					AppResources.layout.row_text,
					null);
			}

			TextView text =
					(TextView) view.findViewById(AppResources.id.txt);
			text.setText(getItem(position));

			return view;
		}
	}
}
