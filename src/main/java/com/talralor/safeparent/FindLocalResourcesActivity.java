/*
 * Lets the user pick a region on a scrolling wheel and then opens the bundled resources page at
 * that region's section. onCreate gives the wheel a RegionAdapter over REGIONS and makes a tap on
 * a row turn the wheel to that row. The select image starts MyWebView with the page's asset
 * address and an anchor built from the current region. The wheel's current index is the only state
 * the two handlers share.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talralor.safeparent.wheelwidget.OnWheelClickedListener;
import com.talralor.safeparent.wheelwidget.WheelView;
import com.talralor.safeparent.wheelwidget.wheeladapters.WheelViewAdapter;

public class FindLocalResourcesActivity extends Activity {

	/**
	 * The regions of the local resources page, in its order. A region's anchor on that page is
	 * its name without spaces.
	 */
	static final String[] REGIONS = { "Alabama", "Alaska", "Arizona", "Arkansas", "California",
			"Colorado", "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia",
			"Hawaii", "Idaho", "Illinois", "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana",
			"Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota", "Mississippi",
			"Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
			"New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma",
			"Oregon", "Pennsylvania", "Puerto Rico", "Rhode Island", "South Carolina",
			"South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
			"West Virginia", "Wisconsin", "Wyoming" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_local_resources);

		// Final so the select handler can read the wheel's current item at the moment it runs.
		final WheelView wheel = (WheelView) findViewById(R.id.optionsWheel);
		wheel.setViewAdapter(new RegionAdapter(this));
		wheel.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// The wheel only reports which row was tapped, so this call is what actually moves
				// it. It also tells the changing listeners, so they hear the change before any
				// clicking listener added after this one.
				wheel.setCurrentItem(itemIndex);
			}
		});

		findViewById(R.id.imgSelect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent iGo = new Intent(FindLocalResourcesActivity.this, MyWebView.class);
				iGo.putExtra("url", "file:///android_asset/site/resources.html");
				// getCurrentItem stays within 0..REGIONS.length-1 because the wheel rejects other
				// indexes, so this lookup cannot go out of range. For example, index 32, New York,
				// gives the anchor NewYork.
				iGo.putExtra("scroll_id", REGIONS[wheel.getCurrentItem()].replace(" ", ""));
				startActivity(iGo);
			}
		});
	}

	/** One row of text a region, of a fixed height. */
	static class RegionAdapter implements WheelViewAdapter {
		private final Context context;
		private final DataSetObservable observable = new DataSetObservable();

		RegionAdapter(Context context) {
			this.context = context;
		}

		public int getItemsCount() {
			return REGIONS.length;
		}

		public View getItem(int index, View convertView, ViewGroup parent) {
			// Styled through getEmptyItem so that filled rows and blank rows are identical in
			// height and look.
			TextView row = (TextView) getEmptyItem(convertView, parent);
			row.setText(REGIONS[index]);
			return row;
		}

		public View getEmptyItem(View convertView, ViewGroup parent) {
			// A recycled TextView is reused; any other view, or null as the wheel always passes,
			// gets a new one.
			TextView row = convertView instanceof TextView ? (TextView) convertView
					: new TextView(context);
			// 40 density-independent pixels in screen pixels, e.g. 80 at density 2.0. The wheel
			// takes its row height from the first child only, so every row must share this height.
			row.setHeight((int) (40 * context.getResources().getDisplayMetrics().density));
			row.setGravity(Gravity.CENTER);
			row.setTextColor(Color.BLACK);
			row.setTextSize(20);
			// Cleared so that a reused row does not keep an earlier name; blank rows pad the
			// wheel's ends.
			row.setText("");
			return row;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
