/*
 * Shows the signed-in user's product list and banner slider, both loaded from the server, and puts
 * an ad in front of leaving the screen. onCreate starts the ad SDK and the application's ads,
 * sends a user who is not logged in to LoginActivity, and otherwise starts AsyncProducts with the
 * stored user id. AsyncProducts shows a blocking progress dialog, POSTs the key and user id to
 * Shopping/getProducts on a background thread, and then on the main thread fills the slider and
 * RecyclerView, shows the no-data view, or shows an error dialog. Both the hardware back key and
 * the action-bar home arrow go through onBackPressed, which shows an interstitial and then returns
 * to MainActivity.
 */
package com.cytetor.earnwallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.adapter.AdapterProductList;
import com.cytetor.earnwallet.model.DataProducts;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends AppCompatActivity{

    private RecyclerView productList;

    private AdapterProductList mAdapter;
    private RelativeLayout nodata;
    private SessionManager session;
    SliderLayout sliderLayout;
    PagerIndicator pagerIndicator;
    private AdView mAdView;
    ImageView share,rate;
    private MyApplication myApplication;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Milliseconds between the back press and the ad request in onBackPressed.
     */
    private final int AD_DELAY = 100;
    AlertDialog.Builder dialogBuilder;
    /**
     * Built on first use by showProgressDialog and reused on later calls.
     */
    AlertDialog progressDialog;
    /**
     * Used from AsyncProducts' background thread to run the POST request.
     */
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        myApplication = (MyApplication) getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();

        session = new SessionManager(getApplicationContext());
        // Enabling action bar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // logoutUser has already finished the activity, so returning stops the slider set-up and
        // the network request.
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }


        sliderLayout=(SliderLayout)findViewById(R.id.banner_slider);
        pagerIndicator =(PagerIndicator)findViewById(R.id.banner_slider_indicator);

        // session manager
        session = new SessionManager(getApplicationContext());
        // Null if no profile was saved; it is passed to the task unchanged.
        String user_id = session.getUserDetails().get(SessionManager.KEY_ID);
        new AsyncProducts(this).execute(user_id);
    }

    /**
     * Built once and reused; it cannot be cancelled, so the user cannot dismiss it while the
     * request runs.
     */
    private void showProgressDialog() {
        if(progressDialog == null) {

            dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.custom_progress, null);
            dialogBuilder.setView(dialogView);

            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();
        }
        progressDialog.show();
    }

    /**
     * The guard makes this a no-op when the dialog was never built or is already hidden.
     */
    private void dismissProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Titles become map keys, so slides with the same title collapse to the last image, e.g.
     * titles A, A, B give two slides. HashMap iteration order also means the slides may not follow
     * the server's order.
     */
    private void setupBannerSlider(List<DataProducts> slider) {
        HashMap<String,String> url_maps = new HashMap<String, String>();
        for(int i=0 ; i<slider.size(); i++) {
            url_maps.put(slider.get(i).slidertitle, slider.get(i).sliderimage);
        }

        for(String name : url_maps.keySet()){
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        // With fewer than two slides an empty transformer replaces the Accordion preset and the
        // indicator is hidden; otherwise the layout's own indicator view is attached and shown.
        if(url_maps.size()<2){
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float v) {

                }
            });
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }else {
            sliderLayout.setCustomIndicator(pagerIndicator);
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        }
    }

    /**
     * Finishing the activity keeps the back key from returning to this screen after the login
     * screen opens.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(ShoppingActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Sending the home arrow through onBackPressed gives it the same ad-then-return flow.
            case android.R.id.home:
                ShoppingActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Created on the main thread, so the posted Runnable also runs there.
        Handler handler = new Handler();
        // The ad is shown 100 ms (AD_DELAY) after the press.
        handler.postDelayed(new Runnable() {
            public void run() {

                // adHidden and adNotDisplayed both finish and open MainActivity, so the user
                // leaves whether the ad was shown or failed; adDisplayed and adClicked do nothing.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // cleared.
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
        }, AD_DELAY); // delay in milliseconds

    }

    /**
     * The first execute argument must be the user id as a String; onPostExecute runs on the main
     * thread and updates this activity's views.
     */
    private class AsyncProducts extends AsyncTask<Object, String, JSONObject>
    {
        private Context context;
        private String amount;
        AlertDialog alertDialog;

        public AsyncProducts(Context context){

            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {

            String user_id = (String) params[0];

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // The request carries only the stored key and the user id.
            param.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            param.add(new BasicNameValuePair("user_id", user_id));

            // getting JSON Object
            return jsonParser.makeHttpRequest(Preferences.getWebService(getApplicationContext())
                    + "Shopping/getProducts",
                    "POST", param);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(JSONObject result){
            super.onPostExecute(result);

           // Dismissed before parsing, so the dialog is gone on every branch, including a
           // JSONException.
           dismissProgressDialog();

            List<DataProducts> allDatas = new ArrayList<DataProducts>();
            List<DataProducts> sliderData = new ArrayList<DataProducts>();

            try {
                if (result != null){
                    // success is compared as a string, so the server can send 1 or "1".
                    String success = result.getString("success");
                    if(success.equals("1")){
                        JSONArray mArray = result.getJSONArray("data");
                        // Both arrays are required; if either is missing a JSONException skips
                        // straight to the catch, leaving the screen empty with no message.
                        JSONArray sliderArray = result.getJSONArray("slider");

                        // Every product needs all eleven fields; one missing field aborts the
                        // whole parse, so no products are shown at all.
                        for(int i = 0; i < mArray.length(); i++){
                            JSONObject mObject = mArray.getJSONObject(i);
                            DataProducts mData = new DataProducts();

                            mData.productName = mObject.getString("name");
                            mData.price = mObject.getString("price");
                            mData.needCoins = mObject.getString("need_coins");
                            mData.description = mObject.getString("description");
                            mData.image = mObject.getString("image");
                            mData.sku = mObject.getString("sku");
                            mData.t_datetime = mObject.getString("created_at");
                            mData.oldPrice = mObject.getString("old_price");
                            mData.isRedeem = mObject.getString("is_redeem");
                            mData.extraneedcoins = mObject.getString("extraneedcoins");
                            mData.productId = mObject.getString("id");
                            allDatas.add(mData);
                        }
                            // Slider entries reuse DataProducts but set only the image and title.
                            for(int i = 0; i < sliderArray.length(); i++){
                            JSONObject mObject = sliderArray.getJSONObject(i);
                            DataProducts mData = new DataProducts();

                            mData.sliderimage = mObject.getString("image");
                            mData.slidertitle = mObject.getString("title");
                            sliderData.add(mData);
                        }
                        setupBannerSlider(sliderData);

                        // The list is wired only on success; the other branches leave it without
                        // an adapter.
                        productList = (RecyclerView) findViewById(R.id.product_list);
                        mAdapter = new AdapterProductList(ShoppingActivity.this, allDatas, ShoppingActivity.this);
                        productList.setAdapter(mAdapter);
                        productList.setLayoutManager(new LinearLayoutManager(ShoppingActivity.this));
                    }
                    else if(success.equals("2")) {
                        nodata = (RelativeLayout) findViewById(R.id.noData);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingActivity.this);
                        // For any other code the server's "message" is shown; if that field is
                        // missing, a JSONException means no dialog appears.
                        builder.setMessage(result.getString("message")).setCancelable(
                                false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        builder.create().show();

                    }

                }
                else{
                    // A null result from the request gets a fixed message instead.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingActivity.this);
                    builder.setMessage("Unable to retrieve any data from server.\n\n").setCancelable(
                            false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
                    builder.create().show();
                }

            } catch (JSONException e) {
                // Parse errors are only printed; the progress dialog was already dismissed above.
                e.printStackTrace();
            }
        }
    }

}
