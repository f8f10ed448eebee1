/*
 * Runs a 2048 page bundled in the app's assets inside a WebView and turns play into coin rewards.
 * A touch listener counts raw touch events: every 144th event shows an interstitial ad, and every
 * 240th opens a scratch card that records a play in the session and posts a random reward to the
 * Api/Special endpoint through AsyncNumberEarn. A successful response opens SuccessDialog2, whose
 * button restarts this activity once the ad closes or fails. On create, a logged-out session is
 * sent to login, and a play count at or above Constant.NUMBERGAME shows a blocking lock dialog
 * that leads back to MainActivity. Fullscreen state is kept in default shared preferences and
 * toggled by a long press.
 */
package com.cytetor.earnwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.ScratchTextView;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.app.util.Constant;
import com.cytetor.earnwallet.utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.model.LuckyItem;

public class NumberGameActivity extends AppCompatActivity {

    private WebView mWebView;
    private AdView mAdView;

    private MyApplication myApplication;
    private long mLastTouch, mLastBackPress;

    /**
     * mTouchThreshold is the press length in milliseconds a touch must exceed before its release
     * toggles fullscreen.
     */
    private static final long mTouchThreshold = 2000, mBackPressThreshold = 3500;
    private Toast pressBackToast;
    private static final String MAIN_ACTIVITY_TAG = "Earnwallet_NumberGameActivity";
    /**
     * Key in the default shared preferences that holds the fullscreen choice across launches.
     */
    private static final String IS_FULLSCREEN_PREF = "is_fullscreen_pref";
    /**
     * Used by isFullScreen when no choice has been saved, so the first launch starts in
     * fullscreen.
     */
    private static boolean DEF_FULLSCREEN = true;

    /**
     * Milliseconds every ad display is delayed through a Handler before startAppAd.showAd runs.
     */
    private final int AD_DELAY = 100;
    JSONParser jsonParser = new JSONParser();
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    List<LuckyItem> data = new ArrayList<>();
    private SessionManager session;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * numplay is not read or written by any method here.
     */
    int numplay = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is initialised before any startAppAd.showAd call that the touch, back or
        // dialog handlers can make.
        StartAppSDK.init(NumberGameActivity.this, "YOUR_STARTAPP_APP_ID", true);
        session = new SessionManager(getApplicationContext());

        // A logged-out session clears the login flag and starts LoginActivity; onCreate still runs
        // its remaining steps afterwards.
        if (!session.isLoggedIn()) {
            logoutUser();
        }
        // Window features must be requested before setContentView adds content, so this stays
        // ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }

        // Applies the saved fullscreen state before the layout is set, so the first frame already
        // has or lacks the status bar.
        applyFullScreen(isFullScreen());

        boolean isAutoRotateOn = false;
        try {
            // Reads the system auto-rotate switch, where 1 means on; a missing setting is treated
            // as off.
            isAutoRotateOn = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
        } catch (Settings.SettingNotFoundException e) {
            isAutoRotateOn = false;
        }

        // Masks the layout bits down to the size class, so it can be compared with the LARGE and
        // XLARGE constants.
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        /* set screen orientation based on auto rotate setting */
        if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                && (isAutoRotateOn == true)) {
            // Only large or extra-large screens with auto-rotate on follow the user's rotation;
            // all other devices keep their orientation unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        setContentView(R.layout.activity_numbergame);
        myApplication = (MyApplication) getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();

        // A play count that has reached the daily limit locks the game straight away; the counter
        // is raised in the scratch card's reveal handler.
        if (session.getNumberGame() >= Constant.NUMBERGAME) {
            LockDialog2();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.mainWebView);


        WebSettings webSettings = mWebView.getSettings();
        // The 2048 page needs JavaScript, and DOM and database storage let it keep its scores and
        // board between sessions.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Puts WebView database storage beside the app's own databases, for example the
        // "databases" folder under the app's data directory.
        String databasePath = this.getFilesDir().getParentFile().getPath()
                + "/databases";
        webSettings.setDatabasePath(databasePath);

        // After a configuration change the saved WebView state is restored, so the current game is
        // not reloaded from scratch.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            // The device language goes in as a query parameter, so an English locale loads
            // "index.html?lang=en".
            mWebView.loadUrl("file:///android_asset/2048/index.html"
                    + "?lang=" + Locale.getDefault().getLanguage());
        }

        // One-element array so the anonymous listener can increment a counter that lives beyond
        // each callback.
        final int[] touches = {0};

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long currentTime = System.currentTimeMillis();

                // Each MotionEvent adds one, including down, move and up, so a single swipe can
                // add several counts.
                touches[0]++;

                // Every 144th event shows an ad; at counts that are multiples of both 144 and 240,
                // such as 720, the ad and the scratch card both appear.
                if (touches[0] % 144 == 0) {
                    myApplication.requestNewInterstitial();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {

                                }

                                @Override
                                public void adDisplayed(Ad ad) {

                                }

                                @Override
                                public void adClicked(Ad ad) {

                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {

                                }
                            });
                        }
                    }, AD_DELAY);
                }

                // Every 240th event offers a scratch card worth coins.
                if (touches[0] % 240 == 0) {
                    myApplication.requestNewInterstitial();
                    final Dialog dialog = new Dialog(NumberGameActivity.this);
                    dialog.setContentView(R.layout.custom_dialog_scratch);
                    TextView GetTxt = (TextView) dialog.findViewById(R.id.getTxt);
                    GetTxt.setVisibility(View.INVISIBLE);
                    ScratchTextView scratchTextView = (ScratchTextView) dialog.findViewById(R.id.scratch_view);
                    // nextInt(5) yields 0 to 4, so the reward is 3 to 7 coins; a draw of 2 gives
                    // 5.
                    final int reward = new Random().nextInt(5) + 3;

                    HashMap<String, String> user = session.getUserDetails();
                    // The user id is read when the card opens and captured for the request sent on
                    // reveal.
                    String userid = user.get("user_id");
                    scratchTextView.setText(getString(R.string.earn_1) + reward + " Coins");

                    scratchTextView.setBackgroundResource(R.drawable.round_green_background);
                    scratchTextView.setRevealListener(new ScratchTextView.IRevealListener() {
                        @Override
                        public void onRevealed(ScratchTextView tv) {

                            dialog.dismiss();

                            // The play is counted and today's date is stamped before the request
                            // goes out, so both are stored whatever the server answers.
                            session.setNumberGame(session.getNumberGame() + 1);

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String currentDateTime = simpleDateFormat.format(new Date());
                            // Today's date with "ok" appended, for example "2048-01-01ok" shape
                            // "yyyy-MM-ddok", is stored under the "NumberGame" key.
                            String todayDateOk = currentDateTime + "ok";
                            session.setTodayDateOk(todayDateOk, "NumberGame");

                            // Arguments are read in order by doInBackground: user id first, then
                            // the reward as a string.
                            new AsyncNumberEarn().execute(userid, Integer.toString(reward));

                        }

                        @Override
                        public void onRevealPercentChangedListener(ScratchTextView stv, float percent) {
                        }
                    });


                    dialog.show();
                }

                // Release after a press longer than two seconds flips and saves the fullscreen
                // flag; each down event stores the press start time.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(currentTime - mLastTouch) > mTouchThreshold) {
                    boolean isFullScreen = !isFullScreen();
                    saveFullScreen(isFullScreen);
                    applyFullScreen(isFullScreen);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastTouch = currentTime;
                }
                // Returning false leaves the event unconsumed, so the WebView still receives every
                // touch and the game keeps responding.
                return false;
            }
        });

    }

    /**
     * show progress dialog
     */
    private void showProgressDialog() {
        // The dialog is built once and reused on later calls; it cannot be cancelled, so the user
        // waits until dismissProgressDialog runs.
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(NumberGameActivity.this);
            LayoutInflater inflater = (LayoutInflater) NumberGameActivity.this
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(
                    R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();

    }

    /**
     * dismiss progress dialog
     */
    private void dismissProgressDialog() {
        // Guards against a dialog that was never created or is already hidden, so this can be
        // called on every result path.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Shows the earned amount; its button shows an ad and then restarts this activity, whether the
     * ad was hidden or never displayed.
     */
    private void SuccessDialog2(String amount) {
        myApplication.requestNewInterstitial();
        final Dialog dialog = new Dialog(NumberGameActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView GetTxt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
        msgText.setText("You Earn " + amount + " Coins in your wallet. ");
        GetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
                                // Starting a fresh instance and finishing this one reloads the
                                // game page and re-runs the lock check in onCreate.
                                Intent intent = new Intent(getApplicationContext(), NumberGameActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), NumberGameActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }, AD_DELAY);
            }
        });
        dialog.show();
    }

    /**
     * Announces reactivation; after the ad closes or fails it resets the play count to 0 and
     * restarts this activity.
     */
    private void SuccessDialog() {
        final Dialog dialog = new Dialog(NumberGameActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView GetTxt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
        nameText.setText("Congratulations..!!!");
        msgText.setText("Now, Your Number Game is Active.\n\n Now Play again & Earn.");
        GetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // Resetting to 0 before the restart keeps the new instance's
                                // onCreate from showing the lock dialog again.
                                session.setNumberGame(0);
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), NumberGameActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                session.setNumberGame(0);
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), NumberGameActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }, AD_DELAY);
            }
        });
        dialog.show();
    }

    /**
     * Posts a reward to the server off the main thread; onPreExecute and onPostExecute run on the
     * main thread and bracket the request with the progress dialog.
     */
    private class AsyncNumberEarn extends
            AsyncTask<Object, String, JSONObject> {

        AlertDialog alertDialog;
        private String number;
        private String amount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {

            String userid = (String) params[0];
            // Kept in a field so onPostExecute can show the same amount in the success dialog.
            amount = (String) params[1];

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", userid));
            // Request body carries the user id, the stored key, the amount and "NumberGame" as
            // both type and purpose.
            nameValuePairs.add(new BasicNameValuePair("key", Preferences
                    .getKey(NumberGameActivity.this.getApplicationContext())));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("type", "NumberGame"));
            nameValuePairs.add(new BasicNameValuePair("is_for", "NumberGame"));

            // Builds the endpoint URL from the stored web service base plus "Api/Special" and
            // sends a POST; the parsed JSON, possibly null, goes to onPostExecute.
            return jsonParser.makeHttpRequest(Preferences
                    .getWebService(NumberGameActivity.this.getApplicationContext()) + "Api/Special", "POST",
                    nameValuePairs);

        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed first, so it closes on success, failure and parse
            // errors alike.
            dismissProgressDialog();

            try {
                if (result != null) {

                    // Success code "1" opens the earned dialog, and any code other than "1" or "2"
                    // shows the server's message.
                    if (result.getString("success").equals("1")) {
                        SuccessDialog2(amount);
                    } else {
                        if (result.getString("success").equals("2")) {
                        } else {
                            Toast.makeText(NumberGameActivity.this, result.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A null result, as from a failed request, gets a generic error toast.
                    Toast.makeText(NumberGameActivity.this,
                            "Something went wrong", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(NumberGameActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        }


    }


    /**
     * Shown when the daily limit is reached; it cannot be dismissed by back or an outside touch,
     * so its button is the only way out.
     */
    private void LockDialog2() {
        final Dialog dialog = new Dialog(NumberGameActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView GetTxt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView getTxt2 = (TextView) dialog.findViewById(R.id.getTxt2);
        ImageView imgView = (ImageView) dialog.findViewById(R.id.imageView);
        TextView name = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
        imgView.setImageResource(R.drawable.lock);
        name.setText("Your today Earning Lifeline is Finished !!!");
        name.setTextColor(ContextCompat.getColor(this, R.color.red));
        msgText.setText(getString(R.string.c_str2));
        msgText.setTextColor(ContextCompat.getColor(this, R.color.green));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        GetTxt.setText("Got It");
        getTxt2.setTextColor(ContextCompat.getColor(this, R.color.green));
        GetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and opens MainActivity, so the locked game is not left on
                // the back stack.
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });

        // Skips showing when the activity is already finishing, such as after logoutUser, because
        // a dialog on a finishing activity can fail to attach its window.
        if (!isFinishing()) {
            dialog.show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow takes the same ad-then-leave path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP reuses a MainActivity already in the task and removes the
                        // activities above it instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        }, AD_DELAY);
    }

    private void saveFullScreen(boolean isFullScreen) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(NumberGameActivity.this).edit();
        editor.putBoolean(IS_FULLSCREEN_PREF, isFullScreen);
        // commit writes synchronously, so the stored value is in place before applyFullScreen
        // runs.
        editor.commit();
    }

    private boolean isFullScreen() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NumberGameActivity.this);
        return sharedPreferences.getBoolean(IS_FULLSCREEN_PREF, DEF_FULLSCREEN);
    }

    private void applyFullScreen(boolean isFullScreen) {
        // FLAG_FULLSCREEN hides the status bar; clearing it brings the bar back.
        if (!isFullScreen) {
            // show everything, remove FullScreen flag
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * logging out user
     * */
    private void logoutUser() {
        // The stored login flag is cleared before LoginActivity starts, and finish removes this
        // screen from the back stack.
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
