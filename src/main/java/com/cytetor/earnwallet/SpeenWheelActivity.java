/*
 * Runs a daily prize-wheel screen. The activity builds a thirteen-slice wheel and spins it to a
 * random slice on Play. A losing slice shows a dialog, while a winning one posts the coin amount
 * to the server through an AsyncTask. SessionManager keeps a spin counter and a daily-limit
 * counter; onCreate turns a used-up counter into a sentinel and shows a lock or refill dialog, and
 * each result dialog restarts the activity so these checks run again. StartApp interstitials are
 * shown after a short delay before several of these restarts and before leaving through back
 * navigation.
 */
package com.cytetor.earnwallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpeenWheelActivity extends AppCompatActivity {
    private TextView mScratchTitleView;
    ImageView share, rate;
    /**
     * Holds the spin counter, the limit counter, the dated "SpinWin" marker and the dialog-press
     * counter that the methods below read and write.
     */
    private SessionManager session;
    private TextView lifenum;
    private AdView mAdView;
    private MyApplication myApplication;

    /**
     * Created during field initialisation with the activity as its context, and reused by every ad
     * shown from the dialogs and from back navigation.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Milliseconds each ad call is postponed through a Handler before showAd runs.
     */
    private final int AD_DELAY = 100;
    /**
     * Wheel slices in display order; its size bounds the random target index, and slice i pays
     * valList.get(i + 1).
     */
    List<LuckyItem> data = new ArrayList<>();

    /**
     * Shared by every AttemptVideoCoins task to perform the POST request.
     */
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speenwheel);
        // Initialises the StartApp SDK before any showAd call made later from this activity.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        myApplication = (MyApplication) getApplication();

        // The application object prepares its own wall and interstitial ads; this activity shows
        // ads only through startAppAd.
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SessionManager(getApplicationContext());
        // A logged-out session opens the login screen and finishes this one, but the rest of
        // onCreate still runs in this call.
        if (!session.isLoggedIn()) {
            logoutUser();
        }
        Locale locale = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        // Date key in yyyy-MM-dd form; with "ok" appended it is compared with the value saved
        // under "SpinWin" when the last spin of a batch is used.
        String today = sdf.format(new Date());

        // A counter exactly at SPINLIFE means all spins were used in an earlier run. It is moved
        // to the sentinel 70 so this branch fires once per exhaustion, and the limit counter
        // records how many exhaustions happened.
        if (session.getSpin() == Constant.SPINLIFE) {
            session.setSpin(70);
            session.setSpinLimit(session.getSpinLimit() + 1);
        }
        // The second exhaustion locks the wheel with a dialog that leads to MainActivity; with a
        // limit of 1 the refill check below still runs.
        if (session.getSpinLimit() == 2) {
            LockDialog2();
        }

        // The refill offer needs both the sentinel and a marker written today; a marker holding an
        // older date plus "ok" skips this dialog, leaving the wheel with zero lives.
        if (session.getSpin() == 70 && (today + "ok").equalsIgnoreCase(session.getTodayDateOk("SpinWin"))) {
            SuccessDialog();
        }

        String userid = session.getUserDetails().get("user_id");
        lifenum = (TextView) findViewById(R.id.lifenum);
        // Remaining spins shown to the user, clamped at zero because the counter can hold the
        // sentinel 70.
        lifenum.setText(String.valueOf(Math.max(0, Constant.SPINLIFE - session.getSpin())));
        // Payout table read from index 1 upward, so entry 0 is never used. The 13 slices pay 2, 0,
        // 3, 0, 5, 0, 7, 0, 9, 0, 11, 0, 13 in order.
        final ArrayList<Integer> valList = new ArrayList<>(14);
        valList.add(0);
        valList.add(2);
        valList.add(0);
        valList.add(3);
        valList.add(0);
        valList.add(5);
        valList.add(0);
        valList.add(7);
        valList.add(0);
        valList.add(9);
        valList.add(0);
        valList.add(11);
        valList.add(0);
        valList.add(13);

        final LuckyWheelView luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);

        // Slices are added in payout-table order, so data index i and valList index i + 1 always
        // describe the same slice.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = Integer.toString(valList.get(1));
        luckyItem1.icon = R.drawable.coin;
        luckyItem1.color = Color.parseColor("#88CEF7");
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = Integer.toString(valList.get(2));
        luckyItem2.icon = R.drawable.coin;
        luckyItem2.color = Color.parseColor("#62ED7F");
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = Integer.toString(valList.get(3));
        luckyItem3.icon = R.drawable.coin;
        luckyItem3.color = Color.parseColor("#DEF66F");
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = Integer.toString(valList.get(4));
        luckyItem4.icon = R.drawable.coin;
        luckyItem4.color = Color.parseColor("#F7CD90");
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = Integer.toString(valList.get(5));
        luckyItem5.icon = R.drawable.coin;
        luckyItem5.color = Color.parseColor("#FEA3A3");
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = Integer.toString(valList.get(6));
        luckyItem6.icon = R.drawable.coin;
        luckyItem6.color = Color.parseColor("#C98CF4");
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = Integer.toString(valList.get(7));
        luckyItem7.icon = R.drawable.coin;
        luckyItem7.color = Color.parseColor("#FFE0B2");
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = Integer.toString(valList.get(8));
        luckyItem8.icon = R.drawable.coin;
        luckyItem8.color = Color.parseColor("#FFCC80");
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = Integer.toString(valList.get(9));
        luckyItem9.icon = R.drawable.coin;
        luckyItem9.color = Color.parseColor("#F5A9CD");
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = Integer.toString(valList.get(10));
        luckyItem10.icon = R.drawable.coin;
        luckyItem10.color = Color.parseColor("#FD9090");
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = Integer.toString(valList.get(11));
        luckyItem11.icon = R.drawable.coin;
        luckyItem11.color = Color.parseColor("#FC90FD");
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = Integer.toString(valList.get(12));
        luckyItem12.icon = R.drawable.coin;
        luckyItem12.color = Color.parseColor("#ACFD90");
        data.add(luckyItem12);

        LuckyItem luckyItem13 = new LuckyItem();
        luckyItem13.text = Integer.toString(valList.get(13));
        luckyItem13.icon = R.drawable.coin;
        luckyItem13.color = Color.parseColor("#B9B9B9");
        data.add(luckyItem13);

        luckyWheelView.setData(data);
        // Number of full turns per spin, picked once here in the range 15 to 24.
        luckyWheelView.setRound(getRandomRound());

        luckyWheelView.setLuckyWheelCenterImage(getResources().getDrawable(R.mipmap.ic_launcher));

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the counter reaches SPINLIFE, so no spin starts until
                // SuccessDialog resets the counter to 0.
                if (session.getSpin() >= Constant.SPINLIFE) {
                    return;
                }
                // The target slice is chosen uniformly before the animation starts; the wheel
                // animates towards it, and the selected-item listener below handles the result.
                int index = getRandomIndex();
                luckyWheelView.startLuckyWheelWithTargetIndex(index);
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The listener receives a slice index, so the payout comes from valList shifted by
                // one; for index 0 that is valList.get(1), which is 2 coins.
                String value = Integer.toString(valList.get(index + 1));
                // The spin is counted before the result is handled, so a losing spin, or one whose
                // server call fails, still uses a life.
                session.setSpin(session.getSpin() + 1);
                // The last spin of a batch stores today's date plus "ok" under "SpinWin"; the next
                // onCreate compares it to decide on the refill dialog.
                if (session.getSpin() >= Constant.SPINLIFE) {
                    Locale locale = Locale.getDefault();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
                    String todayDate = sdf.format(new Date());
                    session.setTodayDateOk(todayDate + "ok", "SpinWin");

                }

                // A zero slice shows the loss dialog without a server call. Any other value is
                // posted with the user id, and the win dialog appears only after the server
                // replies.
                if (value.equalsIgnoreCase("0")) {
                    SadDialog();
                } else {
                    new AttemptVideoCoins().execute(userid, value);
                }
            }
        });
    }

    /**
     * Returns 0 to data.size() - 1, which is 0..12 for the 13 slices, using a new Random on each
     * call.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size());
    }

    /**
     * nextInt(10) gives 0..9, so the wheel turns 15 to 24 rounds.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(10) + 15;
    }

    private void logoutUser() {
        // The stored login flag is cleared before LoginActivity opens, and finish removes this
        // screen from the back stack.
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(SpeenWheelActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    ///////// ASync class of addingVideoCoins
    private class AttemptVideoCoins extends AsyncTask<Object, String, JSONObject> {
        AlertDialog alertDialog;

        /**
         * Saved in doInBackground so onPostExecute can show the won amount in SuccessDialog2.
         */
        private String amount;

        /**
         * Runs on the UI thread before the request; the non-cancelable progress dialog stays up
         * until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Expects args[0] as the user id and args[1] as the coin amount, both strings, in the
         * order the wheel listener passes them. It runs off the UI thread; onPostExecute treats a
         * null reply as no data.
         */
        protected JSONObject doInBackground(Object... args) {

            amount = (String) args[1];
            String userid = (String) args[0];

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", userid));
            // The key stored in Preferences goes with every reward request, together with the
            // fixed "PlayWin" type and is_for markers.
            params.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            params.add(new BasicNameValuePair("amount", amount));
            params.add(new BasicNameValuePair("type", "PlayWin"));
            params.add(new BasicNameValuePair("is_for", "PlayWin"));
            // Plain concatenation, so the configured web-service base must end with a path
            // separator for "Api/Special" to form a valid URL.
            String url = Preferences.getWebService(getApplicationContext())
                    + "Api/Special";

            return jsonParser.makeHttpRequest(
                    url, "POST", params);
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Closed before any branch runs, so the spinner is hidden whichever reply arrives,
            // including one that later throws.
            dismissProgressDialog();
            try {
                if (result != null) {
                    // A success value of "1" shows the won amount, and "2" shows nothing and does
                    // not restart the screen. Any other value shows the server's message field. A
                    // missing success or message key throws JSONException, which is only printed.
                    if (result.getString("success").equals("1")) {
                        SuccessDialog2(amount);
                    } else if (result.getString("success").equals("2")) {
                        // nothing to show for this status
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                SpeenWheelActivity.this);

                        builder.setMessage(result.getString("message")).setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // A null reply means the request produced no JSON, so a fixed message is shown
                    // instead.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            SpeenWheelActivity.this);

                    builder.setMessage("Unable to retrieve any data from server.\n\n").setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }////////End of ASync Class of addingVideoCoins
    /**
     * Built on the first showProgressDialog call and reused for every later request.
     */
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    /**
     * Inflates custom_progress into the dialog lazily; setCancelable(false) keeps it up until
     * dismissProgressDialog runs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(SpeenWheelActivity.this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing if the dialog was never built or is already hidden, so repeated calls have
        // no effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    ///////Displays A Successful Dialog
    private void SuccessDialog() {
        // Refill dialog. Its button shows an ad; when the ad closes or fails to show, the spin
        // counter is reset to 0 and the activity restarts, which makes all SPINLIFE spins
        // available again.
        final Dialog dialog = new Dialog(SpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView txt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView txtname = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msgTxt);
        txtname.setText("Congratulations..!!!");
        txtmsg.setText("New 10 Lifeline Added in your account.\n\n Now Play again & Earn.");
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // The reset happens inside both ad callbacks, so the refill
                                // applies only after an ad attempt has finished.
                                session.setSpin(0);
                                dialog.dismiss();
                                // Starting a new instance and finishing this one reruns onCreate,
                                // which re-reads every counter.
                                Intent intent = new Intent(getApplicationContext(),
                                        SpeenWheelActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void adDisplayed(Ad ad) { // Ad was displayed
                            }
                            @Override
                            public void adClicked(Ad ad) { // Ad was clicked
                            }
                            @Override
                            public void adNotDisplayed(Ad ad) { // Ad failed to display.

                                // A failed ad takes the same path as a closed one, so the user is
                                // never left on the dialog.
                                session.setSpin(0);
                                dialog.dismiss();
                                Intent intent = new Intent(getApplicationContext(),
                                        SpeenWheelActivity.class);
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

    ////////End of Success Dialog
    private void SadDialog() {
        // Loss dialog. Its button increments a counter shared with SuccessDialog2, shows an ad on
        // every third press, and restarts the activity in every case.
        final Dialog dialog = new Dialog(SpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView txt = (TextView) dialog.findViewById(R.id.getTxt);
        ImageView img = (ImageView) dialog.findViewById(R.id.imageView);
        TextView txtname = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msgTxt);
        img.setImageResource(R.drawable.sad_face);
        txtname.setText("OOPS,You are Failed");
        txtname.setTextColor(ContextCompat.getColor(this, R.color.red));
        txtmsg.setText("Please try again and Win Coins.");
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setSaddialog2(session.getSadDialog2() + 1);

                // For example, a counter of 2 becomes 3 and 3 % 3 == 0 shows an ad, while the next
                // presses, 4 and 5, restart directly.
                if (session.getSadDialog2() % 3 == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(),
                                            SpeenWheelActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                @Override
                                public void adDisplayed(Ad ad) { // Ad was displayed
                                }
                                @Override
                                public void adClicked(Ad ad) { // Ad was clicked
                                }
                                @Override
                                public void adNotDisplayed(Ad ad) { // Ad failed to display.

                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(),
                                            SpeenWheelActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            });
                        }
                    }, AD_DELAY);
                } else {

                    // Presses that are not a multiple of three restart immediately, without the
                    // AD_DELAY wait.
                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(),
                            SpeenWheelActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        dialog.show();
    }

    /**
     * Win dialog, shown only after the server accepts the credit. It increments the same press
     * counter as SadDialog, so ads fall on every third result dialog of either kind.
     */
    private void SuccessDialog2(final String amount) {
        final Dialog dialog = new Dialog(SpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView txt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msgTxt);
        txtmsg.setText("You Earn " + amount + " Coins in your wallet.");
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setSaddialog2(session.getSadDialog2() + 1);

                if (session.getSadDialog2() % 3 == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    // Both ad callbacks dismiss and restart in the same way, so
                                    // the outcome does not depend on whether the ad appeared.
                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(),
                                            SpeenWheelActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                @Override
                                public void adDisplayed(Ad ad) { // Ad was displayed
                                }
                                @Override
                                public void adClicked(Ad ad) { // Ad was clicked
                                }
                                @Override
                                public void adNotDisplayed(Ad ad) { // Ad failed to display.

                                    dialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(),
                                            SpeenWheelActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            });
                        }
                    }, AD_DELAY);
                } else {

                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(),
                            SpeenWheelActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        dialog.show();
    }

    ///////////// Below Dialog Displays Locked Report
    private void LockDialog2() {
        // Lock dialog that back and outside touches cannot dismiss. Its button finishes this
        // screen and opens MainActivity, so the wheel stays unreachable while the limit counter
        // equals 2.
        final Dialog dialog = new Dialog(SpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView txt = (TextView) dialog.findViewById(R.id.getTxt);
        TextView txt2 = (TextView) dialog.findViewById(R.id.getTxt2);
        ImageView img = (ImageView) dialog.findViewById(R.id.imageView);
        TextView txtname = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msgTxt);
        img.setImageResource(R.drawable.lock);
        txtname.setText("Your today Earning Rounds is Finished !!!");
        txtname.setTextColor(ContextCompat.getColor(this, R.color.red));
        txtmsg.setText(getString(R.string.c_str2));
        txtmsg.setTextColor(ContextCompat.getColor(this, R.color.green));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        txt.setText("Got It");
        txt2.setTextColor(ContextCompat.getColor(this, R.color.green));
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is called before startActivity; the new MainActivity still opens because
                // the request is queued before this activity is destroyed.
                finish();
                Intent intent = new Intent(getApplicationContext(),
                        MainActivity.class);
                startActivity(intent);
            }
        });

        // Not shown when the activity is already finishing, which happens if logoutUser ran
        // earlier in the same onCreate.
        if (!isFinishing())
            dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is routed to onBackPressed so it also passes through the ad.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Default back handling is never invoked; the activity leaves only from one of the two ad
        // callbacks after the AD_DELAY wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        SpeenWheelActivity.this.finish();
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        // CLEAR_TOP removes any activities above an existing MainActivity in the
                        // task, so repeated trips do not stack copies of this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    @Override
                    public void adDisplayed(Ad ad) { // Ad was displayed
                    }
                    @Override
                    public void adClicked(Ad ad) { // Ad was clicked
                    }
                    @Override
                    public void adNotDisplayed(Ad ad) { // Ad failed to display.

                        SpeenWheelActivity.this.finish();
                        Intent intent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });
            }
        }, AD_DELAY);


    }
}
