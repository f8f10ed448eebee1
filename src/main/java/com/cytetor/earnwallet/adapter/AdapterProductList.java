/*
 * Shows a shop catalog where each DataProducts row has a redeem button, and sends the redeem
 * request. When a product's isRedeem flag is "1", onBindViewHolder wires the button to start
 * AsyncPayment with the session user's id and the product's coins, price and id. AsyncPayment
 * shows the shared progress dialog and posts the values to Api/Payment off the main thread. Back
 * on the main thread it dismisses the dialog and either opens the success dialog or shows a toast.
 * The success dialog's button shows an interstitial after a short delay, then opens RewardActivity
 * once the ad closes or fails to show.
 */
package com.cytetor.earnwallet.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import com.cytetor.earnwallet.model.DataProducts;
import com.cytetor.earnwallet.model.DataRefer;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProductList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataRefer current;
    List<DataProducts> data = Collections.emptyList();
    int currentPos = 0;
    /**
     * Built lazily by showProgressDialog and reused for every later request, so one dialog
     * instance serves all rows.
     */
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    private LayoutInflater inflater;
    /**
     * A single parser instance is shared by every AsyncPayment this adapter starts.
     */
    JSONParser jsonParser = new JSONParser();
    private Context context;
    Activity activity;
    private SessionManager session;
    private StartAppAd startAppAd;
    /**
     * Delay in milliseconds, passed to Handler.postDelayed, between the success dialog's button
     * tap and the ad request.
     */
    private final int AD_DELAY = 100;
    private MyApplication myApplication;

    /**
     * The activity is needed besides the context because the ad object and the MyApplication
     * instance come from it. Building the adapter also calls createWallAd and
     * requestNewInterstitial on that application object.
     */
    public AdapterProductList(Context context, List<DataProducts> data, Activity activity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.activity = activity;
        startAppAd = new StartAppAd(activity);
        myApplication = (MyApplication) activity.getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.product_listing, parent, false);

        MyHolder holder = new MyHolder(view);

        return holder;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final DataProducts current = data.get(position);

        myHolder.product_title.setText(current.productName);

        myHolder.product_des.setText(current.description);

        // The rupee sign is prepended to the raw price string, e.g. price "99" shows as ₹99.
        myHolder.product_price_new.setText("\u20B9" + current.price);

        myHolder.product_price_old.setText("\u20B9" + current.oldPrice);

        // needCoins is a String here, so setText shows it as text instead of treating it as a
        // resource id.
        myHolder.product_coinvalue.setText(current.needCoins);

        // OR-ing the strike-through flag into the current paint flags keeps the other flags set on
        // the view.
        myHolder.product_price_old.setPaintFlags(myHolder.product_price_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // An empty image URL sets the placeholder directly. Otherwise Picasso shows the
        // placeholder while loading and on error.
        if (!current.image.equals("")) {

            Picasso.with(context).load(current.image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(myHolder.product_cover);
        } else {
            myHolder.product_cover.setImageResource(R.drawable.placeholder);
        }

        // The session is read on each bind, and the user id is kept as a final local so the click
        // listener below can pass it on.
        session = new SessionManager(activity.getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        final String userid = user.get("user_id");


        // Only the exact string "1" enables redeeming. Any other value disables the button and
        // shows the shortfall, e.g. extraneedcoins "50" gives "You need 50 more Coins." Both
        // branches set text, color, background, enabled state and listener, so a recycled row
        // never keeps the other state.
        if (current.isRedeem.equals("1")) {

            myHolder.extraneedcoins.setText("Now You are able to Redeem Product");
            myHolder.extraneedcoins.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            myHolder.product_card_Btn.setBackgroundResource(R.drawable.round_green_background);
            myHolder.product_card_Btn.setEnabled(true);
            myHolder.product_card_Btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String needcoins = current.needCoins;
                    String price = current.price;
                    String productId = current.productId;

                    // The arguments are positional and must match the order doInBackground reads
                    // them in: user id, coins, payment type, product id, price and currency.
                    new AsyncPayment().execute(userid, needcoins, "shopping", productId, price, "INR");

                }
            });

        } else {

            myHolder.extraneedcoins.setText("You need " + current.extraneedcoins + " more Coins.");
            myHolder.extraneedcoins.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentRed));
            myHolder.product_card_Btn.setBackgroundResource(android.support.v7.appcompat.R.drawable.abc_btn_default_mtrl_shape);
            myHolder.product_card_Btn.setEnabled(false);
            // A disabled button does not deliver clicks, so this toast listener does not run while
            // the setEnabled(false) above holds.
            myHolder.product_card_Btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String msg = "You are not able to redeem now.";

                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });

        }


    }


    /**
     * Builds the dialog from custom_progress only on the first call and makes it non-cancelable,
     * so the user cannot close it while a request runs. Later calls just show the same instance.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();
    }


    /**
     * Checking for null and isShowing lets this run safely on every outcome, even if no dialog was
     * ever created.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

    }


    /**
     * amount is the coin value that was posted with the request and is inserted into the success
     * message. The ad SDK is initialized here, before any ad from this dialog is shown.
     */
    private void SuccessDialog2(String amount) {


        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", true);

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView getTxtView = (TextView) dialog.findViewById(R.id.getTxt);
        TextView msgTxt = (TextView) dialog.findViewById(R.id.msgTxt);
        msgTxt.setText("You have Successfully Withdraw your earned Coins   " + amount + " in your wallet. \n\n" + context.getString(R.string.p_str2));

        getTxtView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Tapping the dialog's text waits AD_DELAY ms and then shows the ad. Both adHidden
                // and adNotDisplayed dismiss the dialog and open RewardActivity, so the user moves
                // on whether or not an ad appears.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, RewardActivity.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, RewardActivity.class);
                                context.startActivity(intent);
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
     * Parameters arrive as Objects and are cast to String by position. amount is kept in a field
     * because onPostExecute needs it for the success message.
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
        protected JSONObject doInBackground(Object... params) {

            String userId = (String) params[0];
            amount = (String) params[1];
            String ptype = (String) params[2];
            String productid = (String) params[3];
            String amountvalue = (String) params[4];
            String amounttype = (String) params[5];

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("key", Preferences.getKey(context)));
            // p_type is always sent as "shopping", while type carries the third argument, which
            // the redeem button also sets to "shopping".
            parameters.add(new BasicNameValuePair("p_type", "shopping"));
            parameters.add(new BasicNameValuePair("amount", amount));
            parameters.add(new BasicNameValuePair("user_id", userId));
            parameters.add(new BasicNameValuePair("type", ptype));
            parameters.add(new BasicNameValuePair("p_id", productid));
            parameters.add(new BasicNameValuePair("amountvalue", amountvalue));
            parameters.add(new BasicNameValuePair("amountvalue_type", amounttype));

            // The request runs on the background thread, and its result, possibly null, is handed
            // to onPostExecute on the main thread.
            return jsonParser.makeHttpRequest(Preferences.getWebService(context) + "Api/Payment", "POST", parameters);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it closes on every outcome, including
            // a null result or a JSON error.
            dismissProgressDialog();
            try {

                if (result != null) {

                    // "1" opens the success dialog and "2" shows the server's message. Any other
                    // value ends with no further feedback. getString throws JSONException when a
                    // key is missing, which leads to the catch and the generic toast.
                    if (result.getString("success").equals("1")) {

                        SuccessDialog2(amount);


                    } else if (result.getString("success").equals("2")) {
                        Toast.makeText(context, result.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the row's widgets, including the cover image and the redeem button, so each bind only
     * updates them.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivFish, product_cover;
        TextView product_title, product_price_new, product_price_old, product_des, textDate, extraneedcoins, product_coinvalue;
        Button product_card_Btn;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            product_title = (TextView) itemView.findViewById(R.id.product_title);
            product_price_new = (TextView) itemView.findViewById(R.id.product_price_new);
            product_price_old = (TextView) itemView.findViewById(R.id.product_price_old);
            product_des = (TextView) itemView.findViewById(R.id.product_des);
            extraneedcoins = (TextView) itemView.findViewById(R.id.extraneedcoins);
            product_coinvalue = (TextView) itemView.findViewById(R.id.product_coinvalue);
            product_cover = (ImageView) itemView.findViewById(R.id.product_cover);
            product_card_Btn = (Button) itemView.findViewById(R.id.product_card_Btn);

        }

    }
}
