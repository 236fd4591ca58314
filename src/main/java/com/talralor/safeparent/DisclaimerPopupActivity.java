/*
 * Shows the disclaimer and, when OK is tapped, stores "yes" under SplashScreen.IS_SECOND_TIME in
 * the private preferences named SplashScreen.SPF_NAME. It then opens MainActivity and finishes, so
 * Back does not return to this screen.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DisclaimerPopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_disclaimer_popup);
		
		Button btnOkey = (Button) findViewById(R.id.btnOk);
		btnOkey.setVisibility(View.VISIBLE);
		btnOkey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences molesterSpf = getSharedPreferences(SplashScreen.SPF_NAME, MODE_PRIVATE);
				// commit writes synchronously, so the flag is saved before MainActivity starts.
				molesterSpf.edit().putString(SplashScreen.IS_SECOND_TIME, "yes").commit();
				v.setVisibility(View.GONE);
				
				Intent intent = new Intent(DisclaimerPopupActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
