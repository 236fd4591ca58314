/*
 * Shows the quiz instructions layout; tapping the continue image opens QueActivity.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class QuizInstructionsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_instructions);
		findViewById(R.id.imgContinue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(QuizInstructionsActivity.this,QueActivity.class));
				// Finishing here removes this screen from the back stack, so leaving the quiz
				// skips it.
				finish();
			}
		});
		
	}

}
