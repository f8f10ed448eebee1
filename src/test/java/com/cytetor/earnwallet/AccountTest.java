/*
 * Checks login, the home tiles, the daily counter reset and the profile screen. Each test drives
 * activities under Robolectric against the stub server, then reads back SessionManager or the
 * server's rows. Most tests start from login(), which signs Asha in through the login screen and
 * returns the MainActivity it starts.
 */
package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cytetor.earnwallet.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class AccountTest extends EarnWalletTest {

    @Test
    public void logInStartsTheSessionFromTheServersReply() {
        // The session fields below come from the stub server's user row for Asha, whose id is
        // ASHA.
        login();
        SessionManager session = new SessionManager(app);
        assertTrue(session.isLoggedIn());
        assertEquals("Asha Rao", session.getUserDetails().get(SessionManager.KEY_NAME));
        assertEquals("9000000001", session.getUserDetails().get(SessionManager.KEY_MOBILE));
        assertEquals(ASHA, session.getUSERID());
    }

    @Test
    public void logInIsRefusedWithTheServersMessageOrAnEmptyField() {
        // Seeds the same key and web service base that login() stores, so the login request
        // reaches the stub server.
        Preferences.setKey(app, server.config.get("KEY"));
        Preferences.setWebService(app, server.base());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the screen answers with a snackbar.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Fields are empty !", snackbarText(login));

        ((EditText) login.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password brings the server's own message in a dialog, and neither a session nor
        // a new screen follows.
        waitForDialog("Wrong email or password.");
        assertFalse(new SessionManager(app).isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void everyHomeTileOpensItsScreen() {
        MainActivity home = login();
        String[] titles = {"Spin Wheel", "Lucky Spin", "Quiz", "Number Game", "Scratch Cards", "Shopping",
                "Rewards", "Refer and Earn", "Wallet History", "Payment History", "Notifications",
                "More Apps", "Enquiries", "Profile"};
        Class<?>[] screens = {SpeenWheelActivity.class, LuckySpeenWheelActivity.class, QuizActivity.class,
                NumberGameActivity.class, ScratchcardsActivity.class, ShoppingActivity.class, RewardActivity.class,
                ReferActivity.class, WalletActivity.class, PaymentHistoryActivity.class,
                NotificationActivity.class, MoreappsActivity.class, EnquiryActivity.class, ProfileActivity.class};
        // titles and screens are parallel arrays, so entry i of each must name the same tile.
        // getNextStartedActivity removes the intent it returns, so each check sees only its own
        // click.
        for (int i = 0; i < titles.length; i++) {
            clickTile(home, titles[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNewDayRenewsTheDailyCounters() {
        SessionManager session = new SessionManager(app);
        // The counters are set under an old date. If login's MainActivity did not reset them,
        // their sum would be 12+70+2+20+5+10 = 119 instead of 0.
        session.setTodayDate("2020-01-01");
        session.setQuiz(12);
        session.setSpin(70);
        session.setSpinLimit(2);
        session.setLuckySpin(20);
        session.setScratchCard(5);
        session.setNumberGame(10);
        login();
        assertEquals(0, session.getQuiz() + session.getSpin() + session.getSpinLimit() + session.getLuckySpin()
                + session.getScratchCard() + session.getNumberGame());
        // The stored date must become today's, in the same yyyy-MM-dd form.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), session.getTodayDate());

        // On the same day a second MainActivity leaves the counters alone, so the 3 set here
        // survives.
        session.setQuiz(3);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, session.getQuiz());
    }

    @Test
    public void profileChangesThePasswordOnTheServer() throws Exception {
        ProfileActivity profile = open("Profile", ProfileActivity.class);
        assertEquals("asha@example.com", ((EditText) profile.findViewById(R.id.email)).getText().toString());
        profile.findViewById(R.id.updateInfoBtn).performClick();
        // Clicking update with the new password empty gives the same snackbar as the login screen.
        assertEquals("Fields are empty !", snackbarText(profile));

        ((EditText) profile.findViewById(R.id.new_password)).setText("n3w-pass");
        profile.findViewById(R.id.updateInfoBtn).performClick();
        waitForDialog("Updated Your New Password");
        // The stub server's users row must now hold the new password.
        assertEquals("n3w-pass", server.rows("users", "id", ASHA).get(0).getString("password"));
    }

    @Test
    public void profileMenuLogsOutAndOpensHomeAndHowItWorks() {
        ProfileActivity profile = open("Profile", ProfileActivity.class);
        // Each menu item is sent straight to onOptionsItemSelected, and the following check waits
        // for or reads the intent that item produced.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        started(MainActivity.class);
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_howitwork));
        HowitworkActivity howitwork = next(HowitworkActivity.class);
        // The page URL is the server base followed by howitwork.html.
        assertEquals(server.base() + "howitwork.html",
                shadowOf((android.webkit.WebView) howitwork.findViewById(R.id.howitworkWebView)).getLastLoadedUrl());
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Logout must start the login screen, clear the session and finish the profile screen.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        started(LoginActivity.class);
        assertFalse(new SessionManager(app).isLoggedIn());
        assertTrue(profile.isFinishing());
    }
}
