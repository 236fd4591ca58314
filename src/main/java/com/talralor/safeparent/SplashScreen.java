package com.talralor.safeparent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {

    /**
     * Whatever writes the flag must use this file name and key.
     */
    public static final String SPF_NAME = "safe_parent_spf";
    public static final String IS_SECOND_TIME = "isSecondTime";
    /**
     * Delay in milliseconds.
     */
    private final int SPLASH_DISPLAY_TIME = 1000;

    Intent mainIntent;
    SharedPreferences molesterSpf;
    SharedPreferences.Editor spfEditor;
    Handler splashHandler;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);


        /* New Handler to start the next activity
         * and close this Splash-Screen after SPLASH_DISPLAY_TIME milliseconds.*/
        splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable() {
            public void run() {
                finish();

                // Step 1: Determine whether this is the app run for the first time
                //         If yes, show the Disclaimer activity
                //         If not, show the Main activity
                molesterSpf = getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);

                String valIsSecondTime = molesterSpf.getString(IS_SECOND_TIME, "");
                // Only a stored value of "yes", in any case, skips the disclaimer. A missing key
                // reads as "", so a first run always lands on DisclaimerPopupActivity.
                if (valIsSecondTime != null && valIsSecondTime.length() > 0
                    && valIsSecondTime.equalsIgnoreCase("yes")) {
                    mainIntent = new Intent(SplashScreen.this,MainActivity.class);
                }
                else {
                    mainIntent = new Intent(SplashScreen.this,DisclaimerPopupActivity.class);

                    // NO_HISTORY keeps the disclaimer out of the back stack once the user leaves
                    // it.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }


                startActivity(mainIntent);
                // This must follow startActivity directly so these animations replace the default
                // transition.
                overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
                finish();
            }
        }, SPLASH_DISPLAY_TIME);
    }


    /* Handling the back-button behaviour on the Splash-Screen. */
    @Override
    public void onBackPressed() {
        // Leaving during the splash cancels the next screen.
        splashHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }
}
