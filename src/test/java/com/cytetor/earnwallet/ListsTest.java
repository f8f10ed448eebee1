/*
 * Opens each list screen against the stub server's seed data and waits for a text that shows the
 * list has loaded. It then checks that the entries appear in the expected order, and covers a
 * wrong key and an unreachable server.
 */
package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cytetor.earnwallet.utils.Preferences;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ListsTest extends EarnWalletTest {

    /**
     * Checks each neighbouring pair by first occurrence: for parts a, b, c it asserts a before b,
     * then b before c.
     */
    private static void assertInOrder(String text, String... parts) {
        for (int i = 1; i < parts.length; i++) {
            assertTrue(parts[i - 1] + " before " + parts[i], text.indexOf(parts[i - 1]) < text.indexOf(parts[i]));
        }
    }

    @Test
    public void walletHistoryShowsTheEntriesNewestFirst() {
        // Waits for the oldest entry first, so the whole list has loaded; the 120-coin quiz
        // earning must then precede the 200-coin referral and the offer.
        String text = shown(open("Wallet History", WalletActivity.class), "Welcome bonus");
        assertInOrder(text, "Coins: 120", "Earn", "PlayQuiz", "Coins: 200", "Refer", "Ravi Kumar joined with your code",
                "Offer", "Welcome bonus");
    }

    @Test
    public void paymentHistoryShowsTheRedeemRequestsWithTheirStatus() {
        login();
        // A redeem request is posted straight to the Payment API with JSONParser, and the server
        // answers success "1".
        assertEquals("1", new JSONParser().makeHttpRequest(server.base() + "Api/Payment", "POST", Arrays.asList(
                new BasicNameValuePair("key", server.config.get("KEY")), new BasicNameValuePair("user_id", ASHA),
                new BasicNameValuePair("p_type", "giftcard"), new BasicNameValuePair("type", "Book store gift card"),
                new BasicNameValuePair("amount", "400"), new BasicNameValuePair("amountvalue", "100"),
                new BasicNameValuePair("amountvalue_type", "INR"))).optString("success"));
        // The history screen opens directly and must show the request as pending, with its INR
        // amount after it.
        String text = shown(Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get(), "Pending");
        assertInOrder(text, "Book store gift card", "Coins: 400", "Pending", "INR 100");
    }

    @Test
    public void notificationsShowTheServersNotices() {
        String text = shown(open("Notifications", NotificationActivity.class), "New quiz questions");
        assertInOrder(text, "Gift cards restocked", "2026-12-12 08:00:00", "New quiz questions");
    }

    @Test
    public void moreAppsComeFromTheAppWebServiceAndOpenTheirStorePage() {
        MoreappsActivity apps = open("More Apps", MoreappsActivity.class);
        // Name, downloads and description must follow in that order; install then opens the Play
        // Store details URL for the app's package.
        assertInOrder(shown(apps, "Quick Notes"), "Quick Notes", "Downloads: 10000+", "Write things down in a tap.");
        apps.findViewById(R.id.installBtn).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.cytetor.notes", store.getDataString());
    }

    @Test
    public void enquiriesShowTheRepliesThatCame() {
        EnquiryActivity enquiries = open("Enquiries", EnquiryActivity.class);
        String text = shown(enquiries, "Redeem request");
        assertInOrder(text, "Quiz", "Can I play more than twelve rounds?", "Redeem request",
                "When will my gift card arrive?", "Within two working days.");
        ListView list = enquiries.findViewById(R.id.enquiry_list);
        // The first enquiry has no reply, so its reply view stays hidden; the second has one and
        // shows it.
        assertFalse(list.getChildAt(0).findViewById(R.id.replyview).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.replyview).isShown());
    }

    @Test
    public void aListShowsTheServersRefusalOfAWrongKeyAndSaysWhenNoReplyCame() {
        login();
        // A key the server rejects brings the server's own error in a dialog.
        Preferences.setKey(app, "stale-key");
        Robolectric.buildActivity(WalletActivity.class).setup();
        waitForDialog("Invalid request key.");

        // Nothing answers on port 1 of the loopback address, so no reply comes and the screen says
        // so.
        Preferences.setWebService(app, "http://127.0.0.1:1/");
        Robolectric.buildActivity(WalletActivity.class).setup();
        waitForDialog("Unable to retrieve any data from server.");
    }
}
