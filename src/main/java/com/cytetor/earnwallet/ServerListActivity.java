/*
 * Base for screens that fetch one list from the server and show it. onCreate sets the subclass's
 * layout, returns a logged-out user to LoginActivity, and otherwise starts AsyncList with the
 * session's user id. AsyncList posts the stored key and that id to baseUrl() plus path(), turns
 * each entry of the reply's data array into a T through row(), and passes the list to show().
 * Subclasses supply path, row and show, and may replace baseUrl and layout. Back and the up arrow
 * try to show an ad first, then go to MainActivity.
 */
package com.cytetor.earnwallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that fetches one list of the user's from the server, with the stored key, and shows
 * its rows as models of type T. The up arrow and Back lead to MainActivity through an ad, as on
 * the other screens.
 */
public abstract class ServerListActivity<T> extends AppCompatActivity {

    private SessionManager session;
    JSONParser jsonParser = new JSONParser();
    AlertDialog progressDialog;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Milliseconds that onBackPressed waits before asking the ad to show.
     */
    private final int AD_DELAY = 100;

    /** The path of the list, on the web service. */
    protected abstract String path();

    /** The model of a row of the reply. */
    protected abstract T row(JSONObject row) throws JSONException;

    /** Shows the rows of a "1" reply. */
    protected abstract void show(ArrayList<T> rows);

    /**
     * Default host for the list; MoreappsActivity overrides it to use the app web service.
     */
    protected String baseUrl() {
        return Preferences.getWebService(getApplicationContext());
    }

    /**
     * The default layout must hold a RecyclerView with id list for setAdapter. A subclass with its
     * own layout, such as EnquiryActivity, puts its rows in its own view.
     */
    protected int layout() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // The result is used without a check, so the theme must give this screen an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(getApplicationContext());
        if (!session.isLoggedIn()) {
            logoutUser();
            return;
        }
        // The list is fetched on each onCreate, so recreating the activity, for example on
        // rotation, fetches it again.
        new AsyncList().execute(session.getUSERID());
    }

    /**
     * Each call sets a fresh vertical LinearLayoutManager and the given adapter on the list.
     */
    protected void setAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * Package-private and static so LoginActivity can reuse it. The dialog closes only through its
     * OK button.
     */
    static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void logoutUser() {
        session.setLogin(false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as Back, ad included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen stays open until an ad callback runs backToMain.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        // Both adHidden and adNotDisplayed lead to backToMain, so the user leaves
                        // whether or not the ad appears; a click alone does not leave.
                        backToMain();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        backToMain();
                    }
                });
            }
        }, AD_DELAY);
    }

    private void backToMain() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // With CLEAR_TOP, the activities above a MainActivity already in the task are closed,
        // instead of another home screen being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class AsyncList extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new AlertDialog.Builder(ServerListActivity.this)
                    .setView(R.layout.custom_progress).setCancelable(false).show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", Preferences.getKey(getApplicationContext())));
            // args[0] is the user id that onCreate passed from the session.
            params.add(new BasicNameValuePair("user_id", args[0]));
            return jsonParser.makeHttpRequest(baseUrl() + path(), "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so a JSONException below can't leave the dialog up.
            progressDialog.dismiss();
            try {
                if (result == null) {
                    showMessage(ServerListActivity.this, "Unable to retrieve any data from server.\n\n");
                } else if (result.getString("success").equals("1")) {
                    JSONArray data = result.getJSONArray("data");
                    ArrayList<T> rows = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // A row that row() can't parse throws and ends the loop, so show() is not
                        // called and no rows appear.
                        rows.add(row(data.getJSONObject(i)));
                    }
                    show(rows);
                } else if (!result.getString("success").equals("2")) {
                    showMessage(ServerListActivity.this, result.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
