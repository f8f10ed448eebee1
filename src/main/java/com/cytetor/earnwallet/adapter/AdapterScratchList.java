/*
 * Shows a list of scratch cards in a RecyclerView and credits the reward to the server when a card
 * is scratched off. Binding gives each unscratched card a random reward and a reveal listener.
 * Revealing a card raises the session's scratch counter and starts AsyncScratchCoin, which shows
 * the shared progress dialog, posts the reward, then opens the success dialog or shows a toast.
 * The success dialog's button shows an ad and, once the ad closes or fails, restarts
 * ScratchcardsActivity and finishes the current activity. The progress dialog and the ad object
 * are created once per adapter and reused.
 */
package com.cytetor.earnwallet.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Constant;
import com.cooltechworks.views.ScratchTextView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.JSONParser;
import com.cytetor.earnwallet.MyApplication;
import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.ScratchcardsActivity;
import com.cytetor.earnwallet.SessionManager;
import com.cytetor.earnwallet.model.DataModel;
import com.cytetor.earnwallet.model.DataRefer;
import com.cytetor.earnwallet.utils.Preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterScratchList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    DataRefer current;
    List<DataModel> data = Collections.emptyList();
    int currentPos = 0;
    AlertDialog.Builder dialogBuilder;
    AlertDialog progressDialog;
    /**
     * One parser is shared by every AsyncScratchCoin this adapter starts.
     */
    JSONParser jsonParser = new JSONParser();
    private Context context;
    private LayoutInflater inflater;
    private SessionManager session;
    /**
     * Delay in milliseconds between tapping the success dialog's button and showing the ad.
     */
    private final int AD_DELAY = 100;
    private MyApplication myApplication;
    /**
     * Built once in the constructor from the activity and reused by the ad shown from every
     * success dialog.
     */
    private StartAppAd startAppAd;

    // create constructor to initialize context and data
    public AdapterScratchList(Context context, List<DataModel> data, Activity activity) {
        this.context  = context;
        this.activity = activity;
        startAppAd = new StartAppAd(activity);
        inflater = LayoutInflater.from(context);
        this.data = data;
        // The cast requires the app's Application class to be MyApplication; the two calls after
        // it ask it to prepare its ads as soon as the adapter is built.
        myApplication = (MyApplication) activity.getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();

    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_scratchcardslist, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Get current data according to position
        final MyHolder myHolder = (MyHolder) holder;
        final DataModel current = data.get(position);

        myHolder.cardView.setRadius(15);
        // Reward is 3 to 7 coins inclusive, since nextInt(5) gives 0 to 4 and 3 is added. It is
        // drawn again on every bind, and the reveal listener keeps the value from the bind that
        // set it, so that value is the amount sent to the server.
        final int coinAmount = new Random().nextInt(5)+3;
        myHolder.scratchTextView.setText(context.getString(R.string.earn_1)  + coinAmount+" Coins");
        myHolder.scratchTextView.setBackgroundResource(R.drawable.round_green_background);

        // Artwork cycles by position for the first eleven rows: 0, 3, 6 and 9 get image 1; 1, 4, 7
        // and 10 get image 2; 2, 5 and 8, and every position from 11 on, get image 3.
        if(position == 1 || position == 4 || position == 7 || position == 10) {
            myHolder.scratchTextView.setImage2();
        }else if(position == 0 || position == 3 || position == 6 || position == 9) {
            myHolder.scratchTextView.setImage1();
        }else {
            myHolder.scratchTextView.setImage3();
        }

        // Card already scratched: show the earned coins instead of the scratch view
        if (current.active.equals("1")) {
            myHolder.scratchTextView.setVisibility(View.INVISIBLE);
            myHolder.relativeLayout.setVisibility(View.VISIBLE);
            myHolder.textView2.setText(current.coin);
        }
        else {
            // A recycled row may come from a scratched card: show the scratch view again.
            myHolder.scratchTextView.setVisibility(View.VISIBLE);
            myHolder.relativeLayout.setVisibility(View.GONE);
            // The session is kept in a field so the reveal listener, which runs later, updates the
            // same SessionManager; user_id comes from the stored login details.
            session = new SessionManager(activity.getApplicationContext());
            HashMap<String , String > user = session.getUserDetails();
            final String userid = user.get("user_id");
            myHolder.scratchTextView.setRevealListener(new ScratchTextView.IRevealListener() {
                @Override
                public void onRevealed(ScratchTextView tv) {

                    String amount = Integer.toString(coinAmount);
                    // Each reveal adds one to the stored counter. Once it reaches
                    // Constant.SCRATCHCARDLIFE, today's date in yyyy-MM-dd form with "ok" appended
                    // is saved under the ScratchCard key. The counter is not reset here.
                    session.setScratchCard(session.getScratchCard() + 1);
                    if (session.getScratchCard() >= Constant.SCRATCHCARDLIFE) {
                        DateFormat dateFormat = new SimpleDateFormat
                                ("yyyy-MM-dd", Locale.getDefault());
                        Date date = new Date();
                        String eachDayDate = dateFormat.format(date);
                        session.setTodayDateOk(eachDayDate+"ok","ScratchCard");
                    }

                    // The card's id is sent as number and is shown again in the success message.
                    String number = Integer.toString(current.id);

                    // Keep the arguments in this order, because doInBackground reads them by
                    // index: user id, coin amount, card id.
                    new AsyncScratchCoin().execute(userid, amount, number);

                }

                @Override
                public void onRevealPercentChangedListener(ScratchTextView stv, float percent) {

                }
            });
        }
    }

    /**
     * Builds the non-cancelable progress dialog on first use only and then reuses it. Overlapping
     * tasks therefore share one dialog, and the first task to finish hides it for all of them.
     */
    private void showProgressDialog(){
        if(progressDialog==null){
            dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(view);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissProgressDialog(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Runs the credit request off the main thread; onPreExecute and onPostExecute run on the main
     * thread before and after the network call.
     */
    private class AsyncScratchCoin extends AsyncTask<Object,String, JSONObject> {

        AlertDialog alertDialog;
        private String amount;
        private String number;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {

            // amount and number are kept in fields so onPostExecute can put them in the success
            // message.
            String user_id = (String)params[0];
            amount = (String)params[1];
            number = (String)params[2];


            // Posts the reward as form fields to Api/Special under the configured web-service
            // base. The is_for and type fields both mark the credit as a scratch card.
            String url = Preferences.getWebService(context)+"Api/Special";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("key", Preferences.getKey(context)));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("is_for", "ScratchCard"));
            nameValuePairs.add(new BasicNameValuePair("type", "ScratchCard"));
            nameValuePairs.add(new BasicNameValuePair("number", number));


            return jsonParser.makeHttpRequest(url,"POST", nameValuePairs);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The dialog is hidden before any branch, so it does not stay up after success,
            // failure or a parse error.
            dismissProgressDialog();
            try {
                if(result !=null ) {
                    // The outcome depends on the success value: "1" opens the success dialog, "2"
                    // does nothing more, and anything else toasts the server's message. A missing
                    // key throws JSONException, which is only logged.
                    if (result.getString("success").equals("1")) {
                        SuccessDialog2(amount,number);
                    }
                    else if (result.getString("success").equals("2")) {

                    }
                    else {
                        Toast.makeText(context, result.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // A null result from the parser is shown as a generic error.
                    Toast.makeText(context,"Something went wrong, please try again",Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void SuccessDialog2(String amount,String number ) {
        // Initialises the ad SDK each time a success dialog is built, before the ad is shown from
        // the dialog's button.
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", true);

        final Dialog dialog=new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog2);

        final TextView textView = (TextView) dialog.findViewById(R.id.getTxt);
        final TextView msgTxt = (TextView) dialog.findViewById(R.id.msgTxt);
        msgTxt.setText("ScratchCard " + number + " \n\nYou have Earn " + amount + " Coins in your wallet. \n\n"+context.getString(R.string.c_str2));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After AD_DELAY the ad is shown. adHidden and adNotDisplayed run the same exit,
                // so the dialog closes whether the ad is closed or never appears.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
                                // Starting ScratchcardsActivity again and finishing this one
                                // reloads the card list.
                                Intent i = new Intent(context, ScratchcardsActivity.class);
                                context.startActivity(i);
                                activity.finish();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                dialog.dismiss();
                                Intent i = new Intent(context, ScratchcardsActivity.class);
                                context.startActivity(i);
                                activity.finish();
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

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the row's four views once when the row is created, so binding does not search the
     * layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        ScratchTextView scratchTextView;
        CardView cardView;
        RelativeLayout relativeLayout;
        TextView textView2;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            scratchTextView  = (ScratchTextView) itemView.findViewById(R.id.scratch_view);
            cardView  = (CardView) itemView.findViewById(R.id.cardView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
        }

    }
}
