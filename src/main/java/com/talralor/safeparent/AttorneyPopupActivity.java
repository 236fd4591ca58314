/*
 * Shows two buttons: one opens the counsel site in MyWebView with a matching title, and the other
 * opens FindLocalResourcesActivity. Only the web button checks MainActivity.isNetworkAvailable
 * first, and it shows a toast instead of starting MyWebView when that check fails.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class AttorneyPopupActivity extends Activity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attorney_popup);

		Button btnAtt = (Button) findViewById(R.id.btnAttorney);
		btnAtt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.isNetworkAvailable(AttorneyPopupActivity.this)) {
					Intent iGo = new Intent(AttorneyPopupActivity.this, MyWebView.class);
					iGo.putExtra("url", "http://www.counsel.example/");
					iGo.putExtra("title", "www.Counsel.example");
					startActivity(iGo);
				} else {
					Toast.makeText(AttorneyPopupActivity.this, "Internet unavailable.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btnRe = (Button) findViewById(R.id.btnResources);
		btnRe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent iGo = new Intent(AttorneyPopupActivity.this,
						FindLocalResourcesActivity.class);
				startActivity(iGo);
			}
		});
	}
}
