/*
 * Stand-in for the kankan android-wheel WheelView (no Maven registry serves the library). Written
 * from what this app calls: setViewAdapter, setCurrentItem, getCurrentItem, setCyclic and
 * addScrollingListener.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Shows the current item with its neighbours above and below. Dragging up or down turns the wheel
 * one item per row height; a cyclic wheel wraps around at its ends.
 */
public class WheelView extends View {
	/** Items shown: the current one in the middle and this many minus one around it. */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		adapter = viewAdapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item; out of range, a cyclic wheel wraps and a plain one keeps its item. */
	public void setCurrentItem(int index) {
		int count = itemCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** At least one pixel: with no font metrics (a headless host) a zero height would stall the drag loops. */
	private int itemHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return Math.max(1, (int) Math.ceil((fm.descent - fm.ascent) * 1.5f));
	}

	private CharSequence textAt(int index) {
		int count = itemCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItemText(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = paint.measureText("0000");
		int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A light face of its own, so the dark text reads on any dialog theme.
		canvas.drawColor(Color.WHITE);
		if (adapter == null) {
			return;
		}
		int rowHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = centerY - (fm.ascent + fm.descent) / 2 + dragOffset;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), centerX, baseline + i * rowHeight, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
		canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				int rowHeight = itemHeight();
				// Dragging down shows earlier items, dragging up later ones.
				while (dragOffset >= rowHeight / 2f && (cyclic || currentItem > 0)) {
					setCurrentItem(currentItem - 1);
					dragOffset -= rowHeight;
				}
				while (dragOffset <= -rowHeight / 2f && (cyclic || currentItem < itemCount() - 1)) {
					setCurrentItem(currentItem + 1);
					dragOffset += rowHeight;
				}
				// At the ends of a plain wheel the items move at most half a row.
				dragOffset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, dragOffset));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
