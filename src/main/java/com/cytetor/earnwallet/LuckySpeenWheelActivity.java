/*
 * Runs a lucky-number wheel game. The player picks a value from a grid dialog, then spins a wheel
 * that stops on a randomly chosen slice, and wins when that slice's value equals the pick. The
 * value list built in onCreate feeds both the grid and the wheel: wheel slice i shows list entry
 * i+1, and the landing listener uses the same offset to read the result. Each landing raises the
 * session's spin counter, and onCreate shows a blocking lock dialog once that counter reaches 20.
 * A win posts a fixed 50-coin reward through AttemptVideoCoins, whose server reply picks a success
 * or error dialog; result dialogs and the back button pass through a StartApp interstitial before
 * restarting this screen or returning to the main one.
 */
package com.cytetor.earnwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class LuckySpeenWheelActivity extends AppCompatActivity {
    TextView chooseNumber;
    ImageView share, rate;
    AlertDialog.Builder customDialog;
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    Dialog dialog;
    /**
     * Shared parser used by AttemptVideoCoins to post the reward request and read the JSON reply.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Wheel slices, filled once in onCreate with 12 items; its size also bounds the random target
     * index.
     */
    List<LuckyItem> data = new ArrayList<>();
    private TextView selectNumber;
    /**
     * Delay in milliseconds before each interstitial is requested.
     */
    private final int AD_DELAY = 100;
    private SessionManager session;
    private AdView mAdView;
    private MyApplication myApplication;
    private TextView mScratchTitleView;
    /**
     * Single ad instance reused by the success dialog, the sad dialog and the back button.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckyspeenwheel);
        // The SDK is initialised here, before any showAd call on startAppAd.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        myApplication = (MyApplication) getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(getApplicationContext());
        chooseNumber = (TextView) findViewById(R.id.chooseNumber);

        // A logged-out user is sent to the login screen, but onCreate keeps running after this
        // call, so the dialog helpers check isFinishing before showing.
        if (!session.isLoggedIn()) {
            logoutUser();
        }
        // Fetching user details from the session
        HashMap<String, String> user = session.getUserDetails();
        final String userid = user.get("user_id");
        // Thirteen values from 0 to 60 in steps of 5; all of them appear in the grid, while the
        // wheel uses only entries 1 to 12 (5 to 60).
        final ArrayList<Integer> valList = new ArrayList<>(13);
        // The counter is raised on every landing, so the lock appears on the first creation after
        // the twentieth spin.
        if (session.getLuckySpin() >= 20) {
            LockDialog2();
        }
        valList.add(0);
        valList.add(5);
        valList.add(10);
        valList.add(15);
        valList.add(20);
        valList.add(25);
        valList.add(30);
        valList.add(35);
        valList.add(40);
        valList.add(45);
        valList.add(50);
        valList.add(55);
        valList.add(60);


        chooseNumber.setClickable(true);
        chooseNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created anew each time the grid opens, so highlighting starts fresh and only
                // reflects clicks made in this dialog.
                final HashMap<Integer, Boolean> hashMapSelected = new HashMap<Integer, Boolean>();

                customDialog = new AlertDialog.Builder(LuckySpeenWheelActivity.this);
                final GridView gridView = new GridView(LuckySpeenWheelActivity.this);

                ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(LuckySpeenWheelActivity.this, android.R.layout.simple_list_item_1, valList);

                gridView.setAdapter(arrayAdapter);
                gridView.setNumColumns(5);


                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Every position is reset to unselected before the clicked one is marked,
                        // so exactly one cell ends up gray.
                        for (int i = 0; i < valList.size(); i++) {
                            hashMapSelected.put(i, false);
                        }
                        // set one item to clicked
                        hashMapSelected.put(position, true);
                        for (int i = 0; i < valList.size(); i++) {
                            if (hashMapSelected.get(i)) {

                                gridView.getChildAt(i).setBackgroundColor(Color.GRAY);
                            } else {
                                gridView.getChildAt(i).setBackgroundColor(Color.WHITE);
                            }
                        }
                        // The label holds the pick as text; the play button and the landing
                        // listener both read it back from here.
                        chooseNumber.setText(String.valueOf(valList.get(position)));

                    }
                });
                customDialog.setView(gridView);
                customDialog.setTitle("Choose Your Lucky Number");
                // The button only closes the dialog; the choice was already written to the label
                // when the cell was clicked.
                customDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }

                });
                customDialog.show();
            }
        });

        final LuckyWheelView luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);

        // Slices start at valList index 1, so slice 0 shows "5" and slice 11 shows "60".
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = Integer.toString(valList.get(1));
        luckyItem1.icon = R.drawable.coin;
        luckyItem1.color = 0xfffff3e0;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = Integer.toString(valList.get(2));
        luckyItem2.icon = R.drawable.coin;
        luckyItem2.color = 0xffffe0b2;
        data.add(luckyItem2);


        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = Integer.toString(valList.get(3));
        luckyItem3.icon = R.drawable.coin;
        luckyItem3.color = 0xffffcc80;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = Integer.toString(valList.get(4));
        luckyItem4.icon = R.drawable.coin;
        luckyItem4.color = 0xfffff3e0;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = Integer.toString(valList.get(5));
        luckyItem5.icon = R.drawable.coin;
        luckyItem5.color = 0xffffe0b2;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = Integer.toString(valList.get(6));
        luckyItem6.icon = R.drawable.coin;
        luckyItem6.color = 0xffffcc80;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = Integer.toString(valList.get(7));
        luckyItem7.icon = R.drawable.coin;
        luckyItem7.color = 0xfffff3e0;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = Integer.toString(valList.get(8));
        luckyItem8.icon = R.drawable.coin;
        luckyItem8.color = 0xffffe0b2;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = Integer.toString(valList.get(9));
        luckyItem9.icon = R.drawable.coin;
        luckyItem9.color = 0xffffcc80;
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = Integer.toString(valList.get(10));
        luckyItem10.icon = R.drawable.coin;
        luckyItem10.color = 0xffffe0b2;
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = Integer.toString(valList.get(11));
        luckyItem11.icon = R.drawable.coin;
        luckyItem11.color = 0xffffe0b2;
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = Integer.toString(valList.get(12));
        luckyItem12.icon = R.drawable.coin;
        luckyItem12.color = 0xffffe0b2;
        data.add(luckyItem12);


        // The wheel is given the 12 slices before spin settings, and the listeners below, are
        // applied.
        luckyWheelView.setData(data);
        // Sets how many full turns the wheel makes before stopping; see getRandomRound for the
        // range.
        luckyWheelView.setRound(getRandomRound());
        luckyWheelView.setLuckyWheelCenterImage(getResources().getDrawable(R.mipmap.ic_launcher));

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a spin while the label still shows the "----" placeholder or is empty.
                if (chooseNumber.getText().toString().equals("----") || chooseNumber.getText().toString().equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please Choose any Number First", Snackbar.LENGTH_LONG)
                            .show();
                } else {

                    // The target slice is chosen here, before the animation starts, so the outcome
                    // is fixed when play is tapped.
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Applies the same +1 offset used when building the slices; for example, index 3
                // reads valList entry 4, giving "20".
                String winNumber = Integer.toString(valList.get(index + 1));
                String choosen = chooseNumber.getText().toString();
                // Counts every landing, win or loss, toward the lock threshold checked in
                // onCreate.
                session.setLuckySpin(session.getLuckySpin() + 1);
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                String date = simpleDateFormat.format(new Date());
                // Stores today's date with an "ok" suffix under the "SpinWin" key.
                session.setTodayDateOk(date + "ok", "SpinWin");
                // Compares text, so a pick of "20" wins only when the wheel lands on the slice
                // labelled "20".
                if (winNumber.equals(choosen)) {

                    // The reward is always the string "50", whichever value was won.
                    new AttemptVideoCoins().execute(userid, "50");
                } else {
                    SadDialog();
                }
            }
        });
    }

    /**
     * nextInt(12) yields 0 to 11, one index per slice in data.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size());
    }

    /**
     * nextInt(10) yields 0 to 9, so the result lies between 15 and 24 turns.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(10) + 15;
    }

    /**
     * Clears the login flag before leaving, so the next session check also sees the user as logged
     * out.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(LuckySpeenWheelActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is built only on the first call and reused afterwards; it cannot be cancelled, so
     * it stays up until the request task dismisses it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(LuckySpeenWheelActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }

        progressDialog.show();

    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the win message for the given amount; its button leads through an interstitial to a
     * fresh copy of this screen.
     */
    private void SuccessDialog2(String amount) {
        final Dialog dialog = new Dialog(LuckySpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);

        TextView getButton = (TextView) dialog.findViewById(R.id.getTxt);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);

        nameText.setText("WOW,You are Lucky");
        msgText.setText("You Earn " + amount + " Coins in your wallet.\n\n try more to Earn More ");

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the ad-hidden and ad-not-displayed callbacks restart the activity, so the
                // flow continues even when no ad is shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
                                // Starting a new instance re-runs onCreate, including the login
                                // and spin-limit checks, and finish removes the current one.
                                Intent i = new Intent(getApplicationContext(), LuckySpeenWheelActivity.class);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                dialog.dismiss();
                                Intent i = new Intent(getApplicationContext(), LuckySpeenWheelActivity.class);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }
                        });
                    }
                }, AD_DELAY);


            }
        });
        dialog.show();
    }

    /**
     * Blocks further play once the daily spin counter has reached 20.
     */
    private void LockDialog2() {
        final Dialog dialog = new Dialog(LuckySpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);

        TextView getButton = (TextView) dialog.findViewById(R.id.getTxt);
        TextView getButton2 = (TextView) dialog.findViewById(R.id.getTxt2);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);

        imageView.setImageResource(R.drawable.lock);
        nameText.setText("Your today Lucky Spin Lifeline is Finished !!!");
        nameText.setTextColor(ContextCompat.getColor(LuckySpeenWheelActivity.this, R.color.red));
        msgText.setText(getString(R.string.c_str2));
        msgText.setTextColor(ContextCompat.getColor(LuckySpeenWheelActivity.this, R.color.green));
        // With cancelling and outside taps disabled, the only way out is the Got It button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        getButton.setText("Got It");
        getButton2.setTextColor(ContextCompat.getColor(LuckySpeenWheelActivity.this, R.color.green));
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes this screen and opens the main activity, so the player cannot return to
                // the wheel from here.
                finish();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });
        // Skips showing the dialog when the activity is already finishing, for example after
        // logoutUser ran earlier in onCreate.
        if (!LuckySpeenWheelActivity.this.isFinishing()) {
            //show dialog
            dialog.show();
        }
    }


    /**
     * Shows the losing message and decides whether an interstitial plays before the screen
     * restarts.
     */
    private void SadDialog() {
        final Dialog dialog = new Dialog(LuckySpeenWheelActivity.this);
        dialog.setContentView(R.layout.custom_dialog2);

        TextView getButton = (TextView) dialog.findViewById(R.id.getTxt);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
        TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);

        imageView.setImageResource(R.drawable.sad_face);
        nameText.setText("OOPS,You are Not Lucky");
        nameText.setTextColor(ContextCompat.getColor(LuckySpeenWheelActivity.this, R.color.red));
        msgText.setText("Please try Your Luck again and Earn.");

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loss counter is raised on each button press, and an ad plays only on
                // multiples of 3; for example, going from 2 to 3 shows an ad, while 3 to 4
                // restarts directly.
                session.setSaddialog(session.getSadDialog() + 1);
                if (session.getSadDialog() % 3 == 0) {


                    // Same ad flow as the success dialog: either callback dismisses the dialog and
                    // restarts this activity.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    dialog.dismiss();
                                    Intent i = new Intent(getApplicationContext(), LuckySpeenWheelActivity.class);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    dialog.dismiss();
                                    Intent i = new Intent(getApplicationContext(), LuckySpeenWheelActivity.class);
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }
                            });
                        }
                    }, AD_DELAY);

                } else {


                    // Without an ad, the screen restarts at once, giving the next round a fresh
                    // onCreate.
                    dialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), LuckySpeenWheelActivity.class);
                    startActivity(i);
                    finish();


                }

            }
        });
        if (!LuckySpeenWheelActivity.this.isFinishing()) {
            //show dialog
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed is never called; back always goes through an interstitial and then to
     * MainActivity.
     */
    @Override
    public void onBackPressed() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        finish();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP returns to an existing MainActivity in the task and removes
                        // the activities above it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        finish();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }
                });
            }
        }, AD_DELAY);


    }

    public void onclick() {

    }

    /**
     * Sends the win reward to the server in the background, showing the progress dialog before the
     * request and result dialogs after it.
     */
    private class AttemptVideoCoins extends AsyncTask<Object, String, JSONObject> {
        AlertDialog alertDialog;
        private String amount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            // Keeps the amount in a field so that onPostExecute, which runs on the UI thread, can
            // pass it to the success dialog.
            amount = (String) params[1];
            String user_id = (String) params[0];
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("user_id", user_id));
            // The request carries the stored key from Preferences alongside the user id and
            // amount; both type and is_for are set to "PlayWin".
            list.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            list.add(new BasicNameValuePair("amount", amount));
            list.add(new BasicNameValuePair("type", "PlayWin"));
            list.add(new BasicNameValuePair("is_for", "PlayWin"));
            // The endpoint is the configured web-service base with "Api/Special" appended; a null
            // result is handled in onPostExecute.
            return jsonParser.makeHttpRequest(Preferences.getWebService(getApplicationContext()) + "Api/Special", "POST", list);
        }


        @Override
        protected void onPostExecute(JSONObject res) {
            super.onPostExecute(res);
            // The progress dialog is dismissed first, so it never stays over the result dialogs
            // below.
            dismissProgressDialog();
            try {
                if (res != null) {
                    // A "success" of "1" shows the win dialog; "2" shows nothing; any other value
                    // shows the server's "message" in an alert.
                    if (res.getString("success").equals("1")) {
                        SuccessDialog2(amount);
                    } else {
                        if (!res.getString("success").equals("2")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LuckySpeenWheelActivity.this);
                            builder.setMessage(res.getString("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                } else {
                    // A null reply, meaning the parser returned nothing, gets a generic alert
                    // instead of a server message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LuckySpeenWheelActivity.this);
                    builder.setMessage("Unable to retrieve any data from server.\n\n")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (JSONException e) {
                // A reply missing the "success" or "message" key lands here, so no dialog is
                // shown.
                e.printStackTrace();
            }
        }
    }

}
