/*
 * Replays the app's start in Robolectric and prints what is on screen. start launches the
 * manifest's launcher activity and lets two seconds of main-looper time pass, so delayed screen
 * changes happen. It then starts every intent the app queued, in order, finishing earlier copies
 * when an intent asks to clear the top. Only screens still open at the end are printed, each with
 * its visible, non-empty texts in tree order.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the manifest's launcher activity, then each screen that the
 * app asks for, until it waits for the user. Prints each screen's class and the texts it shows.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(start(launch));
		Host.idle(2000);

		List<Activity> screens = new ArrayList<Activity>();
		Intent next;
		// Host.next consumes one queued intent per call, so the loop ends once the started screens
		// have queued no more.
		while ((next = Host.next()) != null) {
			for (Activity earlier : screens) {
				// FLAG_ACTIVITY_CLEAR_TOP: an earlier instance of the same screen gives way.
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
						&& earlier.getComponentName().equals(next.getComponent())) {
					earlier.finish();
				}
			}
			screens.add(start(next));
		}
		for (Activity screen : screens) {
			if (!screen.isFinishing()) {
				show(screen);
			}
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Resolves the intent's target by class name; a target that is not an Activity makes
		// asSubclass throw.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Host.start(type, intent);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// isShown also needs every ancestor to be visible, so text inside hidden containers is
		// skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
