/*
 * Shows the user's referral code and offers ways to share or copy it. The code is the "mobile"
 * entry of the session's user details; it is shown in totalreward, copied by copyToClipBoard and
 * put into the same invitation text used by every share button. The first share button loads an
 * image from the web service with Picasso, writes it through getLocalBitmapUri to a file exposed
 * by FileProvider and attaches it; if the load fails it sends text only. Back and Up show the
 * StartApp interstitial before returning to MainActivity.
 */
package com.cytetor.earnwallet;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ReferActivity extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    private RelativeLayout nodata;
    private SessionManager session;
    private AdView mAdView;
    private MyApplication myApplication;
    /**
     * Interstitial shown from onBackPressed, created with this activity as its context.
     */
    private StartAppAd startAppAd = new StartAppAd(ReferActivity.this);
    private final int AD_DELAY = 100;
    private TextView wtsappshare,fbshare,moreshare,copy;
    // Picasso holds its targets weakly: the field keeps the share target until the image loads.
    private Target target;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        // The SDK is initialised here so startAppAd can show on back press.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        myApplication = (MyApplication) getApplication();
        myApplication.createWallAd();
        myApplication.requestNewInterstitial();
        session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        // The mobile number from the session serves as the referral code in the display, the
        // clipboard and every invitation message.
        final String number = user.get("mobile");

        Button referlistbtn=(Button)findViewById(R.id.referlistBtn);
        wtsappshare = (TextView) findViewById(R.id.wtsappshare);
        fbshare = (TextView) findViewById(R.id.fbshare);
        moreshare = (TextView) findViewById(R.id.moreshare);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags while drawing the button
        // text underlined.
        referlistbtn.setPaintFlags(referlistbtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        referlistbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReferDetailActivity.class);
                ReferActivity.this.startActivity(intent);
            }
        });

        wtsappshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No separator is added, so the stored web-service base must end with a slash for
                // this image URL to resolve.
                String imageUrl=Preferences.getWebService(getApplicationContext())+"sharearn.png";
                // Each tap replaces the field with a new target; Picasso then calls either
                // onBitmapLoaded with the image or onBitmapFailed.
                target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am invited you to try Earn Wallet App.\nUse My referral Code " + number + " on registration & get Instant 200 coins.\njust download app from link \uD83D\uDC49\uD83C\uDFFD http://share.example/app");
                        sendIntent.setType("image/*");

                        // Read permission lets the receiving app open the content URI that
                        // FileProvider hands out.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Get access to the URI for the bitmap
                        Uri bmpUri = getLocalBitmapUri(bitmap, ReferActivity.this);
                        // When saving fails, the intent still goes out with an image type but
                        // carries only the text extra.
                        if (bmpUri != null) {
                            // Construct a ShareIntent with link to image
                            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        }
                        // Limiting the intent to one package makes startActivity throw
                        // ActivityNotFoundException when that app is absent, which the catch turns
                        // into a toast.
                        sendIntent.setPackage("com.whatsapp");
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            // Tell the user that WhatsApp is not installed
                            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // The fallback sends the same invitation as plain text to the same
                        // package, so a failed download still shares the code.
                        Intent sendIntent = new Intent();             // Create a new Intent object
                        sendIntent.setAction(Intent.ACTION_SEND);    // Set the action
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am invited you to try Earn Wallet App.\nUse My referral Code " + number + " on registration & get Instant 200 coins.\njust download app from link \uD83D\uDC49\uD83C\uDFFD http://share.example/app");
                        sendIntent.setType("text/plain");      // Specify the type of data to send
                        sendIntent.setPackage("com.whatsapp");        //Set the package of mobile app
                        try {
                            startActivity(sendIntent);             // Start the activity
                        } catch (ActivityNotFoundException e) { //if the user doesn't have WhatsApp
                            // Tell the user that WhatsApp is not installed
                            Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(ReferActivity.this).load(imageUrl).into(target);
            }
        });
        fbshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text-only share aimed at one package; if that app is absent, the catch shows a
                // toast instead of letting the exception end the activity.
                Intent sendIntent = new Intent();             // Create a new Intent object
                sendIntent.setAction(Intent.ACTION_SEND);    // Set the action
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am invited you to try Earn Wallet App.\nUse My referral Code "+number+" on registration & get Instant 200 coins.\njust download app from link \uD83D\uDC49\uD83C\uDFFD http://share.example/app");
                sendIntent.setType("text/plain");      // Specify the type of data to send
                sendIntent.setPackage("com.facebook.katana");        //Set the package of mobile app
                try {
                    startActivity(sendIntent);             // Start the activity
                } catch (ActivityNotFoundException e) { //if the user doesn't have Facebook
                    Toast.makeText(getApplicationContext(), "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        moreshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No package is set, so the system lets the user pick any app that accepts
                // text/plain.
                Intent Share = new Intent(Intent.ACTION_SEND);
                Share.setAction(Intent.ACTION_SEND);
                Share.putExtra(Intent.EXTRA_TEXT, "Hi, I am invited you to try Earn Wallet App.\nUse My referral Code "+number+" on registration & get Instant 200 coins.\njust download app from link \uD83D\uDC49\uD83C\uDFFD http://share.example/app");
                Share.setType("text/plain");
                ReferActivity.this.startActivity(Share);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tv = (TextView) findViewById(R.id.totalreward);
        TextView copy = (TextView) findViewById(R.id.copy);

        tv.setText(number);

        // Copies the referral code and confirms with the copy_msg string.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipBoard(number);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_msg), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the bitmap to a new PNG in the app-specific external pictures directory and returns a
     * FileProvider content URI for it, or null if writing fails. Each call makes a separate file
     * named share_image_ followed by the current time in milliseconds.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            // Store image in the app's external pictures directory
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // The authority is the package name plus ".provider" and must match a provider
            // declared in the app's manifest.
            bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            // On failure the method falls through and returns the initial null.
            e.printStackTrace();
        }
        return bmpUri;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    private void copyToClipBoard(String text) {
        // Before Honeycomb only the text-package ClipboardManager exists; later versions put the
        // text in a ClipData labelled "text" and set it as the primary clip.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Clears the session login flag, opens LoginActivity and finishes this screen.
     */
    private void logoutUser() {
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(ReferActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * After AD_DELAY the interstitial is shown; whether it is hidden or not displayed, this screen
     * finishes and MainActivity starts with CLEAR_TOP, so activities above an existing
     * MainActivity in the task are removed instead of stacked.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        finish();
                        Intent mainIntent = new Intent(ReferActivity.this.getApplicationContext(), MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                        Intent mainIntent = new Intent(ReferActivity.this.getApplicationContext(), MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                });
            }
        }, AD_DELAY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is handled like back, including the ad shown before returning to MainActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
