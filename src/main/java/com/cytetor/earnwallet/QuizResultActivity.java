/*
 * Shows the score of a finished quiz round, counts the round in the session and, for scores 1 to
 * 5, asks the server to credit coins. onCreate checks login, bumps the session round counter,
 * marks the day done once twelve rounds are reached, then picks an image and a coin amount from
 * the "score" extra and starts AttempQuizCoins. That task shows a blocking progress dialog and
 * posts the award; a "1" reply opens SuccessDialog2, while a score of 0 opens SadDialog instead.
 * The play again, exit, back, Up and dialog buttons all first ask the StartApp interstitial to
 * show, and act only once it is hidden or fails to display.
 */
package com.cytetor.earnwallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizResultActivity extends AppCompatActivity {
    Button playagain, exit;
    /**
     * Shared by every AttempQuizCoins run; its makeHttpRequest is called from the task's
     * background thread.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Built once by showProgressDialog and reused; dismissProgressDialog only hides it, so later
     * requests show the same dialog.
     */
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    private SessionManager session;
    private AdView mAdView1;
    private AdView mAdView2;
    private MyApplication myApplication;
    /**
     * Milliseconds each handler waits, via a Handler on the main thread, before asking the
     * interstitial to show.
     */
    private final int AD_DELAY = 100;
    /**
     * One interstitial instance serves all navigation handlers; each showAd call passes its own
     * listener that decides where to go afterwards.
     */
    private StartAppAd startAppAd = new StartAppAd(QuizResultActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizresult);
        // Initialises the StartApp SDK before startAppAd is asked to show anything.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myApplication = (MyApplication) getApplication();
        // Prepares the application-wide ads held by MyApplication each time this screen is
        // created.
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();

        session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        // User id later sent as user_id in the coin request; it is read before the login check,
        // but a logged-out session returns before any request is made.
        final String uid = user.get("user_id");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A logged-out session is sent to the login screen, and the return skips all setup below,
        // so no views or listeners are bound.
        if (session.isLoggedIn() == false) {
            logoutUser();
            return;
        }
        // A recreated screen (e.g. after rotation) shows the same result: it counts no new round.
        if (savedInstanceState == null) session.setQuiz(session.getQuiz() + 1);
        // Once twelve or more rounds are counted, today's date in year-month-day form plus "ok" is
        // saved under "Quiz"; this runs on every creation past the threshold, recreations
        // included, rewriting the value with the current day.
        if (session.getQuiz() >= 12) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String strDate = formatter.format(new Date());
            session.setTodayDateOk(strDate + "ok", "Quiz");
        }

        TextView scoreText = (TextView) findViewById(R.id.score);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        ImageView ResultImage = (ImageView) findViewById(R.id.img1);
        playagain = (Button) findViewById(R.id.button1);
        exit = (Button) findViewById(R.id.button2);

        // Play again: after AD_DELAY the interstitial is shown, and both adHidden and
        // adNotDisplayed finish this screen and open QuizActivity, so the user moves on whether or
        // not an ad appears; adDisplayed and adClicked leave navigation to the later hidden
        // callback.
        playagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                finish();
                                Intent mainIntent = new Intent(QuizResultActivity.this, QuizActivity.class);
                                startActivity(mainIntent);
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
                                Intent mainIntent = new Intent(QuizResultActivity.this, QuizActivity.class);
                                startActivity(mainIntent);
                            }
                        });
                    }
                }, AD_DELAY);
            }
        });

        // Exit follows the same ad-then-navigate pattern as play again but lands on MainActivity.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                finish();
                                Intent mainIntent = new Intent(QuizResultActivity.this, MainActivity.class);
                                startActivity(mainIntent);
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
                                Intent mainIntent = new Intent(QuizResultActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                            }
                        });
                    }
                }, AD_DELAY);

            }
        });

        // A missing "score" extra reads as 0 through getInt and so takes the zero-score path.
        Bundle extras = getIntent().getExtras();
        int value = extras.getInt("score");

        // The score doubles as the star count, so a score of 3 shows three stars.
        ratingBar.setRating(value);
        scoreText.setText(String.valueOf(value));
        // String form of the score, passed to the task only so the success dialog can show it; it
        // is not sent to the server.
        final String quiz_completed = Integer.toString(value);

        // The score selects image and award: 0 gets the sad dialog and no request, while 1, 2, 3,
        // 4 and 5 award "5", "8", "14", "18" and "20" coins. Any other value keeps the layout's
        // image and sends nothing.
        if (value == 0) {
            ResultImage.setImageResource(R.drawable.score_0);
            SadDialog();

        } else if (value == 1) {
            ResultImage.setImageResource(R.drawable.score_1);
            String coinsVal = "5";
            // The savedInstanceState check keeps a recreated screen from requesting the same award
            // twice; arguments must stay in the order uid, amount, score, because doInBackground
            // reads them by index.
            if (savedInstanceState == null) new AttempQuizCoins().execute(uid, coinsVal, quiz_completed);

        } else if (value == 2) {
            ResultImage.setImageResource(R.drawable.score_2);
            String coinsVal = "8";
            if (savedInstanceState == null) new AttempQuizCoins().execute(uid, coinsVal, quiz_completed);

        } else if (value == 3) {
            ResultImage.setImageResource(R.drawable.score_3);
            String coinsVal = "14";
            if (savedInstanceState == null) new AttempQuizCoins().execute(uid, coinsVal, quiz_completed);

        } else if (value == 4) {
            ResultImage.setImageResource(R.drawable.score_4);
            String coinsVal = "18";
            if (savedInstanceState == null) new AttempQuizCoins().execute(uid, coinsVal, quiz_completed);

        } else if (value == 5) {
            ResultImage.setImageResource(R.drawable.score_5);
            String coinsVal = "20";
            if (savedInstanceState == null) new AttempQuizCoins().execute(uid, coinsVal, quiz_completed);

        }
    }

    /**
     * Posts a coin award on a background thread and reports the outcome on the UI thread; the
     * progress dialog spans from onPreExecute to onPostExecute.
     */
    private class AttempQuizCoins extends AsyncTask<Object, String, JSONObject> {
        AlertDialog alertDialog;
        private String amount, score;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... args) {

            // Amount and score are kept in fields so onPostExecute can hand them to SuccessDialog2
            // after the request returns.
            amount = (String) args[1];
            score = (String) args[2];
            String uid = (String) args[0];

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("user_id", uid));
            params.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            params.add(new BasicNameValuePair("amount", amount));
            // type and is_for both carry "PlayQuiz", tagging the award as a quiz reward.
            params.add(new BasicNameValuePair("type", "PlayQuiz"));
            params.add(new BasicNameValuePair("is_for", "PlayQuiz"));

            // No separator is inserted before "Api/Special", so the base URL stored in Preferences
            // must end with its own slash.
            return jsonParser.makeHttpRequest(Preferences.getWebService(getApplicationContext()) + "Api/Special", "POST", params);

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // Dismissed before any result dialog, so the non-cancelable progress view never sits
            // over it.
            dismissProgressDialog();

            try {
                if (json != null) {

                    // "1" means credited and opens the success dialog with amount and score; "2"
                    // is accepted silently with no dialog; any other value shows the server's
                    // "message" text.
                    if (json.getString("success").equals("1")) {
                        SuccessDialog2(amount, score);

                    } else if (json.getString("success").equals("2")) {

                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(QuizResultActivity.this);
                        alert.setMessage(json.getString("message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        });
                        alert.create().show();
                    }
                } else {
                    // A null result, meaning no usable response, gets a fixed notice instead.
                    AlertDialog.Builder alert = new AlertDialog.Builder(QuizResultActivity.this);
                    alert.setMessage("Unable to retrieve any data from server.\n\n").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    });
                    alert.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog lazily from custom_progress on first use; setCancelable(false) stops back
     * presses from dismissing it while a request runs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(QuizResultActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The isShowing check makes a dismiss without a prior show harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss(); // <-- this to stop dialog
        }
    }

    /**
     * Shows the award dialog: the score string "5" (full marks) gets a congratulation heading, and
     * anything else shows "Your Score is:" followed by the score, for example "3".
     */
    private void SuccessDialog2(final String amount, final String score) {
        final Dialog dialog = new Dialog(QuizResultActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        final TextView getButton = (TextView) dialog.findViewById(R.id.getTxt);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
        if (score.equals("5")) {
            nameText.setText("Congratulations..!!! You Won Game");
        } else {
            nameText.setText("WOW,Your Score is:" + score);
        }
        msgText.setText("You Earn " + amount + " Coins in your wallet.\n\n try more to Earn More ");

        // The button shows the interstitial and then closes only the dialog, whether the ad was
        // hidden or never shown, so the user stays on the result screen.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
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
                            }
                        });
                    }
                }, AD_DELAY);
            }
        });
        dialog.show();
    }

    /**
     * Zero-score dialog that reuses custom_dialog2 with a sad image and a red heading; it credits
     * nothing.
     */
    private void SadDialog() {
        final Dialog dialog = new Dialog(QuizResultActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        final TextView getButton = (TextView) dialog.findViewById(R.id.getTxt);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);
        imageView.setImageResource(R.drawable.sad_face);
        nameText.setText("OOPS,Your all Answer's is Wrong");
        nameText.setTextColor(ContextCompat.getColor(QuizResultActivity.this, R.color.red));
        msgText.setText("Please Play again and Earn.");

        // Unlike the success dialog, closing here also leaves for QuizActivity, finishing this
        // screen after starting the next one.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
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
                                Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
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
     * Clears the session login flag before opening LoginActivity; finish removes this screen so
     * back does not return to it.
     */
    private void logoutUser() {
        session.setLogin(false);
        // Launching the login activity
        Intent intent = new Intent(QuizResultActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not simply finish: after AD_DELAY it shows the interstitial and then, hidden or
     * not displayed, finishes and opens QuizActivity, the same destination as play again.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        finish();
                        Intent mainIntent = new Intent(QuizResultActivity.this, QuizActivity.class);
                        startActivity(mainIntent);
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
                        Intent mainIntent = new Intent(QuizResultActivity.this, QuizActivity.class);
                        startActivity(mainIntent);
                    }
                });
            }
        }, AD_DELAY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate is routed through onBackPressed, so it shows the
            // same ad and goes to QuizActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
