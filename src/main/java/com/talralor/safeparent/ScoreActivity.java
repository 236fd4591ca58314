/*
 * Shows a quiz result passed in a "bundle" extra: the score, a level name and description chosen
 * by score range, and a gauge arrow rotated to an angle for that range. For scores of 11 or more,
 * a sound plays once. intiUI binds the views and wires the done and retake buttons before onCreate
 * fills them. A bottom image opens a web page when the network is available.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ScoreActivity extends Activity {
	private TextView tv_score;
	private TextView tv_desc , tv_level;
	private ImageView iv_level;
	ImageView imgArrow;
	float degTo=0 ;
	RotateAnimation rotAnim;
	int duration= 1500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		
		// Screen width in pixels picks the rotation pivot below; the pivot values are absolute
		// pixel offsets on the arrow.
		int width = mDisplay.getWidth();
		
		// Must run before the score branch, which writes to the views it looks up.
		intiUI();

		Bundle b = getIntent().getBundleExtra("bundle");

		if (b != null) {

			// A missing "score" key yields 0, which falls in the Low range. Example: 25 selects
			// Moderate, rotates the arrow to 60 degrees and plays the whistle.
			int score = b.getInt("score");
			tv_score.setText(""+score );

			if (score >= 0 && score <= 10) {
				tv_desc.setText(getResources().getString(R.string.low_level));
				
				tv_level.setText("Low");
				degTo=30;
				
				
				
			} else if (score >= 11 && score <= 40) {
				tv_desc.setText(getResources().getString(R.string.moderate_level));
				tv_level.setText("Moderate");
				degTo=60;
				
			} else if (score >= 41 && score <= 70) {
				tv_desc.setText(getResources().getString(R.string.high));
				tv_level.setText("High");
				degTo=107.5f;
				
			} else if (score > 70) {
				tv_desc.setText(getResources().getString(R.string.immediate));
				tv_level.setText("Immediate");
				degTo=150;
			}
			
			// do animation on arrow
			
			if(width<480)
				rotAnim = new RotateAnimation(0, degTo, 105, 5);
			else if(width>=480 && width<720 )
				rotAnim = new RotateAnimation(0, degTo, 166, 7);
			else if (width>=720)
				rotAnim = new RotateAnimation(0, degTo, 220, 7);
			rotAnim.setDuration(duration);
			// Keeps the arrow at its final angle after the animation ends instead of snapping
			// back.
			rotAnim.setFillAfter(true);
			imgArrow.startAnimation(rotAnim);
			if(score>=11)
			{
				MediaPlayer mPlayer=MediaPlayer.create(this, R.raw.slide_whistle_01);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Frees the player once playback finishes; each result screen creates its
						// own.
						mp.release();
					}
				});
				mPlayer.start();
			}
			
		} else {
			Toast.makeText(this, "Zero Molester", Toast.LENGTH_SHORT).show();
		}
		findViewById(R.id.imgBottom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MyWebView with url and title extras only when the network check passes.
				if(MainActivity.isNetworkAvailable(ScoreActivity.this)) {
					Intent i = new Intent(ScoreActivity.this, MyWebView.class);
			    	i.putExtra("url", "http://www.lawfirm.example/");
			    	i.putExtra("title", "www.LawFirm.example");
			    	startActivity(i);
			    }
			    else
			    	Toast.makeText(ScoreActivity.this, "Internet unavailable.", Toast.LENGTH_LONG).show();
				
				
			}
		});

		

	}

	protected void intiUI() {
		tv_score=(TextView)findViewById(R.id.tv_score);
		tv_desc=(TextView)findViewById(R.id.tv_desc);
		tv_level=(TextView)findViewById(R.id.tv_level);
		iv_level=(ImageView)findViewById(R.id.iv_level);
		tv_desc.setMovementMethod(new ScrollingMovementMethod());
		
		imgArrow=(ImageView) findViewById(R.id.imgArrow);
		findViewById(R.id.btndone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViewById(R.id.btnRetakeQuiz).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				startActivity(new Intent(ScoreActivity.this,QueActivity.class));
				finish();
				
	
			}
		});
		
		
	}

}
