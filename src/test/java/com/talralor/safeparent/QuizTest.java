/*
 * Robolectric tests for the quiz flow. The instructions screen starts QueActivity, and each Yes or
 * No answer moves the quiz on one question. After the last answer, the quiz starts ScoreActivity
 * with the total in a Bundle under "bundle"/"score". The score screen maps that total to a level,
 * a description, an arrow angle and, from Moderate up, a sound. It also offers retake, done and an
 * online-only banner.
 */
package com.talralor.safeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J5-J7: quiz instructions, the quiz, the score screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Per-question weight a Yes adds, where question q uses index q-1. They sum to 73, the all-Yes
	 * score: 3+2+2+4+3+5+3+3+5+4+4+3+4+3+2+4+5+4+5+5.
	 */
	private static final int[] WEIGHTS = { 3, 2, 2, 4, 3, 5, 3, 3, 5, 4, 4, 3, 4, 3, 2, 4, 5, 4, 5, 5 };

	/** Answers the questions from the one shown on; Yes where yes is true. Returns the score. */
	private static int answer(QueActivity quiz, boolean... yes) {
		// Each click answers the question now shown and moves on. The array must reach the last
		// question, or no ScoreActivity intent is started and the assertion below fails.
		for (boolean y : yes) {
			quiz.findViewById(y ? R.id.btnyes : R.id.btnno).performClick();
		}
		Intent score = Host.next();
		assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
		return score.getBundleExtra("bundle").getInt("score");
	}

	private static boolean[] yesTo(int... questions) {
		boolean[] yes = new boolean[20];
		for (int q : questions) {
			// Questions are numbered from 1, so yesTo(1) sets index 0.
			yes[q - 1] = true;
		}
		return yes;
	}

	private static ScoreActivity score(int score) {
		Bundle bundle = new Bundle();
		bundle.putInt("score", score);
		return Host.start(ScoreActivity.class, new Intent().putExtra("bundle", bundle));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void continueOpensTheQuizAndClosesTheInstructions() {
		QuizInstructionsActivity instructions = Host.start(QuizInstructionsActivity.class, null);
		instructions.findViewById(R.id.imgContinue).performClick();
		assertEquals(QueActivity.class.getName(), Host.nextScreen());
		assertTrue(instructions.isFinishing());
	}

	@Test
	public void allYesShowsEachQuestionWithItsPictureAndScores73() {
		QueActivity quiz = Host.start(QueActivity.class, null);
		quiz.findViewById(R.id.btnyes).performClick();
		// After one answer, the second question (index 1) and its q2 picture are shown.
		assertEquals(quiz.arrayofQuestion[1], text(quiz, R.id.tvquestion));
		assertEquals(R.drawable.q2, shadowOf(((android.widget.ImageView) quiz.findViewById(R.id.imgview))
				.getDrawable()).getCreatedFromResId());
		boolean[] rest = new boolean[19];
		java.util.Arrays.fill(rest, true);
		// The remaining 19 Yes answers bring the total to 73.
		assertEquals(73, answer(quiz, rest));
		assertTrue("the quiz closes, so Back can't score its last answer again", quiz.isFinishing());
	}

	@Test
	public void eachYesAddsThatQuestionsWeight() {
		for (int q = 1; q <= 20; q++) {
			// Each run uses a fresh quiz, so the score is just that one question's weight; for
			// example, q=4 gives WEIGHTS[3] = 4.
			assertEquals("question " + q, WEIGHTS[q - 1],
					answer(Host.start(QueActivity.class, null), yesTo(q)));
		}
	}

	@Test
	public void aNumberedButtonJumpsToItsQuestionWhichTheNextAnswerScores() {
		QueActivity quiz = Host.start(QueActivity.class, null);
		// The button with view id 4 shows arrayofQuestion[4], that is question 5. A Yes there
		// scores its weight of 3, and the 15 No answers that follow finish questions 6 to 20.
		quiz.findViewById(4).performClick();
		assertEquals(quiz.arrayofQuestion[4], text(quiz, R.id.tvquestion));
		quiz.findViewById(R.id.btnyes).performClick();
		assertEquals(quiz.arrayofQuestion[5], text(quiz, R.id.tvquestion));
		assertEquals(3, answer(quiz, new boolean[15]));
	}

	@Test
	public void backClosesTheQuiz() {
		QueActivity quiz = Host.start(QueActivity.class, null);
		quiz.findViewById(R.id.btnback).performClick();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void scoreBandsGiveLevelDescriptionArrowAndSoundFromModerateUp() {
		List<Object> sounds = new ArrayList<Object>();
		// Every media source passed to a player is recorded. Each is reported as 500 ms long with
		// no preparation delay, so players can be created and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		// Scores on both sides of each band edge: 0-10 Low, 11-40 Moderate, 41-70 High, 71 and up
		// Immediate, with 73 as the maximum.
		int[] scores = { 0, 7, 10, 11, 40, 41, 70, 71, 73 };
		String[] levels = { "Low", "Low", "Low", "Moderate", "Moderate", "High", "High", "Immediate", "Immediate" };
		int[] descriptions = { R.string.low_level, R.string.low_level, R.string.low_level,
				R.string.moderate_level, R.string.moderate_level, R.string.high, R.string.high,
				R.string.immediate, R.string.immediate };
		float[] degrees = { 30, 30, 30, 60, 60, 107.5f, 107.5f, 150, 150 };
		for (int i = 0; i < scores.length; i++) {
			ScoreActivity screen = score(scores[i]);
			assertEquals(String.valueOf(scores[i]), text(screen, R.id.tv_score));
			assertEquals(levels[i], text(screen, R.id.tv_level));
			assertEquals(screen.getString(descriptions[i]), text(screen, R.id.tv_desc));
			assertEquals(degrees[i], screen.degTo, 0);
			assertTrue(screen.imgArrow.getAnimation() != null);
			// The first three scores are Low and play nothing. Every later score adds one sound,
			// so index i has played i-2 sounds, for example 1 after score 11.
			assertEquals("sounds after score " + scores[i], Math.max(0, i - 2), sounds.size());
		}
	}

	@Test
	public void noScoreShowsTheZeroMolesterToast() {
		// The intent has no bundle at all. The screen then toasts and leaves the score text empty.
		ScoreActivity screen = Host.start(ScoreActivity.class, new Intent());
		assertEquals("Zero Molester", Host.toast());
		assertEquals("", text(screen, R.id.tv_score));
	}

	@Test
	public void doneClosesAndRetakeStartsANewQuiz() {
		ScoreActivity screen = score(7);
		screen.findViewById(R.id.btnRetakeQuiz).performClick();
		assertEquals(QueActivity.class.getName(), Host.nextScreen());
		assertTrue(screen.isFinishing());
		screen = score(7);
		screen.findViewById(R.id.btndone).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bannerOpensTheLawFirmOnlineAndToastsOffline() {
		ScoreActivity screen = score(7);
		screen.findViewById(R.id.imgBottom).performClick();
		Intent web = Host.next();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		// The banner opens MyWebView on the law firm URL; when offline, it starts nothing and only
		// toasts.
		assertEquals("http://www.lawfirm.example/", web.getStringExtra("url"));
		Host.offline();
		screen.findViewById(R.id.imgBottom).performClick();
		assertNull(Host.next());
		assertEquals("Internet unavailable.", Host.toast());
	}
}
