/*
 * Runs a twenty-question yes/no quiz. A row of numbered buttons built in initUIComponents lets the
 * user jump to any question. Yes and No both go through callNextQuestion, which records the
 * answer, adds the weight from countScore and moves on. count, vSel, score and map are the shared
 * state: count is the question shown and scored, and vSel is the highlighted button. initData must
 * fill imgList before any question changes, since both the buttons and callNextQuestion read it by
 * index.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows twenty questions one at a time. Each Yes adds that question's weight to score, and the
 * last answer opens ScoreActivity with the total as int "score" in a Bundle extra "bundle".
 */
public class QueActivity extends Activity {

	/**
	 * Entry i is the picture for arrayofQuestion[i], so both must keep the same length and order
	 * or imgList.get(count) throws.
	 */
	List<Integer> imgList;
	private ImageView imgview;
	/**
	 * The navigation button now drawn as pressed. It is set to button 0 while the buttons are
	 * built, so it is never null when a handler runs.
	 */
	View vSel;
	private TextView tvQuestion;
	private LinearLayout linearlayout;

	/**
	 * Index of the question on screen, 0 to 19. Both jumps and answers move it, and countScore
	 * reads it.
	 */
	int count = 0;
	/**
	 * Maps a question index to its answer. A repeated index overwrites the earlier answer.
	 */
	LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
	/**
	 * Twenty entries; its length sets the number of buttons and which index counts as last.
	 */
	String arrayofQuestion[] = { "Is this person a man?",
			"Does this person work with children?",
			"Does this person give special attention to your child?",
			"Does this person give gifts or money to your child?",
			"Is this person ever alone with your child?",
			"Does this person discourage adults from participating in or monitoring activities?",
			"Does this person communicate directly with your child?",
			"Does this person talk to your child about personal things?",
			"Has this person ever shown your child pornography?",
			"Does this person want to spend evenings with children?",
			"Does this person seem more excited to be with children than adults?",
			"Does this person regularly offer to babysit, help-out or take children on day or overnight outings?",
			"Does this person make inappropriate comments about the way children look?",
			"Does this person spend time at parks, beaches, or placeswhere children congregate?",
			"Does this person break rules or violate boundaries in everyday life?",
			"Does this person allow children to engage in activities their parents would not allow?",
			"Does this person give children alcohol?",
			"Does this person play games that involve touching (wrestling, tickling, etc.)?",
			"Does this person tell dirty jokes to children?",
			"DOES THIS PERSON MAKE YOU FEEL UNCOMFORTABLE IN ANY WAY?" };

	/**
	 * Running sum of the Yes weights, from 0 up to 73, which is sent on to ScoreActivity.
	 */
	int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionlayout);

		// initData runs first so that imgList exists before any button or answer reads it.
		initData();
		initUIComponents();
	}

	private void initData() {
		imgList = new ArrayList<Integer>();
		imgList.add(0, R.drawable.q1);
		imgList.add(1, R.drawable.q2);
		imgList.add(2, R.drawable.q3);
		imgList.add(3, R.drawable.q4);
		imgList.add(4, R.drawable.q5);
		imgList.add(5, R.drawable.q6);
		imgList.add(6, R.drawable.q7);
		imgList.add(7, R.drawable.q8);
		imgList.add(8, R.drawable.q9);
		imgList.add(9, R.drawable.q10);
		imgList.add(10, R.drawable.q11);
		imgList.add(11, R.drawable.q12);
		imgList.add(12, R.drawable.q13);
		imgList.add(13, R.drawable.q14);
		imgList.add(14, R.drawable.q15);
		imgList.add(15, R.drawable.q16);
		imgList.add(16, R.drawable.q17);
		imgList.add(17, R.drawable.q18);
		imgList.add(18, R.drawable.q19);
		imgList.add(19, R.drawable.q20);

	}

	private void initUIComponents() {

		imgview = (ImageView) findViewById(R.id.imgview);
		tvQuestion = (TextView) findViewById(R.id.tvquestion);
		// Only the text of question 0 is set here; this method sets no picture for it.
		tvQuestion.setText(arrayofQuestion[count]);

		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);

		for (int i = 0; i < arrayofQuestion.length; i++) {
			Button btn = new Button(this);

			btn.setBackgroundResource(R.drawable.pagenavbtn);
			btn.setGravity(Gravity.CENTER_VERTICAL);
			// The id is the question index, which the click handler uses to read both arrays, so
			// ids must stay 0..length-1.
			btn.setId(i);
			// Button 0 starts highlighted because question 0 is shown first.
			if (i == 0) {
				vSel = btn;
				vSel.setBackgroundResource(R.drawable.pagenavbtn_pressed);
			}
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the previous highlight before marking the clicked button, so only one
					// button looks pressed.
					vSel.setBackgroundResource(R.drawable.pagenavbtn);
					// Logs the chosen index to standard output only.
					System.out.println("ButtonID: " + v.getId());

					v.setBackgroundResource(R.drawable.pagenavbtn_pressed);
					tvQuestion.setText(arrayofQuestion[v.getId()]);
					// imgList is indexed by the same id, so it needs at least as many entries as
					// there are questions.
					imgview.setImageResource(imgList.get(v.getId()));
					// From here, a Yes scores the question jumped to, and the next answer moves on
					// from it. For example, clicking button 5 (id 4) and then Yes adds 3 and shows
					// question index 5.
					count = v.getId();
					vSel = v;
				}
			});
			btn.setText(" " + (i + 1));
			linearlayout.addView(btn);
		}

	}

	/**
	 * Public with a single View argument, the form that an android:onClick handler in a layout
	 * takes.
	 */
	public void onClickYes(View view) {
		callNextQuestion(true);
	}

	public void onClickNo(View view) {
		callNextQuestion(false);
	}

	private void callNextQuestion(boolean yes) {
		// Answering never moves vSel, so this prints the last button clicked (or 0), not
		// necessarily count.
		System.out.println("ID:::: " + vSel.getId());

		// The answer is stored and scored before count advances, so the weight belongs to the
		// question just answered.
		map.put(count, yes);
		if (yes) {
			countScore();
		}
		// count stops at the last index. Answering the last question opens the score screen
		// instead of advancing, and closes the quiz so that Back can't score it again.
		if (count != arrayofQuestion.length - 1) {
			count++;

			// Shows the next question and its picture; the button highlight stays where it was.
			tvQuestion.setText(arrayofQuestion[count]);
			imgview.setImageResource(imgList.get(count));
		} else {

			Intent intent = new Intent(this, ScoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("score", score);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Adds the weight of question count (2 to 5) to score. All Yes gives 73. Yes only to questions
	 * 1 and 4 gives 3 + 4 = 7.
	 */
	private void countScore() {

		// Each case adds one fixed weight. A Yes to the last question alone gives 5, and Yes to
		// indexes 5 and 8 alone gives 5 + 5 = 10.
		int level = 0;
		switch (count) {
		case 0:
			level = 3;
			score = score + level;
			break;

		case 1:
			level = 2;
			score = score + level;
			break;
		case 2:
			level = 2;
			score = score + level;
			break;
		case 3:
			level = 4;
			score = score + level;
			break;
		case 4:
			level = 3;
			score = score + level;
			break;
		case 5:
			level = 5;
			score = score + level;
			break;
		case 6:
			level = 3;
			score = score + level;
			break;
		case 7:
			level = 3;
			score = score + level;
			break;
		case 8:
			level = 5;
			score = score + level;
			break;
		case 9:
			level = 4;
			score = score + level;
			break;
		case 10:
			level = 4;
			score = score + level;
			break;
		case 11:
			level = 3;
			score = score + level;
			break;
		case 12:
			level = 4;
			score = score + level;
			break;
		case 13:
			level = 3;
			score = score + level;
			break;
		case 14:
			level = 2;
			score = score + level;
			break;
		case 15:
			level = 4;
			score = score + level;
			break;
		case 16:
			level = 5;
			score = score + level;
			break;
		case 17:
			level = 4;
			score = score + level;
			break;
		case 18:
			level = 5;
			score = score + level;
			break;
		case 19:
			level = 5;
			score = score + level;
			break;
		// An index outside 0..19 adds nothing.
		default:
			break;
		}

	}

	/**
	 * Leaves the quiz without opening ScoreActivity, so the answers and score so far go with the
	 * activity.
	 */
	public void onClickback(View view) {
		finish();
	}

}
