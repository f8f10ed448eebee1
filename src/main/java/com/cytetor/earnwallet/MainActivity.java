/*
 * Builds the home grid and sends each tile to its screen. Four parallel arrays hold, by position,
 * a title, a line, an icon and an activity class, so tile i opens SCREENS[i]. First it sends a
 * logged-out user to the login screen. On the first start of a new calendar day it zeroes the game
 * counters in SessionManager and stores the new day.
 */
package com.cytetor.earnwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cytetor.earnwallet.adapter.AdapterHomeoffers;
import com.cytetor.earnwallet.model.DataHomeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen: a tile for each screen of the app. The first start of a day renews the daily
 * lifelines of the games.
 */
public class MainActivity extends AppCompatActivity implements AdapterHomeoffers.ItemListener {

    /**
     * TITLES, LINES, ICONS and SCREENS are read by the same index and must keep the same length
     * and order. All four have fourteen entries; a shorter one would throw
     * ArrayIndexOutOfBoundsException in the loop or in onItemClick.
     */
    private static final String[] TITLES = {"Spin Wheel", "Lucky Spin", "Quiz", "Number Game",
            "Scratch Cards", "Shopping", "Rewards", "Refer and Earn", "Wallet History",
            "Payment History", "Notifications", "More Apps", "Enquiries", "Profile"};
    private static final String[] LINES = {"Spin and win coins", "Pick a number, win 50 coins",
            "Answer five questions", "Play 2048, find scratch cards", "Scratch today's cards",
            "Redeem coins for products", "Redeem coins for gift cards", "Invite friends",
            "Your coins in and out", "Your redeem requests", "News from us", "Our other apps",
            "Your questions and our replies", "Your account"};
    private static final int[] ICONS = {R.drawable.coin, R.drawable.coin, R.drawable.score_5,
            R.drawable.score_3, R.drawable.coin, R.drawable.placeholder, R.drawable.placeholder,
            R.mipmap.ic_launcher, R.drawable.coin, R.drawable.score_4, R.mipmap.ic_launcher,
            R.mipmap.ic_launcher, R.drawable.placeholder, R.drawable.lock};
    private static final Class<?>[] SCREENS = {SpeenWheelActivity.class, LuckySpeenWheelActivity.class,
            QuizActivity.class, NumberGameActivity.class, ScratchcardsActivity.class,
            ShoppingActivity.class, RewardActivity.class, ReferActivity.class, WalletActivity.class,
            PaymentHistoryActivity.class, NotificationActivity.class, MoreappsActivity.class,
            EnquiryActivity.class, ProfileActivity.class};

    private SessionManager session;
    private final ArrayList<DataHomeModel> tiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());
        if (!session.isLoggedIn()) {
            logoutUser();
            // Returning here stops the grid from being built on a screen that is closing.
            return;
        }

        // The day is compared as a yyyy-MM-dd string in the device's time zone. Any difference
        // from the stored string, including a clock set back, counts as a new day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (!today.equals(session.getTodayDate())) {
            session.setQuiz(0);
            session.setSpin(0);
            session.setSpinLimit(0);
            session.setLuckySpin(0);
            session.setScratchCard(0);
            session.setNumberGame(0);
            // The date is stored last, so if a reset stops partway, the date stays old and the
            // reset runs again on the next start.
            session.setTodayDate(today);
        }

        for (int i = 0; i < TITLES.length; i++) {
            tiles.add(new DataHomeModel(TITLES[i], LINES[i], ICONS[i], R.drawable.round_green_background));
        }
        RecyclerView list = findViewById(R.id.home_list);
        // Two columns; the fourteen tiles fill seven rows.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new AdapterHomeoffers(this, tiles, this));
    }

    @Override
    public void onItemClick(DataHomeModel item) {
        // DataHomeModel does not override equals, so indexOf finds the very object this screen
        // added, and its position picks the SCREENS entry. An object that is not in tiles gives -1
        // and throws.
        startActivity(new Intent(getApplicationContext(), SCREENS[tiles.indexOf(item)]));
    }

    /**
     * Clears the login flag and replaces this screen with LoginActivity; finish() keeps Back from
     * returning here.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
