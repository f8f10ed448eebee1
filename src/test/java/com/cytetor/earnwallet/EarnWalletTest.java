package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytetor.earnwallet.utils.Preferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import earnwallet.server.AppLauncher;
import earnwallet.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stub server, reset to its seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class EarnWalletTest {
    static final String ASHA = "1";
    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        } else {
            server.reset();
        }
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.base() + "remote-config");
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in as Asha (520 coins) through the login screen, with the links the splash stores. */
    protected MainActivity login() {
        Preferences.setKey(app, server.config.get("KEY"));
        Preferences.setWebService(app, server.config.get("SERVER_URL"));
        Preferences.setAppWebService(app, server.config.get("APP_URL"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("asha123");
        login.findViewById(R.id.loginBtn).performClick();
        return next(MainActivity.class);
    }

    /** Logs in and opens the screen through its tile on the home screen. */
    protected <T extends Activity> T open(String tile, Class<T> screen) {
        clickTile(login(), tile);
        return next(screen);
    }

    protected static void clickTile(MainActivity home, String title) {
        RecyclerView tiles = home.findViewById(R.id.home_list);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i);
            if (((TextView) tile.findViewById(R.id.textView)).getText().toString().equals(title)) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("No tile " + title);
    }

    /** The list's row at the position, once it is laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the app to start an activity, which must be of the class. */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent intent = AppLauncher.nextStarted(20000);
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app to start an activity of the class, and creates it as Android would. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    protected static void until(String what, BooleanSupplier condition) {
        AppLauncher.until(what, condition);
    }

    protected static String waitForDialog(String expected) {
        until("a dialog with " + expected, () -> AppLauncher.dialogText().contains(expected));
        return AppLauncher.dialogText();
    }

    /** The screen's texts, once they show the expected one. */
    protected static String shown(Activity screen, String expected) {
        until(expected, () -> AppLauncher.screenText(screen).contains(expected));
        return AppLauncher.screenText(screen);
    }

    protected static String snackbarText(Activity activity) {
        until("a snackbar", () -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Wipes a finger across the whole view, row by row. */
    protected static void wipe(View view) {
        until("the view laid out", () -> view.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        for (int row = 0; row <= 10; row++) {
            float y = view.getHeight() * row / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
    }
}
