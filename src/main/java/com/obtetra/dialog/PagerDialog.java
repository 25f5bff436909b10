package com.obtetra.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetra.activity.DisplayHelper;

import java.util.ArrayList;

/**
 * A dialog of pages the user swipes through. Each page has a title, a message and an optional
 * button; the listener fills the pages (onPopulate), hears the button (onSelected) and the
 * dismissal (onDismiss).
 */
public class PagerDialog extends DialogFragment {

	public interface PagerDialogCallback {
		void onSelected(PagerDialog dialog, View view);
		void onPopulate(PagerDialog dialog);
		void onDismiss();
	}

	private PagerDialogCallback listener;
	private final ArrayList<int[]> pages = new ArrayList<int[]>();

	public void setListener(PagerDialogCallback listener) {
		this.listener = listener;
	}

	/**
	 * Adds a page from string ids; a button id of 0 means the page has no button.
	 */
	public void addPage(int titleId, int messageId, int buttonId) {
		pages.add(new int[] { titleId, messageId, buttonId });
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		pages.clear();
		if(listener != null) {
			listener.onPopulate(this);
		}
		ViewPager pager = new ViewPager(getActivity());
		pager.setAdapter(new PageAdapter());
		return new AlertDialog.Builder(getActivity()).setView(pager).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(listener != null) {
			listener.onDismiss();
		}
	}

	private View createPage(Context context, int[] page) {
		int pad = DisplayHelper.toDips(context, 16.0f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText(page[0]);
		title.setTextSize(20.0f);
		layout.addView(title);

		TextView message = new TextView(context);
		message.setText(page[1]);
		message.setPadding(0, pad, 0, pad);
		layout.addView(message);

		if(page[2] != 0) {
			Button button = new Button(context);
			button.setText(page[2]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onSelected(PagerDialog.this, v);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			layout.addView(button, params);
		}
		return layout;
	}

	private class PageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createPage(container.getContext(), pages.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
