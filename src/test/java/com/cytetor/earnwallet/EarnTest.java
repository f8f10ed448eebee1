/*
 * Plays each earning screen the way a user would and checks that the coins shown in its dialogs
 * match what the stub server adds to Asha's START balance. The spin helper presses play, waits for
 * a win or loss dialog, then reads the wheel's final angle to learn which segment it landed on.
 * Daily limits are forced by setting SessionManager counters before a screen opens, which must
 * then show its locked dialog.
 */
package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cooltechworks.views.ScratchTextView;
import com.cytetor.earnwallet.model.DataQuizQuestion;
import com.cytetor.earnwallet.utils.DataBaseHandler;

import rubikstudio.library.model.LuckyItem;

import earnwallet.server.AppLauncher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EarnTest extends EarnWalletTest {
    /**
     * Asha's seeded balance; each test adds the rewards it expects the server to have paid to this
     * base.
     */
    private static final int START = 520;

    private static int coins(String text) {
        // Finds the first number followed by " Coins": "You Earn 18 Coins" gives 18. With no such
        // number it fails, using the whole text as the message.
        Matcher m = Pattern.compile("(\\d+) Coins").matcher(text);
        assertTrue(text, m.find());
        return Integer.parseInt(m.group(1));
    }

    /**
     * Closes the last result, spins once until a dialog says the outcome, and returns the text of
     * the segment that the wheel stopped on under its top pointer.
     */
    private static String spin(Activity screen, List<LuckyItem> segments, String win, String loss) {
        // The previous outcome dialog is closed first, so the wait below is meant to be met only
        // by this spin's result.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        screen.findViewById(R.id.play).performClick();
        until("the wheel to stop", () -> AppLauncher.dialogText().contains(win) || AppLauncher.dialogText().contains(loss));
        // Maps the negated rotation into 0 to 360 degrees, because rotation is unbounded and may
        // be negative. For a rotation of 1000, -1000 % 360 = -280, and (-280 + 360) % 360 = 80.
        float turned = ((-screen.findViewById(R.id.luckyWheel).getRotation() % 360f) + 360f) % 360f;
        // Each segment covers 360 / size degrees. With 8 segments each spans 45 degrees, so 80
        // degrees falls in index 1.
        return segments.get((int) (turned / (360f / segments.size()))).text;
    }

    @Test
    public void theSpinWheelPaysTheValueItStopsOnAndStopsWhenTheLivesAreUsed() {
        SpeenWheelActivity wheel = open("Spin Wheel", SpeenWheelActivity.class);
        assertEquals("10", ((TextView) wheel.findViewById(R.id.lifenum)).getText().toString());
        SessionManager session = new SessionManager(app);
        // A duration scale of 0 makes the wheel's animators end at once, so each spin settles
        // without real waiting.
        ValueAnimator.setDurationScale(0);
        int balance = START;
        String shown = "0";
        // Spins until the wheel lands on a nonzero prize, with 300 spins as the cap that ends the
        // loop.
        for (int spins = 0; spins < 300 && shown.equals("0"); spins++) {
            // Resetting the counter before every spin keeps lives available and lets the check
            // below prove that one spin adds exactly one.
            session.setSpin(0);
            shown = spin(wheel, wheel.data, "You Earn", "OOPS,You are Failed");
            // A "0" segment must bring the loss dialog and pay nothing. Any other segment must pay
            // its own number, which is added to the expected balance.
            if (shown.equals("0")) {
                assertTrue(AppLauncher.dialogText().contains("OOPS,You are Failed"));
            } else {
                assertEquals(Integer.parseInt(shown), coins(AppLauncher.dialogText()));
                balance += Integer.parseInt(shown);
            }
            assertEquals(balance, server.balance(ASHA));
            assertEquals(1, session.getSpin());
        }

        // The dialog's button reopens the spin screen and finishes this one.
        clickInDialog(R.id.getTxt);
        SpeenWheelActivity again = next(SpeenWheelActivity.class);
        assertTrue(wheel.isFinishing());

        // With all ten spins used, play must do nothing: after five idle seconds the counter is
        // still 10 and no dialog shows.
        session.setSpin(10);
        again.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10, session.getSpin());
        assertEquals("", AppLauncher.dialogText());
    }

    @Test
    public void spinLifelinesRefillOnceAndThenTheDayIsLocked() {
        MainActivity home = login();
        SessionManager session = new SessionManager(app);
        // Ten used spins plus today's date with "ok", saved by setTodayDateOk under the SpinWin
        // name, make the screen offer a refill of ten lifelines.
        session.setSpin(10);
        session.setTodayDateOk(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "ok", "SpinWin");
        clickTile(home, "Spin Wheel");
        next(SpeenWheelActivity.class);
        waitForDialog("New 10 Lifeline Added");
        clickInDialog(R.id.getTxt);
        assertEquals("10", ((TextView) next(SpeenWheelActivity.class).findViewById(R.id.lifenum)).getText().toString());

        // After that refill, ten used spins bring the locked dialog instead, and its button
        // returns to the home screen.
        session.setSpin(10);
        Robolectric.buildActivity(SpeenWheelActivity.class).setup();
        Dialog lock = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.nameTxtt) != null && "Your today Earning Rounds is Finished !!!".equals(
                ((TextView) d.findViewById(R.id.nameTxtt)).getText().toString())).findFirst().get();
        lock.findViewById(R.id.getTxt).performClick();
        started(MainActivity.class);
    }

    @Test
    public void theLuckySpinPaysFiftyOnTheChosenNumberAndLocksAfterTwenty() {
        LuckySpeenWheelActivity lucky = open("Lucky Spin", LuckySpeenWheelActivity.class);
        // Pressing play before a number is chosen gives a snackbar and does not count a lucky
        // spin.
        lucky.findViewById(R.id.play).performClick();
        assertEquals("Please Choose any Number First", snackbarText(lucky));
        assertEquals(0, new SessionManager(app).getLuckySpin());

        lucky.findViewById(R.id.chooseNumber).performClick();
        GridView numbers = (GridView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Waits until all 13 numbers are laid out; the one at position 12 carries 60.
        until("the numbers", () -> numbers.getChildCount() == 13);
        numbers.performItemClick(numbers.getChildAt(12), 12, 12);
        assertEquals("60", ((TextView) lucky.findViewById(R.id.chooseNumber)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ValueAnimator.setDurationScale(0);
        String shown = "";
        // Spins until the wheel stops on 60, capped at 300 spins. A spin must win exactly when it
        // lands on 60, and only that spin adds 50 coins, so the loop ends after its single win.
        for (int spins = 0; spins < 300 && !shown.equals("60"); spins++) {
            shown = spin(lucky, lucky.data, "WOW,You are Lucky", "OOPS,You are Not Lucky");
            assertEquals(shown.equals("60"), AppLauncher.dialogText().contains("WOW,You are Lucky"));
            assertEquals(shown.equals("60") ? START + 50 : START, server.balance(ASHA));
        }
        assertEquals(50, coins(AppLauncher.dialogText()));

        // A count of 20 still allows one more spin, which raises it to 21; a newly opened lucky
        // screen then shows the locked dialog.
        new SessionManager(app).setLuckySpin(20);
        spin(lucky, lucky.data, "WOW,You are Lucky", "OOPS,You are Not Lucky");
        assertEquals(21, new SessionManager(app).getLuckySpin());
        Robolectric.buildActivity(LuckySpeenWheelActivity.class).setup();
        waitForDialog("Your today Lucky Spin Lifeline is Finished !!!");
    }

    @Test
    public void aQuizRoundAsksFiveQuestionsCountsNoAnswerAsWrongAndPaysForTheScore() {
        QuizActivity quiz = open("Quiz", QuizActivity.class);
        Set<String> asked = new HashSet<>();
        List<DataQuizQuestion> questions = new DataBaseHandler(app).getAllQuestions();
        for (int n = 1; n <= 5; n++) {
            assertEquals(String.valueOf(n), ((TextView) quiz.findViewById(R.id.num1)).getText().toString());
            String question = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
            asked.add(question);
            // Each shown question's answer is looked up by its text in the app's question
            // database.
            String answer = questions.stream().filter(q -> q.getQuestion().equals(question)).findFirst().get().getAnswer();
            for (int id : new int[]{R.id.radio0, R.id.radio1, R.id.radio2}) {
                RadioButton option = quiz.findViewById(id);
                // The first question gets no answer and the other four get the right option, so
                // the score of 4 proves that a blank counts as wrong.
                if (n > 1 && option.getText().toString().equals(answer)) {
                    option.performClick();
                }
            }
            quiz.findViewById(R.id.button1).performClick();
        }
        assertEquals(5, asked.size());
        QuizResultActivity result = next(QuizResultActivity.class);
        assertEquals("4", ((TextView) result.findViewById(R.id.score)).getText().toString());
        // A score of 4 pays 18 coins, the same as pay[4] in the next test.
        assertEquals(18, coins(waitForDialog("You Earn")));
        assertEquals(START + 18, server.balance(ASHA));
    }

    @Test
    public void theQuizScoreGivesItsCoinsOnceNoneForZeroAndTheDayLocksAfterTwelveRounds() throws Exception {
        login();
        // pay[score] is the coin reward for that score, from 0 for a score of 0 up to 20 for 5.
        int[] pay = {0, 5, 8, 14, 18, 20};
        int balance = START;
        // Scores run from 5 down to 0, each on a new result screen passed through the "score"
        // extra: six rounds in all.
        for (int score = 5; score >= 0; score--) {
            ActivityController<QuizResultActivity> result = Robolectric.buildActivity(QuizResultActivity.class,
                    new android.content.Intent(app, QuizResultActivity.class).putExtra("score", score)).setup();
            if (score == 0) {
                waitForDialog("OOPS,Your all Answer's is Wrong");
            } else {
                assertEquals(pay[score], coins(waitForDialog("You Earn")));
                ShadowDialog.getLatestDialog().dismiss();
            }
            balance += pay[score];
            assertEquals(balance, server.balance(ASHA));
            if (score == 5) {
                // Recreating the score-5 screen must not pay again. The one-second sleep gives any
                // repeated request time to reach the server before the balance is compared, and
                // the quiz counter stays at 1.
                result.recreate();
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(balance, server.balance(ASHA));
                assertEquals(1, new SessionManager(app).getQuiz());
            }
        }
        assertEquals(6, new SessionManager(app).getQuiz());

        // At twelve rounds the quiz screen opens with the locked dialog.
        new SessionManager(app).setQuiz(12);
        Robolectric.buildActivity(QuizActivity.class).setup();
        waitForDialog("Your today Earning Lifeline is Finished !!!");
    }

    @Test
    public void theNumberGameDealsAScratchCardEvery240TouchesAndLocksAfterTenOrMore() throws Exception {
        MainActivity home = login();
        // Starting from 9 games, each dealt card adds one, so after two cards the counter reads
        // 11.
        new SessionManager(app).setNumberGame(9);
        clickTile(home, "Number Game");
        NumberGameActivity game = next(NumberGameActivity.class);
        WebView board = game.findViewById(R.id.mainWebView);
        // The board is the bundled 2048 page, loaded from the app's assets, which must exist.
        assertTrue(shadowOf(board).getLastLoadedUrl().startsWith("file:///android_asset/2048/index.html"));
        assertTrue(game.getAssets().list("2048").length > 0);

        long t = SystemClock.uptimeMillis();
        int balance = START;
        for (int cards = 1; cards <= 2; cards++) {
            // No dialog may show during a card's first 239 moves; the 240th deals the card, so 480
            // moves give two cards.
            for (int touch = 1; touch <= 240; touch++) {
                assertEquals("", AppLauncher.dialogText());
                board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
            }
            ScratchTextView card = ShadowDialog.getLatestDialog().findViewById(R.id.scratch_view);
            int reward = coins(card.getText().toString());
            // A card's prize lies between 3 and 7 coins.
            assertTrue(reward >= 3 && reward <= 7);
            // Scratching the whole card reveals it; the win dialog must repeat the prize, and the
            // server must add it.
            wipe(card);
            assertEquals(reward, coins(waitForDialog("You Earn")));
            balance += reward;
            assertEquals(balance, server.balance(ASHA));
            if (cards == 1) {
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        assertEquals(11, new SessionManager(app).getNumberGame());

        // Eleven games is ten or more, so a new game screen opens locked.
        Robolectric.buildActivity(NumberGameActivity.class).setup();
        waitForDialog("Your today Earning Lifeline is Finished !!!");
    }

    @Test
    public void aScratchedCardPaysItsCoinsAndThenShowsThemTillItsRowServesAnotherCard() throws Exception {
        ScratchcardsActivity screen = open("Scratch Cards", ScratchcardsActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        ScratchTextView card = row(list, 0).findViewById(R.id.scratch_view);
        assertEquals(5, list.getAdapter().getItemCount());
        // The first card's text already holds its prize before it is scratched.
        int reward = coins(card.getText().toString());
        wipe(card);
        assertEquals(reward, coins(waitForDialog("ScratchCard 1")));
        assertEquals(START + reward, server.balance(ASHA));
        // The scratched card's row on the server becomes active "1".
        JSONObject scratched = server.rows("scratchcards", "id", "1").get(0);
        assertEquals("1", scratched.getString("active"));

        // The dialog's button reopens the screen, where card 1 now shows its prize in textView2
        // with the scratch layer hidden.
        clickInDialog(R.id.getTxt);
        RecyclerView again = next(ScratchcardsActivity.class).findViewById(R.id.list);
        View shown = row(again, 0);
        assertNotEquals(View.VISIBLE, shown.findViewById(R.id.scratch_view).getVisibility());
        assertEquals(String.valueOf(reward), ((TextView) shown.findViewById(R.id.textView2)).getText().toString());

        // Rebinding row 0's holder to position 1, an unscratched card, must bring the scratch
        // layer back and hide the prize layout, so a recycled row keeps no other card's state.
        again.getAdapter().bindViewHolder(again.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.scratch_view).getVisibility());
        assertNotEquals(View.VISIBLE, shown.findViewById(R.id.relativeLayout).getVisibility());
    }
}
