/*
 * Draws a scrolling list of adapter rows and turns it by touch. rebuildItems fills an off-screen
 * LinearLayout with the rows plus two blank rows at each end, and onMeasure lays it out. onDraw
 * paints a five-row slice, shifted by currentItem and scrollingOffset. Touches go through a
 * GestureDetector: drags call doScroll directly, while flings and snaps run the animation
 * Runnable, which feeds Scroller steps to doScroll and ends in justify and finishScrolling.
 * currentItem only changes through setCurrentItem, so the changing listeners hear every step.
 */
package com.talralor.safeparent.wheelwidget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talralor.safeparent.R;
import com.talralor.safeparent.wheelwidget.wheeladapters.WheelViewAdapter;

/**
 * A vertical wheel of items from a WheelViewAdapter. The current item stands in the centre window;
 * a drag or a fling turns the wheel, which then snaps to the nearest item.
 */
public class WheelView extends View {

	/** Rows shown at once; the current one is in the middle. */
	private static final int VISIBLE_ITEMS = 5;
	/** Delay between two frames of a fling or a snap, in milliseconds. */
	private static final int FRAME_DELAY = 10;
	/**
	 * Length of the snap to the nearest row, in milliseconds.
	 */
	private static final int SNAP_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/** How far, in pixels, the items are moved from their rest position; below zero is upward. */
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling until the wheel comes to rest, so listeners hear one start
	 * and one finish per turn.
	 */
	private boolean scrolling = false;
	/**
	 * The scroller's y at the previous frame. It is set to 0 before every fling or snap because
	 * both start the scroller at 0.
	 */
	private int lastScrollY;
	/** Where the finger was when the items were last moved after it. */
	private float lastTouchY;

	/** The empty rows, the adapter's items and the empty rows again, one under another. */
	private final LinearLayout itemsLayout;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Drawable centerDrawable;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Rebuilds the rows whenever the adapter it is registered with reports a change.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	/**
	 * One frame: applies how far the scroller moved since the last frame, then posts itself again
	 * while the scroller runs. When the scroller stops, a leftover offset starts a snap that runs
	 * this same Runnable. Only a wheel at rest reports the end of scrolling.
	 */
	private final Runnable animation = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (scrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling or snap so the finger takes over from wherever the wheel
				// is.
				removeCallbacks(animation);
				scroller.forceFinished(true);
				lastTouchY = e.getY();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// Truncated toward zero, and lastTouchY only moves by the whole pixels used, so
				// fractions carry over. Moves of 0.6 and then 1.2 pixels from the start give
				// deltas 0 and 1.
				int delta = (int) (e2.getY() - lastTouchY);
				lastTouchY += delta;
				doScroll(delta);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at y 0 with the finger's speed and has practically no bounds;
				// doScroll stops it at the first or last item.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				post(animation);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Rows from the centre, rounded to the nearest. With 80-pixel rows in a 400-pixel
				// view, a tap at y 280 gives (280 - 200) / 80 + 0.5 = 1.5, floored to 1, which is
				// the item after the current one.
				int rows = (int) Math.floor((e.getY() - getHeight() / 2f) / getItemHeight() + 0.5f);
				int index = currentItem + rows;
				// Taps on the blank rows beyond either end fall outside the adapter's range and
				// reach no listener.
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
				return true;
			}
		});
	}

	/**
	 * The old adapter is unregistered first so that its later changes no longer rebuild this
	 * wheel.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the
	 * adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * VISIBLE_ITEMS / 2 is 2, so 52 regions give 56 children. The blank rows let the first and
	 * last items reach the centre.
	 */
	private void rebuildItems() {
		itemsLayout.removeAllViews();
		if (viewAdapter != null) {
			for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
				itemsLayout.addView(viewAdapter.getEmptyItem(null, itemsLayout));
			}
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout));
			}
			for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
				itemsLayout.addView(viewAdapter.getEmptyItem(null, itemsLayout));
			}
		}
		// requestLayout makes onMeasure lay the new rows out again before the next draw.
		requestLayout();
		invalidate();
	}

	private void layoutItems(int width) {
		// The width is fixed to the wheel's while the height is left unbounded, so the layout is
		// as tall as all its rows, far taller than the view.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		// Taken from the first child, a blank row, so all rows must share one height. It is 0 with
		// no rows, which is why onTouchEvent returns early in that case.
		return itemsLayout.getChildCount() == 0 ? 0 : itemsLayout.getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		layoutItems(width);
		// Asks for five rows, e.g. 400 pixels for 80-pixel rows, but resolveSize lets an exact or
		// smaller parent size win.
		setMeasuredDimension(width, resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		// Top of the centre window, where the current item's row rests.
		int top = (getHeight() - itemHeight) / 2;
		centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
		centerDrawable.draw(canvas);
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// The current item is child 2 + currentItem. With 80-pixel rows and top 160, item 3 sits
		// at y 400 in the layout, so the canvas moves by 160 - 400 = -240, plus the offset of any
		// turn in progress.
		canvas.translate(0, top - (VISIBLE_ITEMS / 2 + currentItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getItemHeight() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// A release that started no fling snaps the wheel, also one that stopped it mid-turn.
		if (event.getAction() == MotionEvent.ACTION_UP && scrolling && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels; each whole row passed makes the next or previous item the
	 * current one. At the first or last item the wheel stops.
	 */
	private void doScroll(int delta) {
		// Worked example with 80-pixel rows at item 3 and offset 0: a delta of -100 gives offset
		// -100 and target 3 - (-100 / 80) = 4, so item 4 becomes current with offset -20. At item
		// 0, a delta of +100 gives target -1, which is clamped to 0, so the offset is reset and
		// any fling stopped. itemHeight must not be 0 here.
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int target = currentItem - scrollingOffset / itemHeight;
		int pos = Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		if (pos != target) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(pos);
		invalidate();
	}

	/** Turns the wheel to the nearest item, then tells the listeners that scrolling finished. */
	private void justify() {
		// More than half a row past rest carries on to the neighbour, unless the wheel is already
		// at that end; less goes back. With 80-pixel rows, offset -50 gives distance -30, which
		// doScroll turns into the next item at offset 0. Offset -30 gives distance 30, back to
		// rest.
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2
				&& currentItem < viewAdapter.getItemsCount() - 1) {
			distance = -itemHeight - scrollingOffset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		post(animation);
	}
}
