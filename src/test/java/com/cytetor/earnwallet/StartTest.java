/*
 * Robolectric tests of the splash screen's start-up. Each test launches WitSplashActivity from the
 * package's launcher intent, after changing the config that EarnWalletTest's stub server will
 * serve, and checks where the splash goes. It can go on to MainActivity, stop on the update
 * dialog, show the reminder, or offer retry after a failed fetch or with no network. The stub
 * FirebaseRemoteConfig takes its address from a system property, which the failed-fetch test
 * repoints.
 */
package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.cytetor.earnwallet.utils.Preferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends EarnWalletTest {

    /**
     * Passes the launcher intent so the activity gets the same intent as on a real start; setup()
     * takes it through create and resume and makes it visible.
     */
    private WitSplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WitSplashActivity.class, intent).setup().get();
    }

    @Test
    public void startStoresTheServerLinksAndOpensHomeWhichAsksANewUserToLogIn() {
        WitSplashActivity splash = launch();
        next(MainActivity.class);
        // This is read after next(...), so the progress text checked is the one left once the
        // splash has moved on.
        assertEquals("Starting application..",
                ((TextView) splash.findViewById(R.id.wittxt_splash_progress)).getText().toString());
        assertTrue(splash.isFinishing());
        // The key and both addresses come from the served config and are kept in Preferences; the
        // apps address is the web service address with "apps/" appended.
        assertEquals(server.config.get("KEY"), Preferences.getKey(app));
        assertEquals(server.base(), Preferences.getWebService(app));
        assertEquals(server.base() + "apps/", Preferences.getAppWebService(app));
        // A new user has nothing stored for login, so the home screen goes on to LoginActivity.
        next(LoginActivity.class);
    }

    @Test
    public void anotherVersionAsksForTheUpdate() {
        // An APP_VERSION other than the app's own makes the splash stop on the update dialog
        // instead of going on.
        server.config.put("APP_VERSION", "2.0");
        WitSplashActivity splash = launch();
        waitForDialog("A new version is available");

        // Yes opens the app's Play Store page through an ACTION_VIEW intent; the dialog stays
        // open, as the click on No that follows needs it.
        clickInDialog(R.id.btnYes);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.cytetor.earnwallet", store.getDataString());
        clickInDialog(R.id.btnNo);
        assertTrue(splash.isFinishing());
        // The key is still empty, so the config values are not stored when the update dialog stops
        // the start.
        assertEquals("", Preferences.getKey(app));
    }

    @Test
    public void theReminderShowsOnce() {
        // IS_REMINDER makes the splash show a dialog titled REMINDER_TITLE and worded with
        // REMINDER_MSG before going on.
        server.config.put("IS_REMINDER", "true");
        launch();
        assertTrue(waitForDialog(server.config.get("REMINDER_TITLE")).contains(server.config.get("REMINDER_MSG")));
        clickInDialog(R.id.btnYes);
        started(MainActivity.class);

        // The second launch reaches MainActivity without any click on the reminder, which is how
        // the test checks that it shows once.
        launch();
        started(MainActivity.class);
    }

    @Test
    public void aFailedFetchOffersRetryWhichGoesOnOnceTheConfigIsServed() {
        // Nothing is expected to listen on port 1, so the fetch fails and the splash offers retry.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, "http://127.0.0.1:1/remote-config");
        WitSplashActivity splash = launch();
        View retry = splash.findViewById(R.id.btn_retry);
        // The stub fetches on its own thread, so the test waits for the button rather than
        // checking it at once.
        until("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Connectivity issue with server please try again after some time",
                ((TextView) splash.findViewById(R.id.wittxt_splash_progress)).getText().toString());

        // The stub reads the property on every fetch, so repointing it before the click lets the
        // retried fetch reach the stub server.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.base() + "remote-config");
        retry.performClick();
        started(MainActivity.class);
    }

    @Test
    public void withoutNetworkRetryGoesOnOnceTheNetworkIsBack() {
        // The original mobile NetworkInfo is kept so that it can be put back after the test marks
        // the network disconnected.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        WitSplashActivity splash = launch();
        TextView status = splash.findViewById(R.id.wittxt_splash_progress);
        View retry = splash.findViewById(R.id.btn_retry);
        // This is checked right after launch with no waiting, because the network check happens
        // during start-up, before any fetch.
        assertEquals("No internet connection! Please connect your device with internet and retry.", status.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        retry.performClick();
        started(MainActivity.class);
        // Once the retry goes through, the button is hidden again.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
