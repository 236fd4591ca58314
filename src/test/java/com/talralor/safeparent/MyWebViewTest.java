/*
 * Robolectric tests for MyWebView, the screen that loads the URL passed in its "url" extra, and
 * for the bundled resources page it can show. Each test starts the screen through open(), which
 * clears any dialog raised while the screen starts. The test then drives it through its banner,
 * the JavaScript interface registered as "phoneCalls" and its page-finished callback. Results are
 * read back through Host and the Robolectric shadows. The tests show that calls and site jumps
 * work only from the local page, that an online check guards every jump, and that scrolling
 * happens as loads posted back to the UI thread.
 */
package com.talralor.safeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J11-J13: the web page screen and the local resources page. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
	/**
	 * Local asset page. Only from this URL does the "phoneCalls" interface act; the lawfirm URL
	 * gets no dialog and no intent.
	 */
	private static final String PAGE = "file:///android_asset/site/resources.html";

	/** Opens the screen; its "Loading..." dialog is not counted as the latest dialog. */
	private static MyWebView open(String url, String title, String scrollId) {
		// The reset sits in finally so that it runs even when the start throws, and a later
		// dialogMessage() only ever sees dialogs raised after the screen was opened.
		try {
			return Host.start(MyWebView.class, new Intent().putExtra("url", url).putExtra("title", title)
				.putExtra("scroll_id", scrollId));
		} finally {
			ShadowAlertDialog.reset();
		}
	}

	private static MyWebView.MyJavaScriptInterface phoneCalls(MyWebView screen) {
		// Looks up the object the WebView exposes under the name "phoneCalls", the same name the
		// page's javascript: links call.
		return (MyWebView.MyJavaScriptInterface) shadowOf(screen.web).getJavascriptInterface("phoneCalls");
	}

	private static void telephony(boolean has) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, has);
	}

	private static String dialogMessage() {
		// The dialog may be posted rather than shown at once, so the queue is drained first; null
		// means no dialog was raised at all.
		Host.idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static Intent pressCall() {
		// Confirms the latest dialog, then returns whatever intent the confirm started, or the
		// null that Host.next gives when nothing started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		return Host.next();
	}

	@Test
	public void titleAndBannerShowAndTheBannerOpensTheCounsel() {
		MyWebView screen = open("http://www.lawfirm.example/", "www.LawFirm.example", null);
		assertEquals("http://www.lawfirm.example/", shadowOf(screen.web).getLastLoadedUrl());
		assertEquals("www.LawFirm.example", screen.tvTop.getText().toString());
		View banner = screen.findViewById(R.id.imgBottom);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		// Once the banner is clicked, the screen reopens itself on the counsel's URL and finishes,
		// so Back cannot return to the old page.
		Intent counsel = Host.next();
		assertEquals("http://www.counsel.example/", counsel.getStringExtra("url"));
		assertTrue(screen.isFinishing());

		screen = open("http://www.lawfirm.example/", "www.LawFirm.example", null);
		// After going offline, the same click must start nothing and only toast.
		Host.offline();
		screen.findViewById(R.id.imgBottom).performClick();
		assertNull(Host.next());
		assertEquals("Internet unavailable.", Host.toast());
	}

	@Test
	public void theCounselsOwnPageHidesTheBannerAndNoTitleHidesTopAndBanner() {
		MyWebView screen = open("http://www.counsel.example/", "www.Counsel.example", null);
		assertEquals(View.GONE, screen.findViewById(R.id.imgBottom).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relTop).getVisibility());
		// A null title hides both the top bar (relTop) and the banner (imgBottom).
		screen = open(PAGE, null, null);
		assertEquals(View.GONE, screen.findViewById(R.id.imgBottom).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.relTop).getVisibility());
	}

	@Test
	public void aCallFromTheLocalPageAsksThenDials() {
		telephony(true);
		MyWebView screen = open(PAGE, null, null);
		phoneCalls(screen).doPhoneCall("800", "422", "4453");
		// The three parts arrive as separate strings. The dialog joins them with dashes
		// ("800-422-4453"), while the dial URI joins them bare ("tel:8004224453").
		assertEquals("Are you sure you want to call 800-422-4453 ?", dialogMessage());
		Intent call = pressCall();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8004224453", call.getDataString());

		phoneCalls(screen).doCallForTennessee();
		// doCallForTennessee takes no arguments and always proposes the same fixed number.
		assertEquals("Are you sure you want to call 877-237-0004 ?", dialogMessage());
		assertEquals("tel:8772370004", pressCall().getDataString());
	}

	@Test
	public void withoutTelephonyACallShowsTheSupportMessage() {
		telephony(false);
		MyWebView screen = open(PAGE, null, null);
		phoneCalls(screen).doPhoneCall("800", "422", "4453");
		// Without FEATURE_TELEPHONY, both call methods show the support string instead of a
		// confirm dialog; reset() keeps the first message from answering the second check.
		assertEquals(screen.getString(R.string.support), dialogMessage());
		ShadowAlertDialog.reset();
		phoneCalls(screen).doCallForTennessee();
		assertEquals(screen.getString(R.string.support), dialogMessage());
	}

	@Test
	public void anOutsidePageCanNeitherCallNorOpenASite() {
		telephony(true);
		MyWebView screen = open("http://www.lawfirm.example/", "www.LawFirm.example", null);
		phoneCalls(screen).doPhoneCall("800", "422", "4453");
		phoneCalls(screen).doCallForTennessee();
		// None of the three interface methods, loadNewURL included, may act when the screen shows
		// a page other than PAGE.
		phoneCalls(screen).loadNewURL("34");
		assertNull(dialogMessage());
		assertNull(Host.next());
	}

	@Test
	public void aRegionsSiteOpensOnlineInANewScreenAndToastsOffline() {
		MyWebView screen = open(PAGE, null, null);
		phoneCalls(screen).loadNewURL("34");
		Host.idle(0);
		Intent site = Host.next();
		assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
		// The asserted URL is what site id "34" must map to.
		assertEquals("http://www.ocfs.state.ny.us/main/cps/", site.getStringExtra("url"));
		assertTrue(screen.isFinishing());

		screen = open(PAGE, null, null);
		Host.offline();
		phoneCalls(screen).loadNewURL("34");
		Host.idle(0);
		assertNull(Host.next());
		assertEquals("Internet unavailable.", Host.toast());
	}

	@Test
	public void aScrollIdScrollsToItsSectionThenHighlightsIt() throws InterruptedException {
		MyWebView screen = open(PAGE, null, "NewYork");
		WebView web = screen.web;
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		StringBuilder loaded = new StringBuilder();
		String url = PAGE;
		// Polls for up to 100 rounds of 50 ms, about 5 s, until a colorit call appears. Each round
		// first checks that the last loaded URL did not change while the queue was idle, which
		// proves the loads are posted from another thread. It then drains the queue and records
		// each new URL once.
		for (int i = 0; i < 100 && !loaded.toString().contains("colorit"); i++) {
			Thread.sleep(50);
			assertEquals("a load off the UI thread", url, shadowOf(web).getLastLoadedUrl());
			Host.idle(0);
			url = shadowOf(web).getLastLoadedUrl();
			if (!loaded.toString().endsWith(url + " ")) {
				loaded.append(url).append(' ');
			}
		}
		// The last two loads must be the fragment jump to the section id, followed by the
		// highlight call on that id.
		assertTrue(loaded.toString(), loaded.toString().endsWith(
				PAGE + "#NewYork javascript:colorit('NewYork') "));
	}

	@Test
	public void thePageHasASectionForEveryRegionWithItsCalls() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("site/resources.html");
		// The "\\A" delimiter makes the whole stream a single token, so next() returns the entire
		// file.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("function colorit(id)"));
		TreeSet<Integer> sites = new TreeSet<Integer>();
		for (String region : FindLocalResourcesActivity.REGIONS) {
			// Section ids are the region names with the spaces removed. Group 1 is the call link,
			// either a 3-3-4 digit doPhoneCall or doCallForTennessee. Group 2 is the rest of the
			// line up to its last </div>, which is then scanned for site ids.
			Matcher section = Pattern.compile("<div id=\"" + region.replace(" ", "") + "\"><h3>" + region
					+ "</h3><a href=\"javascript:phoneCalls.(doPhoneCall\\('\\d{3}','\\d{3}','\\d{4}'\\)"
					+ "|doCallForTennessee\\(\\))\">[-\\d]+</a>(.*)</div>").matcher(page);
			assertTrue(region, section.find());
			Matcher site = Pattern.compile("loadNewURL\\('(\\d+)'\\)").matcher(section.group(2));
			while (site.find()) {
				sites.add(Integer.valueOf(site.group(1)));
			}
		}
		assertTrue(page.contains("phoneCalls.loadNewURL('1')"));
		// Site 1 is checked separately and added by hand, since it is not inside any region
		// section.
		sites.add(1);
		// 54 distinct ids whose largest is 54 means that, if none is below 1, every id from 1 to
		// 54 is used exactly once.
		assertEquals(54, sites.size());
		assertEquals(54, (int) sites.last());
	}
}
