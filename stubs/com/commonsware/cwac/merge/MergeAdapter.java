/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter (no Maven registry serves it). Written from
 * what this app calls: addAdapter, addView(View[, boolean]), findViewById and the ListAdapter API.
 */
package com.commonsware.cwac.merge;

import java.util.ArrayList;
import java.util.List;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * One list adapter built from pieces in the order they are added: other adapters, and single
 * views. A change in any added adapter is passed on as a change of the whole list.
 */
public class MergeAdapter extends BaseAdapter {

	/** The pieces in order; each added view is wrapped in a ViewPiece. */
	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public MergeAdapter() {
	}

	/** Appends all rows of the adapter. */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/** Appends a row showing the view; the row cannot be clicked. */
	public void addView(View view) {
		addView(view, false);
	}

	/** Appends a row showing the view; enabled rows can be clicked. */
	public void addView(View view, boolean enabled) {
		pieces.add(new ViewPiece(view, enabled));
		notifyDataSetChanged();
	}

	/** The first view with this id found in the added views (the views themselves included). */
	public View findViewById(int id) {
		for (ListAdapter piece : pieces) {
			if (piece instanceof ViewPiece) {
				View found = ((ViewPiece) piece).view.findViewById(id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getCount();
		}
		return total;
	}

	/** The piece holding a position, with the position inside that piece. */
	private ListAdapter pieceAt(int position, int[] local) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				local[0] = position;
				return piece;
			}
			position -= size;
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		int[] local = new int[1];
		ListAdapter piece = pieceAt(position, local);
		return piece == null ? null : piece.getItem(local[0]);
	}

	@Override
	public long getItemId(int position) {
		int[] local = new int[1];
		ListAdapter piece = pieceAt(position, local);
		return piece == null ? -1 : piece.getItemId(local[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] local = new int[1];
		ListAdapter piece = pieceAt(position, local);
		return piece.getView(local[0], convertView, parent);
	}

	/**
	 * Row views are not recycled across pieces: pieces may be added after the list took the
	 * adapter, so a fixed count of view types cannot be given.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] local = new int[1];
		ListAdapter piece = pieceAt(position, local);
		return piece != null && piece.isEnabled(local[0]);
	}

	/** One fixed view as a one-row adapter. */
	private static class ViewPiece extends BaseAdapter {
		final View view;
		final boolean enabled;

		ViewPiece(View view, boolean enabled) {
			this.view = view;
			this.enabled = enabled;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			return enabled;
		}
	}
}
