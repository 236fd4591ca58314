/*
 * Wraps the Robolectric calls the tests share. start drives an activity through setup to a
 * resumed, visible state, and idle advances the main looper's clock so delayed posts run. next
 * pops one started intent at a time, so a second call sees the following one. offline removes the
 * active network, and toast reads the latest toast text.
 */
package com.talralor.safeparent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests ask of the host: screens, the network, started intents and toasts. */
final class Host {
	private Host() {
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void offline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next screen that the app asked for, or null. */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String nextScreen() {
		Intent next = next();
		return next == null ? null : next.getComponent().getClassName();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
