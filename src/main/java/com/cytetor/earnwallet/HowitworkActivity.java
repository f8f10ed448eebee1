/*
 * Shows a web page in a WebView, its address built from the stored web service base plus a fixed
 * path, with an up arrow that acts as Back.
 */
package com.cytetor.earnwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.app.util.Constant;
import com.cytetor.earnwallet.utils.Preferences;

/**
 * The server's page on how the app works.
 */
public class HowitworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howitwork);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = findViewById(R.id.howitworkWebView);
        // The base and the path are joined by plain concatenation, so together they must form a
        // valid URL.
        webView.loadUrl(Preferences.getWebService(getApplicationContext()) + Constant.HOWITWORK_PATH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike in ServerListActivity, Back here goes through the default onBackPressed, with no
        // ad first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
