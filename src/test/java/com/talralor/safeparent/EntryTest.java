/*
 * Checks the app's entry path with Robolectric through the Host helpers. It covers the splash
 * screen's one-second wait, the disclaimer shown only until it is accepted, the two main-menu
 * rows, and both ways MainActivity.isNetworkAvailable can return false. Each test reads started
 * screens from the queue that Host.next drains.
 */
package com.talralor.safeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J1-J4: splash, disclaimer, main menu, network check. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchShowsTheDisclaimerAfterTheDelay() {
		SplashScreen splash = Host.start(SplashScreen.class, null);
		// Nothing starts before the splash delay has passed on the looper clock.
		assertNull(Host.next());
		Host.idle(1000);
		assertEquals(DisclaimerPopupActivity.class.getName(), Host.nextScreen());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchAfterTheDisclaimerWasAcceptedOpensTheMainScreen() {
		// Marks the disclaimer as already accepted before the splash screen starts.
		app.getSharedPreferences("safe_parent_spf", 0).edit().putString("isSecondTime", "yes").commit();
		Host.start(SplashScreen.class, null);
		Host.idle(1000);
		assertEquals(MainActivity.class.getName(), Host.nextScreen());
		// Only one screen is started, so the disclaimer is skipped.
		assertNull(Host.next());
	}

	@Test
	public void acceptingTheDisclaimerStoresItAndOpensTheMainScreen() {
		DisclaimerPopupActivity disclaimer = Host.start(DisclaimerPopupActivity.class, null);
		disclaimer.findViewById(R.id.btnOk).performClick();
		assertEquals("yes", app.getSharedPreferences(SplashScreen.SPF_NAME, 0)
				.getString(SplashScreen.IS_SECOND_TIME, null));
		assertEquals(MainActivity.class.getName(), Host.nextScreen());
		assertTrue(disclaimer.isFinishing());
	}

	@Test
	public void mainRowsOpenTheQuizInstructionsAndTheResourcesPopup() {
		MainActivity main = Host.start(MainActivity.class, null);
		main.findViewById(R.id.relIsYourChildSafe).performClick();
		assertEquals(QuizInstructionsActivity.class.getName(), Host.nextScreen());
		main.findViewById(R.id.relResources).performClick();
		assertEquals(AttorneyPopupActivity.class.getName(), Host.nextScreen());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void networkIsAvailableOnlyWhenTheActiveNetworkIsConnected() {
		// The test expects Robolectric's default active network to be connected.
		assertTrue(MainActivity.isNetworkAvailable(app));
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// A network that is present but disconnected covers the isConnected side of the check.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		assertFalse(MainActivity.isNetworkAvailable(app));
		// A null active network covers the other side of the check.
		Host.offline();
		assertFalse(MainActivity.isNetworkAvailable(app));
	}
}
