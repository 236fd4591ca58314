/*
 * Checks the attorney popup's two buttons, the region wheel's touch behaviour and the select
 * button through Robolectric. openTheWheel starts FindLocalResourcesActivity before each test and
 * adds one Listener to all three wheel listener lists, after the activity's own clicking listener.
 * heard therefore records the wheel's events in the order they fire. touch sends single motion
 * events, and drag builds a whole gesture from them that either ends without a fling or flings.
 */
package com.talralor.safeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObservable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talralor.safeparent.wheelwidget.OnWheelChangedListener;
import com.talralor.safeparent.wheelwidget.OnWheelClickedListener;
import com.talralor.safeparent.wheelwidget.OnWheelScrollListener;
import com.talralor.safeparent.wheelwidget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8-J10: the attorney popup, the region wheel and its screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest {
	private FindLocalResourcesActivity screen;
	private WheelView wheel;
	private int row;
	/** What the wheel's listeners heard, in order. */
	private final List<String> heard = new ArrayList<String>();

	private class Listener implements OnWheelChangedListener, OnWheelClickedListener, OnWheelScrollListener {
		public void onChanged(WheelView w, int oldValue, int newValue) {
			heard.add("changed " + oldValue + ">" + newValue);
		}

		public void onItemClicked(WheelView w, int itemIndex) {
			heard.add("clicked " + itemIndex);
		}

		public void onScrollingStarted(WheelView w) {
			heard.add("started");
		}

		public void onScrollingFinished(WheelView w) {
			heard.add("finished");
		}
	}

	@Before
	public void openTheWheel() {
		screen = Host.start(FindLocalResourcesActivity.class, null);
		wheel = screen.findViewById(R.id.optionsWheel);
		// The wheel measures five rows tall, so this is one row's height in pixels.
		row = wheel.getHeight() / 5;
		Listener listener = new Listener();
		wheel.addChangingListener(listener);
		wheel.addClickingListener(listener);
		wheel.addScrollingListener(listener);
	}

	private void touch(long downTime, long time, int action, float y) {
		// x is fixed at 50; only y matters to the wheel.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, 50, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags the finger by rows (below zero: upward) in millis; slow drags rest before release. */
	private void drag(float rows, long millis) {
		long t = SystemClock.uptimeMillis();
		float from = wheel.getHeight() / 2f;
		touch(t, t, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++) {
			// Ten even steps from the centre, each covering a tenth of the distance and of the
			// time.
			touch(t, t + millis * i / 10, MotionEvent.ACTION_MOVE, from + rows * row * i / 10);
		}
		// A slow drag rests 300 ms at its end before release, so the finger's speed at release is
		// near zero and the wheel snaps. A fast drag releases at once and can fling.
		long end = t + millis + (millis > 100 ? 300 : 0);
		touch(t, end, MotionEvent.ACTION_MOVE, from + rows * row);
		touch(t, end, MotionEvent.ACTION_UP, from + rows * row);
	}

	@Test
	public void attorneyOpensTheCounselOnlineAndResourcesOpensTheWheel() {
		AttorneyPopupActivity popup = Host.start(AttorneyPopupActivity.class, null);
		popup.findViewById(R.id.btnAttorney).performClick();
		Intent web = Host.next();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.counsel.example/", web.getStringExtra("url"));
		assertEquals("www.Counsel.example", web.getStringExtra("title"));
		popup.findViewById(R.id.btnResources).performClick();
		assertEquals(FindLocalResourcesActivity.class.getName(), Host.nextScreen());
		// With no active network, the attorney button starts nothing and shows a toast instead.
		Host.offline();
		popup.findViewById(R.id.btnAttorney).performClick();
		assertNull(Host.next());
		assertEquals("Internet unavailable.", Host.toast());
	}

	@Test
	public void tapTurnsTheWheelToTheRowAndSelectOpensItsSection() {
		assertEquals(0, wheel.getCurrentItem());
		// 31 is New Mexico. heard is cleared so that only the tap's events remain.
		wheel.setCurrentItem(31);
		heard.clear();
		long t = SystemClock.uptimeMillis();
		// One row below the centre, so the tap picks the current item + 1.
		float below = wheel.getHeight() / 2f + row;
		touch(t, t, MotionEvent.ACTION_DOWN, below);
		touch(t, t + 50, MotionEvent.ACTION_UP, below);
		// The activity's listener runs first and calls setCurrentItem, so the change is heard
		// before the click.
		assertEquals("[changed 31>32, clicked 32]", heard.toString());
		screen.findViewById(R.id.imgSelect).performClick();
		Intent web = Host.next();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/site/resources.html", web.getStringExtra("url"));
		// Index 32 is New York, with its space removed for the anchor.
		assertEquals("NewYork", web.getStringExtra("scroll_id"));
	}

	@Test
	public void dragUpwardTurnsToALaterRegionAndSnapsForward() {
		// 4.6 rows up leaves item 4 with 0.6 of a row to go, more than half, so the snap carries
		// on to 5. Each whole row is its own change event.
		drag(-4.6f, 1000);
		Host.idle(1000);
		assertEquals(5, wheel.getCurrentItem());
		assertEquals("[started, changed 0>1, changed 1>2, changed 2>3, changed 3>4, changed 4>5, finished]",
				heard.toString());
	}

	@Test
	public void dragDownwardLessThanHalfARowSnapsBack() {
		wheel.setCurrentItem(10);
		// 1.3 rows down turns 10 to 9 with 0.3 of a row left, under half, so the snap returns to
		// 9.
		drag(1.3f, 1000);
		Host.idle(1000);
		assertEquals(9, wheel.getCurrentItem());
		assertEquals("finished", heard.get(heard.size() - 1));
	}

	@Test
	public void flingCarriesOnAndSlowsBeforeItSnaps() {
		// Two rows in 50 ms makes a fling, so the wheel is still moving after release.
		drag(-2, 50);
		assertFalse(heard.contains("finished"));
		Host.idle(50);
		int early = wheel.getCurrentItem();
		Host.idle(5000);
		// Within 50 ms the fling went past the two dragged rows, and it kept going afterwards.
		assertTrue(wheel.getCurrentItem() > early && early > 2);
		assertEquals("finished", heard.get(heard.size() - 1));
	}

	@Test
	public void anIndexOutsideTheItemsAndADragPastTheFirstAreIgnored() {
		// Both indexes are outside 0..51, so neither change is heard.
		wheel.setCurrentItem(-1);
		wheel.setCurrentItem(52);
		// Dragging down from item 0 targets -1, which doScroll clamps and resets, so only the
		// scroll start and finish are heard.
		drag(3, 1000);
		Host.idle(1000);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals("[started, finished]", heard.toString());
	}

	@Test
	public void aChangeInTheAdaptersDataRedrawsAndAReplacedAdapterIsLeft() {
		final DataSetObservable data = new DataSetObservable();
		// Routes the wheel's observer to an observable the test controls.
		FindLocalResourcesActivity.RegionAdapter adapter = new FindLocalResourcesActivity.RegionAdapter(screen) {
			@Override
			public void registerDataSetObserver(android.database.DataSetObserver observer) {
				data.registerObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
				data.unregisterObserver(observer);
			}
		};
		wheel.setViewAdapter(adapter);
		shadowOf(wheel).clearWasInvalidated();
		data.notifyChanged();
		// rebuildItems invalidates the wheel when the notification arrives.
		assertTrue(shadowOf(wheel).wasInvalidated());
		wheel.setViewAdapter(new FindLocalResourcesActivity.RegionAdapter(screen));
		shadowOf(wheel).clearWasInvalidated();
		// The replaced adapter was unregistered, so its notification no longer reaches the wheel.
		data.notifyChanged();
		assertFalse(shadowOf(wheel).wasInvalidated());
	}
}
