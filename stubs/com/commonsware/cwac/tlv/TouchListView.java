/*
 * Stand-in for CommonsWare's cwac-touchlist TouchListView (never published to a Maven registry).
 * Written from what this app calls: setGrabberId, setDropListener, setRemoveListener and the
 * listener interfaces DropListener.drop(from, to) and RemoveListener.remove(which).
 */
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged by their grabber view. Letting go over another row reports
 * drop(from, to); sliding a row more than half the list width to the right reports remove(which).
 */
public class TouchListView extends ListView {

	/** Told where a dragged row was let go. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Told which row was slid off the list. */
	public interface RemoveListener {
		void remove(int which);
	}

	private int grabberId = -1;
	private DropListener dropListener;
	private RemoveListener removeListener;

	/** Row being dragged, or INVALID_POSITION. */
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private float startX;
	private float startY;

	public TouchListView(Context context) {
		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Only a touch on the view with this id inside a row starts a drag. */
	public void setGrabberId(int id) {
		grabberId = id;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && (dropListener != null || removeListener != null)) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View grabber = row == null ? null : row.findViewById(grabberId);
				if (grabber != null) {
					Rect hit = new Rect();
					grabber.getDrawingRect(hit);
					offsetDescendantRectToMyCoords(grabber, hit);
					if (hit.contains(x, y)) {
						dragFrom = position;
						dragView = row;
						startX = ev.getX();
						startY = ev.getY();
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragView.setTranslationX(Math.max(0, ev.getX() - startX));
				dragView.setTranslationY(ev.getY() - startY);
				break;
			case MotionEvent.ACTION_UP:
				int from = dragFrom;
				endDrag();
				if (removeListener != null && ev.getX() - startX > getWidth() / 2) {
					removeListener.remove(from);
				} else if (dropListener != null) {
					int to = targetPosition((int) ev.getY());
					if (to != INVALID_POSITION && to != from) {
						dropListener.drop(from, to);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
			default:
				break;
		}
		return true;
	}

	/** The row under y; above or below all rows, the first or last visible row. */
	private int targetPosition(int y) {
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION && getChildCount() > 0) {
			position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return position;
	}

	private void endDrag() {
		if (dragView != null) {
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
		}
		dragView = null;
		dragFrom = INVALID_POSITION;
	}
}
