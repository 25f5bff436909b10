/*
 * Lists video titles, read from a string-array resource, under a header row that cannot be
 * selected. Tapping one of the first four rows opens a fixed web video address through
 * IntentLauncher.launchUrl. Setup happens in onActivityCreated, after the list view exists. Each
 * click is shifted by the header count before its index picks an address. The home button closes
 * the hosting activity, and the options-menu callbacks add nothing.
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

public class VideoFragment extends ListFragment {
	private static final String TAG = VideoFragment.class.getName();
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

		// The cast assumes an AppCompatActivity host; the subtitle call that follows also assumes
		// an action bar is present.
		final ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (!assertionsOff && bar == null) throw new AssertionError();

		bar.setSubtitle(AppResources.string.videos);

		// Remove gray selector
		getListView().setSelector(android.R.color.transparent);

		// Add header
		getListView().addHeaderView(
			Labels.LabelLookup.createHeader(getActivity()),
			null, false);

		// Array order must match cases 0 to 3 in onListItemClick; a fifth entry would show but
		// open nothing.
		String strings[] =
			getResources().getStringArray(AppResources.array.videos);

		// The header is added before the adapter is set, as older ListView versions require; its
		// false flag makes it unclickable.
		setListAdapter((new TextRowAdapter(getActivity(), strings)));

		// Needed so that home-button presses reach onOptionsItemSelected.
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
		// With one header, tapping the first video row gives position 1, which becomes 0 and opens
		// the first address. A negative or unmatched index falls through the switch without doing
		// anything.
		position -= l.getHeaderViewsCount();

		switch (position) {
			case 0: {
				IntentLauncher.launchUrl(getActivity(),
					"http://www.youtube.com/watch?v=K15DAh618n4");
				break;
			}
			case 1: {
				IntentLauncher.launchUrl(getActivity(),
					"http://www.youtube.com/watch?v=F9mn6fVdwhQ");
				break;
			}
			case 2: {
				IntentLauncher.launchUrl(getActivity(),
					"http://www.youtube.com/watch?v=MoUx4AgGjM0");
				break;
			}

			case 3: {
				IntentLauncher.launchUrl(getActivity(),
					"http://www.youtube.com/watch?v=yP6TkmdkHD0");
				break;
			}
		}
	}

	/**
	 * Gives 0 as the layout resource because getView inflates row_text itself and sets its txt
	 * view to the title string.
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
			// Reuses the recycled row when the list provides one, so a row is inflated only on
			// first display.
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
