/*
 * Full-screen web viewer started with a "url" extra and optional "title" and "scroll_id" extras.
 * onCreate sets up the header, progress dialog and WebView client, then loads the url. When a
 * scroll id is given, the first onPageFinished starts a timer that zooms out, jumps to that anchor
 * in the bundled resources page and then calls the page's colorit function. Page scripts call back
 * through the "phoneCalls" object, whose methods hop to the UI thread through mHandler and act
 * only while a bundled asset page is showing. The timer fields are shared by the page client,
 * stopTheMyTimerTask, onDestroy and onBackPressed.
 */
package com.talralor.safeparent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MyWebView extends Activity {

	WebView web;
	ProgressDialog pd;
	TextView tvTop;
	/**
	 * Header text from the "title" extra; a null or empty value hides the whole header and the
	 * bottom image.
	 */
	String title = null;
	/**
	 * Raw anchor id from the "scroll_id" extra. On the first finished page it is replaced by the
	 * full resources.html#id URL, and while it is non-null the progress dialog is left for the
	 * timer to dismiss.
	 */
	String scrollId = null;
	/**
	 * Set once the scroll sequence is scheduled, so later onPageFinished calls, including the one
	 * for the anchor load itself, do not start it again.
	 */
	boolean isScrolled = false;
	Timer timer;
	TimerTask myTimerTask;
	String colorCall;
	/**
	 * Counts the 100 ms ticks of myTimerTask; it is never reset, so the tick-12 action runs once
	 * per activity.
	 */
	int sTime = 0;
	/**
	 * Created in onCreate on the UI thread, so runnables posted from the JavaScript interface run
	 * there.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);

		mHandler = new Handler();
		tvTop = (TextView) findViewById(R.id.etTop);
		title = getIntent().getStringExtra("title");
		if (title != null && title.length() != 0) {
			tvTop.setText(title);

			// The bottom image would open this same counsel page, so it is hidden when that page
			// is already showing.
			if (title.equals("www.Counsel.example")) {
				findViewById(R.id.imgBottom).setVisibility(View.GONE);
			} else {
				findViewById(R.id.imgBottom).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (MainActivity.isNetworkAvailable(MyWebView.this)) {

							Intent i = new Intent(MyWebView.this, MyWebView.class);
							i.putExtra("url", "http://www.counsel.example/");
							i.putExtra("title", "www.Counsel.example");
							startActivity(i);
							// finish replaces this viewer with the new one instead of stacking
							// another on top.
							finish();
						} else {
							Toast.makeText(MyWebView.this, "Internet unavailable.",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		} else {
			// No title, so the header bar and the bottom image are both hidden.
			tvTop.setVisibility(View.GONE);
			findViewById(R.id.imgBottom).setVisibility(View.GONE);
			findViewById(R.id.relTop).setVisibility(View.GONE);
		}

		String url = getIntent().getStringExtra("url");
		web = (WebView) findViewById(R.id.web_view);
		web.getSettings().setBuiltInZoomControls(true);
		web.setBackgroundColor(Color.TRANSPARENT);
		scrollId = getIntent().getStringExtra("scroll_id");
		if (scrollId == null) {
			// setInitialScale takes a percentage, so this starts at 60 percent of the current
			// scale; for example, a scale of 1.5 gives 90.
			int scale = (int) (web.getScale() * 60);
			web.setInitialScale(scale);
		}

		// Dismissed in onPageFinished for plain loads, or by the timer on its twelfth tick when
		// scrolling.
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.show();

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// With a scroll id, the dialog stays up until the zoom-out sequence ends.
				if (scrollId == null) {
					if (pd != null)
						pd.dismiss();
				}
				if (scrollId != null && !isScrolled) {
					// colorCall must be built from the raw id before scrollId is overwritten with
					// the anchor URL on the next line.
					colorCall = "javascript:colorit('" + scrollId + "')";
					scrollId = "file:///android_asset/site/resources.html#" + scrollId;
					System.out.println("   >>>   scroll id = " + scrollId);

					timer = new Timer();
					myTimerTask = new TimerTask() {
						@Override
						public void run() {
							try {
								// TimerTask runs on the Timer's own thread, so WebView and dialog
								// work is pushed to the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sTime++;
										System.out.println("   ---   SCALED TIME = " + sTime);

										web.zoomOut();
										if (sTime == 12) {
											try {
												if (pd != null)
													pd.dismiss();

												web.loadUrl(colorCall);
												// Cancelling here stops further ticks, so zooming
												// ends once colorCall has been sent.
												stopTheMyTimerTask();
											} catch (Exception e) {
												stopTheMyTimerTask();
											}
										}
									}
								});
							} catch (Exception e) {
							}
						}
					};
					// The first tick comes at 100 ms and then every 100 ms, so tick 12 lands near
					// 1200 ms. Each tick zooms out, the separate task below loads the anchor at
					// 1000 ms, and tick 12 dismisses the dialog, runs colorCall and cancels the
					// timer.
					timer.scheduleAtFixedRate(myTimerTask, 100, 100);

					// This task shares the same Timer, so stopTheMyTimerTask on Back or destroy
					// also drops this anchor load if it has not run yet.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									web.loadUrl(scrollId);
								}
							});
						}
					}, 1000);

					isScrolled = true;
				}
			}
		});

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		// Exposes MyJavaScriptInterface to page scripts as the global object phoneCalls.
		web.addJavascriptInterface(new MyJavaScriptInterface(), "phoneCalls");
		web.loadUrl(url);
	}

	/**
	 * The null checks let onDestroy and onBackPressed call this before any timer exists. A
	 * cancelled Timer accepts no further tasks, which is why onPageFinished builds a new one
	 * whenever the sequence starts.
	 */
	private void stopTheMyTimerTask() {
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		stopTheMyTimerTask();
		super.onDestroy();
	}

	/**
	 * True only while the WebView shows a page under the app's bundled assets; the interface
	 * methods use it to ignore calls from any other page.
	 */
	private boolean isLocalPage() {
		String current = web.getUrl();
		return current != null && current.startsWith("file:///android_asset/");
	}

	@Override
	public void onBackPressed() {
		// Stops any pending zoom, anchor load or colorCall and clears the scroll state before
		// super.onBackPressed closes the activity.
		isScrolled = false;
		stopTheMyTimerTask();
		timer = null;
		super.onBackPressed();
	}

	/**
	 * Methods called from page JavaScript arrive off the UI thread, so each one posts its work to
	 * mHandler and checks isLocalPage there.
	 */
	class MyJavaScriptInterface {
		public void doPhoneCall(final String pn1, final String pn2, final String pn3) {
			// The dial string joins the three parts with no separator, while the prompt shows them
			// with dashes; for example, "555", "123" and "4567" prompt for 555-123-4567 and dial
			// tel:5551234567.
			final String phoneNo = pn1 + pn2 + pn3;

			mHandler.post(new Runnable() {
				public void run() {
					if (!isLocalPage()) {
						return;
					}
					// Devices without telephony get the R.string.support message instead of a call
					// prompt.
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

						AlertDialog alertDialog = new AlertDialog.Builder(MyWebView.this).create();
						alertDialog.setMessage("Are you sure you want to call " + pn1 + "-" + pn2
								+ "-" + pn3 + " ?");
						alertDialog.setButton("Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL places the call directly, so the confirmation dialog
								// is the only step before dialing.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:" + phoneNo));
								startActivity(callIntent);
							}
						});
						alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(MyWebView.this).create();
						alertDialog.setMessage(getResources().getString(R.string.support));
						alertDialog.setButton2("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				}
			});
		}

		/**
		 * Same confirm-then-dial flow as doPhoneCall, with the number fixed in the code instead of
		 * passed from the page.
		 */
		public void doCallForTennessee() {
			mHandler.post(new Runnable() {
				public void run() {
					if (!isLocalPage()) {
						return;
					}
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

						AlertDialog alertDialog = new AlertDialog.Builder(MyWebView.this).create();
						alertDialog.setMessage("Are you sure you want to call 877-237-0004 ?");
						alertDialog.setButton("Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:8772370004"));
								startActivity(callIntent);
							}
						});
						alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(MyWebView.this).create();
						alertDialog.setMessage(getResources().getString(R.string.support));
						alertDialog.setButton2("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				}
			});
		}

		public void nothingToDo() {
		}
		
		public void loadNewURL(final String newUrl) {
			mHandler.post(new Runnable() {
				public void run() {
					if (!isLocalPage()) {
						return;
					}
					System.out.println("   ---   load New URL called   ---   " + newUrl);
					String loadNewUrl = "";
					// The page passes the choice as text. Integer.parseInt throws
					// NumberFormatException for non-numeric text, and a number outside 1 to 54
					// matches no case and leaves loadNewUrl as an empty string.
					int whichUrl = Integer.parseInt(newUrl);
					switch (whichUrl) {
					case 1:
						loadNewUrl = "http://www.counsel.example/";
						break;
					case 2:
						loadNewUrl = "http://dhr.alabama.gov/services/Child_Protective_Services/Abuse_Neglect_Reporting.aspx";
						break;
					case 3:
						loadNewUrl = "http://www.hss.state.ak.us/ocs/default.htm";
						break;
					case 4:
						loadNewUrl = "https://www.azdes.gov/dcyf/cps/reporting.asp";
						break;
					case 5:
						loadNewUrl = "http://www.arkansas.gov/reportARchildabuse/";
						break;
					case 6:
						loadNewUrl = "http://www.dss.cahwnet.gov/cdssweb/PG20.htm";
						break;
					case 7:
						loadNewUrl = "http://www.colorado.gov/cs/Satellite/CDHS-ChildYouthFam/CBON/1251590165629";
						break;
					case 8:
						loadNewUrl = "http://www.state.ct.us/dcf/HOTLINE.htm";
						break;
					case 9:
						loadNewUrl = "http://kids.delaware.gov/services/crisis.shtml";
						break;
					case 10:
						loadNewUrl = "http://cfsa.dc.gov/DC/CFSA/Support+the+Safety+Net/Report+Child+Abuse+and+Neglect";
						break;
					case 11:
						loadNewUrl = "http://www.dcf.state.fl.us/abuse/";
						break;
					case 12:
						loadNewUrl = "http://dfcs.dhr.georgia.gov/portal/site/DHR-DFCS/menuitem.5d32235bb09bde9a50c8798dd03036a0/?vgnextoid=733a2b48d9a4ff00VgnVCM100000bf01010aRCRD";
						break;
					case 13:
						loadNewUrl = "http://www.hawaii.gov/dhs/protection/social_services/child_welfare/";
						break;
					case 14:
						loadNewUrl = "http://healthandwelfare.idaho.gov/Children/AbuseNeglect/ChildProtectionContactPhoneNumbers/tabid/475/Default.aspx";
						break;
					case 15:
						loadNewUrl = "http://www.state.il.us/dcfs/child/index.shtml";
						break;
					case 16:
						loadNewUrl = "http://www.in.gov/dcs/protection/dfcchi.html";
						break;
					case 17:
						loadNewUrl = "http://www.dhs.state.ia.us/dhs2005/dhs_homepage/children_family/abuse_reporting/child_abuse.html";
						break;
					case 18:
						loadNewUrl = "http://www.srskansas.org/services/child_protective_services.htm";
						break;
					case 19:
						loadNewUrl = "http://chfs.ky.gov/dcbs/dpp/childsafety.htm";
						break;
					case 20:
						loadNewUrl = "http://dss.louisiana.gov/index.cfm?md=pagebuilder&tmp=home&pid=109";
						break;
					case 21:
						loadNewUrl = "http://www.maine.gov/dhhs/ocfs/hotlines.htm";
						break;
					case 22:
						loadNewUrl = "http://www.dhr.state.md.us/blog/?page_id=3973";
						break;
					case 23:
						loadNewUrl = "http://www.mass.gov/eohhs/consumer/family-services/child-abuse-neglect/";
						break;
					case 24:
						loadNewUrl = "http://www.michigan.gov/dhs/0,1607,7-124-5452_7119---,00.html";
						break;
					case 25:
						loadNewUrl = "http://www.dhs.state.mn.us/main/idcplg?IdcService=GET_DYNAMIC_CONVERSION&RevisionSelectionMethod=LatestReleased&dDocName=id_000152";
						break;
					case 26:
						loadNewUrl = "http://www.mdhs.state.ms.us/fcs_prot.html";
						break;
					case 27:
						loadNewUrl = "http://www.dss.mo.gov/cd/rptcan.htm";
						break;
					case 28:
						loadNewUrl = "http://www.dphhs.mt.gov/cfsd/index.shtml";
						break;
					case 29:
						loadNewUrl = "http://www.hhs.state.ne.us/cha/chaindex.htm";
						break;
					case 30:
						loadNewUrl = "http://dcfs.state.nv.us/DCFS_ReportSuspectedChildAbuse.htm";
						break;
					case 31:
						loadNewUrl = "http://www.dhhs.state.nh.us/dcyf/cps/contact.htm";
						break;
					case 32:
						loadNewUrl = "http://www.nj.gov/dcf/reporting/how/index.html";
						break;
					case 33:
						loadNewUrl = "http://www.cyfd.org/content/reporting-abuse-or-neglect";
						break;
					case 34:
						loadNewUrl = "http://www.ocfs.state.ny.us/main/cps/";
						break;
					case 35:
						loadNewUrl = "http://www.dhhs.state.nc.us/dss/cps/index.htm";
						break;
					case 36:
						loadNewUrl = "http://www.nd.gov/dhs/services/childfamily/cps/#reporting";
						break;
					case 37:
						loadNewUrl = "http://jfs.ohio.gov/county/cntydir.stm";
						break;
					case 38:
						loadNewUrl = "http://www.okdhs.org/programsandservices/cps/default.htm";
						break;
					case 39:
						loadNewUrl = "http://www.oregon.gov/DHS/children/abuse/cps/report.shtml";
						break;
					case 40:
						loadNewUrl = "http://www.dpw.state.pa.us/forchildren/childwelfareservices/calltoreportchildabuse!/index.htm";
						break;
					case 41:
						loadNewUrl = "http://www2.pr.gov/agencias/adfan/Pages/AdministracionAuxiliardeProteccionSocial.aspx";
						break;
					case 42:
						loadNewUrl = "http://www.dcyf.ri.gov/child_welfare/index.php";
						break;
					case 43:
						loadNewUrl = "http://dss.sc.gov/content/customers/protection/cps/index.aspx";
						break;
					case 44:
						loadNewUrl = "http://dss.sd.gov/cps/protective/reporting.asp";
						break;
					case 45:
						loadNewUrl = "https://reportabuse.state.tn.us/";
						break;
					case 46:
						loadNewUrl = "https://www.dfps.state.tx.us/Contact_Us/report_abuse.asp";
						break;
					case 47:
						loadNewUrl = "http://www.dfps.state.tx.us/Espanol/default.asp";
						break;
					case 48:
						loadNewUrl = "http://www.hsdcfs.utah.gov";
						break;
					case 49:
						loadNewUrl = "http://www.dcf.state.vt.us/fsd/reporting_child_abuse";
						break;
					case 50:
						loadNewUrl = "http://www.dss.virginia.gov/family/cps/index.html";
						break;
					case 51:
						loadNewUrl = "http://www1.dshs.wa.gov/ca/safety/abuseReport.asp?2";
						break;
					case 52:
						loadNewUrl = "http://www.wvdhhr.org/bcf/children_adult/cps/report.asp";
						break;
					case 53:
						loadNewUrl = "http://dcf.wisconsin.gov/children/CPS/cpswimap.htm";
						break;
					case 54:
						loadNewUrl = "http://dfsweb.state.wy.us/protective-services/cps/index.html";
						break;
					}

					// The new viewer gets only a url extra, so its header and bottom image are
					// hidden. This viewer finishes so that pages opened one after another do not
					// stack.
					if (MainActivity.isNetworkAvailable(MyWebView.this)) {
						Intent i = new Intent(MyWebView.this, MyWebView.class);
						i.putExtra("url", loadNewUrl);
						startActivity(i);
						finish();
					} else {
						Toast.makeText(MyWebView.this, "Internet unavailable.", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}

	}

}
