/*
 * Lists redeemable gift cards in a RecyclerView and runs the redeem flow for each card.
 * onBindViewHolder fills each row from a DataGiftcards item, and only rows whose is_redeem is "1"
 * get a visible button. That button starts AsyncPayment with the user id from SessionManager and
 * the card's fields. AsyncPayment shows a shared progress dialog and posts the form off the main
 * thread to the stored web service URL plus "Api/Payment". On success it shows a dialog whose
 * button displays a StartApp ad and then opens RewardActivity. The constructor asks MyApplication
 * to prepare ads and creates the StartAppAd that dialog later uses.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.JSONParser;
import com.cytetor.earnwallet.MyApplication;
import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.RewardActivity;
import com.cytetor.earnwallet.SessionManager;
import com.cytetor.earnwallet.model.DataGiftcards;
import com.cytetor.earnwallet.model.DataRefer;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGifcardList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty until the constructor replaces it with the caller's list; getItemCount reads its size.
     */
    List<DataGiftcards> data = Collections.emptyList();
    DataRefer current;
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;
    Activity activity;
    JSONParser jsonParser = new JSONParser();
    AlertDialog.Builder dialogBuilder;
    AlertDialog progressDialog;
    /**
     * Delay in milliseconds between tapping the success dialog's button and showing the ad.
     */
    private final int AD_DELAY = 100;
    private StartAppAd startAppAd;
    private MyApplication myApplication;
    /**
     * context is used for inflating, Picasso, toasts and dialogs. activity is used for the
     * StartAppAd, the Application cast and finish(). The cast requires the application class to be
     * MyApplication.
     */
    public AdapterGifcardList(Context context,List<DataGiftcards> data,Activity activity){
        this.context = context;
        this.activity = activity;
        startAppAd = new StartAppAd(activity);
        inflater = LayoutInflater.from(context);
        this.data = data;

        myApplication = (MyApplication) activity.getApplication();
        // Called on every adapter construction, before any row is bound.
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share the activity_giftcarddetails layout, and viewType is ignored.
        View view = inflater.inflate(R.layout.activity_giftcarddetails, parent, false);

        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Declared final so the redeem click listener below can capture this card.
        final DataGiftcards current = data.get(position);
        // Joins type and value with a space; for example, pm_valuetype "$" and pm_value "10"
        // display "$ 10".
        myHolder.coinValue.setText(current.pm_valuetype+" "+current.pm_value);
        myHolder.coinNeed.setText(current.pm_needcoins);
        myHolder.pmName.setText(current.pm_name);

        // A blank image string skips Picasso and shows the placeholder directly. Otherwise the
        // placeholder appears while loading and again if the load fails.
        if (!current.pm_image.equals("")){
            Picasso.with(context).load(current.pm_image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(myHolder.img);
        }else {
            myHolder.img.setImageResource(R.drawable.placeholder);
        }
        // A new SessionManager is built on every bind and stored in the shared session field. The
        // user id is read at bind time and captured by the listener.
        session = new SessionManager(activity.getApplicationContext());
        final String userid = session.getUserDetails().get("user_id");
        // Only the exact string "1" enables redeeming; any other value takes the else branch.
        if(current.is_redeem.equals("1")){
            myHolder.yourCoin.setText("Congratulations..!! Available to Redeem Card.");
            myHolder.yourCoin.setTextColor(ContextCompat.getColor(context,R.color.green));
            myHolder.giftcardBtn.setVisibility(View.VISIBLE);
            myHolder.giftcardBtn.setBackgroundResource(R.drawable.round_green_background);
            myHolder.giftcardBtn.setEnabled(true);
            // Listeners are set on every bind in both branches, so a recycled row never keeps the
            // previous card's listener.
            myHolder.giftcardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String needcoins = current.pm_needcoins;
                    String amountvalue = current.pm_value;
                    String amountvaluetype = current.pm_valuetype;
                    String type = current.pm_name;
                    String pm_id = current.pm_id;
                    // The argument order must match the indexes read in doInBackground: user id,
                    // coins needed, name, id, value, value type. Every tap starts a separate task.
                    new AsyncPayment().execute(userid, needcoins,type,pm_id,amountvalue,amountvaluetype);


                }
            });

        }else{
            // The extra coin count is inserted into HTML; for example, pm_extracoins "250" renders
            // "More 250 Coins need to Redeem." with the number bold and coloured.
            String message = "More <b><font color=#042E6F>" + current.pm_extracoins +"</font></b> Coins need to Redeem.";
            myHolder.yourCoin.setText(Html.fromHtml(message));
            myHolder.giftcardBtn.setVisibility(View.GONE);
            myHolder.giftcardBtn.setEnabled(false);
            myHolder.giftcardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "You are not able to redeem now.", Toast.LENGTH_LONG).show();
                }
            });



        }

    }
    /**
     * The dialog is built once on first use and reused afterwards. It is non-cancelable, so the
     * user cannot dismiss it while the request runs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }

        progressDialog.show();
    }

    /**
     * Only dismisses when the dialog exists and is showing, so calling this before
     * showProgressDialog does nothing.
     */
    private void dismissProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * amount is the coin count passed as the task's second argument, and it is inserted into the
     * success message. StartAppSDK.init runs each time this dialog is built.
     */
    private void SuccessDialog2(String amount) {
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", true);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog2);
        final TextView getTxtView = (TextView) dialog.findViewById(R.id.getTxt);

        TextView msgTxt = (TextView) dialog.findViewById(R.id.msgTxt);
        msgTxt.setText("You have Successfully Withdraw your earned Coins   "+amount+" in your wallet. \n\n"+context.getString(R.string.p_str2));
        getTxtView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Waits AD_DELAY (100 ms), then shows
                                              // the ad. Both adHidden and adNotDisplayed dismiss
                                              // the dialog and open RewardActivity in place of this
                                              // one, so the flow continues whether or not an ad
                                              // appears.
                                              new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {

                                                                                AdDisplayListener adListener = new AdDisplayListener() {
                                                                                    @Override
                                                                                    public void adHidden(Ad ad) {
                                                                                        dialog.dismiss();
                                                                                        Intent intent = new Intent(context, RewardActivity.class);
                                                                                        context.startActivity(intent);
                                                                                        activity.finish();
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
                                                                                        Intent intent = new Intent(context, RewardActivity.class);
                                                                                        context.startActivity(intent);
                                                                                        activity.finish();
                                                                                    }
                                                                                };

                                                                                    // The delayed runnable ends here; everything after
                                                                                    // the ad happens in the two listener callbacks
                                                                                    // above.
                                                                                    startAppAd.showAd(adListener); // show the ad
                                                                            }
                                                                        }
                                                  , AD_DELAY);

                                          }
                                      });
        dialog.show();
    }



    @Override
    public int getItemCount() {
        // Row count comes straight from the list passed to the constructor.
        return data.size();
    }

    /**
     * Looks up the row's views once per holder so onBindViewHolder can set them without repeated
     * findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView coinValue;
        TextView coinNeed;
        TextView yourCoin;
        TextView pmName;
        ImageView img;
        Button giftcardBtn;
        ImageView ivFish;
        TextView textRemark;
        public MyHolder(View view) {
            super(view);
            coinValue =(TextView) view.findViewById(R.id.coinValue);
            coinNeed =(TextView) view.findViewById(R.id.coinNeed);
            yourCoin = view.findViewById(R.id.yourCoin);
            pmName = view.findViewById(R.id.pmName);
            img = view.findViewById(R.id.img);
            giftcardBtn = view.findViewById(R.id.giftcardBtn);

        }
    }

    /**
     * Assigned in onBindViewHolder and used there to read the current user id.
     */
    private SessionManager session;
    /**
     * Runs the redeem request. The coin amount is kept in a field because onPostExecute needs it
     * for the success dialog after doInBackground returns.
     */
    private class AsyncPayment extends AsyncTask<Object, String, JSONObject> {
        private String amount;
        AlertDialog alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... args) {
            // Arguments arrive as Object and are cast by position; a non-String value throws
            // ClassCastException.
            String userid = (String) args[0];
            amount = (String) args[1];
            String type = (String) args[2];
            String pm_id = (String) args[3];
            String amountvalue = (String) args[4];
            String amountvaluetype = (String) args[5];
            List<NameValuePair> params = new ArrayList<>();
            // The key and the web service URL come from Preferences, where
            // WitSplashActivity.setLinks stores them after a successful config fetch.
            params.add(new BasicNameValuePair("key", Preferences.getKey(context)));
            params.add(new BasicNameValuePair("p_type", "giftcard"));
            // "amount" carries the coins needed, while "amountvalue" and "amountvalue_type" carry
            // the card's face value and its type.
            params.add(new BasicNameValuePair("amount", amount));
            params.add(new BasicNameValuePair("user_id", userid));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("p_id", pm_id));
            params.add(new BasicNameValuePair("amountvalue", amountvalue));
            params.add(new BasicNameValuePair("amountvalue_type", amountvaluetype));

            // getting JSON Object
            return jsonParser.makeHttpRequest(Preferences.getWebService(context)
                    + "Api/Payment", "POST", params);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // The progress dialog is dismissed before the result is inspected, so it closes for
            // every outcome.
            dismissProgressDialog();
            try {
                // checking for empty json
                if (json != null) {
                    // A missing "success" field throws JSONException, which is only printed, so
                    // the user sees no message.
                    String success = json.getString("success");
                    // "1" shows the success dialog and "2" toasts the server's message. Any other
                    // value shows nothing.
                    if (success.equals("1")) {
                        SuccessDialog2(amount);
                    }else if (success.equals("2")){
                        Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null result from makeHttpRequest produces a generic toast.
                    Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
