/*
 * Shows a full-screen splash screen that checks connectivity and fetches remote configuration. It
 * then asks the user to update, shows a one-time reminder dialog, or moves on to MainActivity.
 * onCreate and the retry button run the same check. When connected, getRemoteData starts an
 * asynchronous fetch and networkAvailable shows the animation; otherwise noNetworkConnection shows
 * a message and the retry button. The fetch callback compares the remote version string with the
 * installed versionName kept in appVersion. On a match it stores the key and URLs through
 * Preferences, updates the reminder flags, and then shows the reminder dialog or navigates after a
 * one-second delay.
 */
package com.cytetor.earnwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cytetor.earnwallet.utils.Preferences;

public class WitSplashActivity extends Activity implements Runnable {
    LottieAnimationView animation_view;
    TextView wittxtSplashProgress;
    /**
     * Installed versionName, set in onCreate and compared case-insensitively against the remote
     * APP_VERSION value. The fetch callback declares a local with the same name, so it reaches
     * this field through WitSplashActivity.this.
     */
    public String appVersion;
    Button btnRetry;
    /**
     * Remote Config parameter names. Each constant's value equals its own name, so getString(KEY)
     * reads the parameter called "KEY".
     */
    private static final String KEY = "KEY";
    private static final String SERVER_URL = "SERVER_URL";
    private static final String APP_URL = "APP_URL";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String APP_UPDATE = "APP_UPDATE";
    private static final String IS_REMINDER = "IS_REMINDER";
    private static final String REMINDER_TITLE = "REMINDER_TITLE";
    private static final String REMINDER_MSG = "REMINDER_MSG";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar; the navigation bar is hidden separately below on
        // KitKat and later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_witsplash);
        final int version = Build.VERSION.SDK_INT;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This versionName is the value every later update check compares against.
        appVersion = pInfo.versionName;
        if (version >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (version >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int aVisibility) {
                            // User interaction can bring the navigation bar back and clear the
                            // hide flag. When the reported flags lack SYSTEM_UI_FLAG_FULLSCREEN,
                            // HIDE_NAVIGATION is applied again, so the bar is hidden once more.
                            if ((aVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        }
                    });
        }

        animation_view = findViewById(R.id.animation_view);

        wittxtSplashProgress = findViewById(R.id.wittxt_splash_progress);
        btnRetry = findViewById(R.id.btn_retry);
        if (isConnected(getApplicationContext())) {
            // The fetch is asynchronous, so networkAvailable runs first and shows the animation.
            // The fetch callback may later switch the screen to the error state.
            getRemoteData();
            networkAvailable();
        } else {
            noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
        }

        // The listener is attached in both branches, but the button is only visible after
        // noNetworkConnection has run.
        btnRetry.setOnClickListener(new RetryClickListener());

    }

    /**
     * Repeats the connectivity check from onCreate, and each tap starts a fresh Remote Config
     * fetch.
     */
    class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isConnected(getApplicationContext())) {
                getRemoteData();
                networkAvailable();
            } else {
                noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
            }
        }
    }

    /**
     * Loading state: shows the animation and hides the retry button. It leaves the status text to
     * setMessageToTextview.
     */
    private void networkAvailable() {
        animation_view.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
    }

    /**
     * Error state: hides the animation, shows msg in the status text and makes the retry button
     * visible so the user can start over.
     */
    private void noNetworkConnection(String msg) {
        animation_view.setVisibility(View.GONE);
        wittxtSplashProgress.setText(msg);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Re-checks connectivity after setLinks has stored the remote values. When connected it sets
     * the status to "connecting to server..", which navigateToMain later replaces. When offline it
     * falls back to the error state.
     */
    private void getData() {
        if (isConnected(getApplicationContext())) {
            setMessageToTextview("connecting to server..");
            networkAvailable();
        } else {
            noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
        }
    }

    /**
     * Returns true only when the Wi-Fi or the mobile NetworkInfo reports connected. A missing
     * ConnectivityManager or a null NetworkInfo counts as not connected, and other network types
     * are never checked.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = null;
        NetworkInfo mobile = null;
        if (connectivity != null) {
            wifi = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (connectivity != null) {
            mobile = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if ((wifi != null && wifi.isConnected())
                || (mobile != null && mobile.isConnected())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Empty body, so posting the activity itself as a Runnable does nothing.
     */
    @Override
    public void run() {

    }

    private void navigateToMain() {
        setMessageToTextview("Starting application..");
        // The Handler is created on the UI thread, so NavigateToMainRunnable runs there 1000 ms
        // later. This leaves the "Starting application.." text on screen for one second.
        new Handler().postDelayed(new NavigateToMainRunnable(), 1000);
    }

    class NavigateToMainRunnable implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // Finishing the splash removes it from the back stack, so pressing back in
            // MainActivity does not return here.
            finish();
        }
    }


    private void getRemoteData() {
        setMessageToTextview("fetching data from remote server..");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Cache expiration is in seconds: 900 s is 15 minutes. A fetch within that time of the
        // last successful one is served from the cache instead of the service.
        long cacheExpiration = 900;
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed fetch shows the error state, with the retry button.
                        if (!task.isSuccessful()) {
                            noNetworkConnection("Connectivity issue with server please try again after some time");
                        } else {
                            // Fetched values only become visible to getString after
                            // activateFetched. Before that, the reads below would return the
                            // previously active values.
                            mFirebaseRemoteConfig.activateFetched();
                            String key = mFirebaseRemoteConfig.getString(KEY);
                            String appUrl = mFirebaseRemoteConfig.getString(APP_URL);
                            String serverUrl = mFirebaseRemoteConfig.getString(SERVER_URL);
                            String reminder_title = mFirebaseRemoteConfig.getString(REMINDER_TITLE);
                            String reminder_msg = mFirebaseRemoteConfig.getString(REMINDER_MSG);

                            String appVersion = mFirebaseRemoteConfig.getString(APP_VERSION);

                            // Connectivity is checked again after the fetch. If the device went
                            // offline, the error state and retry button are shown even though the
                            // fetch succeeded.
                            if (isConnected(getApplicationContext())) {
                                networkAvailable();
                                if (appVersion != null){
                                    // Any difference shows the update dialog and stops the flow
                                    // there. For example, installed "1.2" and remote "1.3" opens
                                    // showDialogs, while "1.2" and "1.2" goes on to setLinks.
                                    if (!WitSplashActivity.this.appVersion.equalsIgnoreCase(appVersion)) {
                                        showDialogs();

                                    } else {
                                        setLinks(key, appUrl, serverUrl);

                                        // The reminder flag is saved before the decision below,
                                        // which reads it back through Preferences.getisReminder.
                                        Preferences.setisReminder(getApplicationContext(), mFirebaseRemoteConfig.getBoolean(IS_REMINDER));

                                        if (!mFirebaseRemoteConfig.getBoolean(IS_REMINDER)){
                                            // While IS_REMINDER is false, the shown counter is
                                            // reset to 0, so the reminder can appear again once
                                            // the flag turns true.
                                            Preferences.setShowreminder(getApplicationContext(),0);
                                        }

                                        // With the flag true and the counter at 0, the counter
                                        // becomes 1 and the dialog shows once. Trace: first launch
                                        // with true shows the dialog; the next launch with true
                                        // navigates; the flag switching to false resets the
                                        // counter; switching back to true shows it again.
                                        if (mFirebaseRemoteConfig.getBoolean(IS_REMINDER) && Preferences.getisReminder(getApplicationContext()) &&
                                                Preferences.getShowreminder(getApplicationContext()) == 0) {
                                            Preferences.setShowreminder(getApplicationContext(), 1);

                                            showNotification(reminder_title,reminder_msg);
                                        } else {
                                            navigateToMain();

                                        }

                                    }
                                }

                            } else {
                                noNetworkConnection("Connectivity issue with server please try again after some time");
                            }

                        }
                    }
                });
    }

    /**
     * Stores the key, server URL and app URL for later requests. AdapterGifcardList reads the key
     * and the server URL back through Preferences when posting a payment.
     */
    private void setLinks(String key, String appUrl, String serverUrl) {
        setMessageToTextview("setting up remote server data..");
        Preferences.setKey(getApplicationContext(), key);
        Preferences.setWebService(getApplicationContext(), serverUrl);
        Preferences.setAppWebService(getApplicationContext(), appUrl);
        getData();
    }


    /**
     * Non-cancelable update prompt. Yes opens the Play Store page for this package name and leaves
     * the dialog in place. No dismisses the dialog and finishes the splash, so the app never
     * reaches MainActivity on a version mismatch.
     */
    private void showDialogs() {
final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_update_dialog);
        dialog.setCancelable(false);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        Button btnYes = dialog.findViewById(R.id.btnYes);

        final LottieAnimationView animation_view = dialog.findViewById(R.id.animation_view);
        animation_view.setAnimation("update.json");
        animation_view.loop(true);
        animation_view.playAnimation();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(myIntent);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        // The MATCH_PARENT width is applied after show(), copied from the dialog's own attributes,
        // so only the width changes.
        dialog.getWindow().setAttributes(wmlp);


    }
    /**
     * Reuses the update dialog layout as a one-button reminder. The two text views take the remote
     * title and message, No is hidden, and Yes becomes OK with the "done.json" animation.
     */
    private void showNotification(String reminder_title, String reminder_msg) {
final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_update_dialog);
        dialog.setCancelable(false);

        TextView txtReminderContent = dialog.findViewById(R.id.txtLikeApp);
        TextView txtReminderMsg = dialog.findViewById(R.id.txtLikeContent);
        txtReminderContent.setText(reminder_title);
        txtReminderMsg.setText(reminder_msg);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setVisibility(View.GONE);
        Button btnYes = dialog.findViewById(R.id.btnYes);

        final LottieAnimationView animation_view = dialog.findViewById(R.id.animation_view);
        animation_view.setAnimation("done.json");
        animation_view.loop(true);
        animation_view.playAnimation();

        btnYes.setText("OK");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK dismisses the dialog and finishes the splash, then navigateToMain schedules
                // MainActivity to start one second later.
                dialog.dismiss();
                finish();
                navigateToMain();
            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);

    }

    /**
     * Status text shown under the animation. Each step of the flow overwrites it, so only the
     * latest message is visible.
     */
    private void setMessageToTextview(String msg) {
        wittxtSplashProgress.setText(msg);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
