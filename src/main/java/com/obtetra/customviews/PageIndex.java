/*
 * Shows a "page/count" label such as "2/5" inside a horizontally centred layout inflated from
 * page_index. Callers change the current page or the count through small mutators, and each one
 * rewrites the text view right away. Until the first such call the label keeps whatever text the
 * layout defines.
 */
package com.obtetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetra.R;

public class PageIndex extends LinearLayout {

	/**
	 * Positional format arguments: the first is mPage and the second is mPageCount.
	 */
	private String FORMAT = "%1$d/%2$d";
	private int mPage = 1;
	/**
	 * Starts at 0 and only ever grows, through add.
	 */
	private int mPageCount;

	public PageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);

		setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup ll = (ViewGroup) inflater.inflate(
				R.layout.page_index, null);
		addView(ll);

	}

	public void setPage(int page) {
		mPage = page;
		update();
	}

	public void add() {
		mPageCount++;
		update();
	}

	public void dec() {
		mPage--;
		update();
	}

	/**
	 * Sets the page to 0 but leaves mPageCount as it is, so a count of 5 then shows "0/5".
	 */
	public void clear() {
		mPage = 0;
		update();
	}

	private void update() {
		String s = String.format(FORMAT, mPage, mPageCount);
		// The view is looked up again on every update, inside the inflated page_index layout.
		TextView tv = (TextView) findViewById(R.id.txt_page_index);
		tv.setText(s);
	}


}
