/*
 * Redeems a product and a gift card through their screens, then checks the server's balance and
 * payments rows. It also covers the empty shop and a redeem the server refuses, and exercises the
 * refer screen's copy, share and referred-user list. Asha starts with 520 coins, so each redeem's
 * cost shows in the balance left.
 */
package com.cytetor.earnwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RedeemTest extends EarnWalletTest {

    @Test
    public void aProductTheCoinsCoverIsRedeemedOnTheServer() throws Exception {
        ShoppingActivity shop = open("Shopping", ShoppingActivity.class);
        String text = shown(shop, "Steel water bottle");
        assertTrue(text.contains("Now You are able to Redeem Product"));
        SliderLayout slider = shop.findViewById(R.id.banner_slider);
        // The banner slider's first image is served from the server base.
        assertEquals(server.base() + "sharearn.png", slider.getCurrentSlider().getUrl());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.banner_slider_indicator).getVisibility());

        RecyclerView products = shop.findViewById(R.id.product_list);
        // Product 1 costs more than Asha has: it needs 980 coins beyond her 520.
        assertEquals("You need 980 more Coins.", ((TextView) row(products, 1).findViewById(R.id.extraneedcoins)).getText().toString());
        row(products, 0).findViewById(R.id.product_card_Btn).performClick();
        waitForDialog("You have Successfully Withdraw your earned Coins   300");
        clickInDialog(R.id.getTxt);
        started(RewardActivity.class);
        // Redeeming product 0 leaves 520 - 300 = 220 coins and a pending shopping payment of 300.
        assertEquals(220, server.balance(ASHA));
        JSONObject payment = server.rows("payments", "user_id", ASHA).get(0);
        assertEquals("shopping pending 300", payment.getString("type") + " " + payment.getString("status") + " " + payment.getString("coin"));
    }

    @Test
    public void withoutProductsTheShopShowsNoData() {
        JSONArray products = server.table("products");
        // The product rows are emptied on the server before the shop opens, so it has nothing to
        // list.
        while (products.length() > 0) {
            products.remove(0);
        }
        ShoppingActivity shop = open("Shopping", ShoppingActivity.class);
        until("no data", () -> shop.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGiftCardTheCoinsCoverIsRedeemedAndTheCardsShowAgain() throws Exception {
        RewardActivity rewards = open("Rewards", RewardActivity.class);
        String text = shown(rewards, "Book store gift card");
        assertTrue(text.contains("Congratulations..!! Available to Redeem Card."));
        assertTrue(text.contains("More 1480 Coins need to Redeem."));
        RecyclerView cards = rewards.findViewById(R.id.list);
        // Card 1 needs 1480 more coins, so its redeem button is gone.
        assertEquals(View.GONE, row(cards, 1).findViewById(R.id.giftcardBtn).getVisibility());

        row(cards, 0).findViewById(R.id.giftcardBtn).performClick();
        waitForDialog("You have Successfully Withdraw your earned Coins   400");
        clickInDialog(R.id.getTxt);
        // After paying 400 the balance is 120, and the reopened list says card 0 now needs 400 -
        // 120 = 280 more.
        assertTrue(shown(next(RewardActivity.class), "Book store gift card").contains("More 280 Coins need to Redeem."));
        assertEquals(120, server.balance(ASHA));
        assertEquals("Book store gift card", server.rows("payments", "user_id", ASHA).get(0).getString("type"));
    }

    @Test
    public void aRedeemIsRefusedWhenTheCoinsFallShortOnTheServer() throws Exception {
        RewardActivity rewards = open("Rewards", RewardActivity.class);
        shown(rewards, "Book store gift card");
        // This redeem row is added on the server after the list showed 520 coins, so the screen
        // still offers card 0 while the server holds 220.
        server.table("wallet").put(new JSONObject().put("user_id", ASHA).put("coin", "300").put("type", "redeem"));
        row(rewards.findViewById(R.id.list), 0).findViewById(R.id.giftcardBtn).performClick();
        // The server refuses, being 400 - 220 = 180 coins short, and neither a payment row nor a
        // balance change follows.
        until("the server's answer", () -> "You need 180 more coins to redeem this.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(220, server.balance(ASHA));
        assertTrue(server.rows("payments", "user_id", ASHA).isEmpty());
    }

    @Test
    public void referShowsCopiesAndSharesTheCodeAndListsTheReferredUsers() throws Exception {
        // An extra user referred by Asha's mobile, with status 0, joins the seeded referrals.
        server.table("users").put(new JSONObject().put("id", "4").put("name", "Kiran Jain").put("mobile", "9000000004")
                .put("referred_by", "9000000001").put("status", "0").put("created_at", "2026-12-10 10:00:00"));
        ReferActivity refer = open("Refer and Earn", ReferActivity.class);
        // Asha's referral code is her mobile number, which copy puts on the clipboard.
        shown(refer, "9000000001");
        refer.findViewById(R.id.copy).performClick();
        assertEquals("9000000001", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(app.getString(R.string.copy_msg), ShadowToast.getTextOfLatestToast());

        refer.findViewById(R.id.wtsappshare).performClick();
        System.gc(); // the image loads while the collector runs
        Intent whatsapp = earnwallet.server.AppLauncher.nextStarted(20000);
        // The WhatsApp intent carries the code in its text and the image as a content URI of the
        // app's provider. The varying file name after share_image_ is stripped before comparing.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("9000000001"));
        Uri image = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.cytetor.earnwallet.provider/pictures/", image.toString().replaceAll("share_image_.*", ""));

        refer.findViewById(R.id.fbshare).performClick();
        assertEquals("com.facebook.katana", shadowOf(app).getNextStartedActivity().getPackage());
        refer.findViewById(R.id.moreshare).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("9000000001"));
        // From here Robolectric starts only intents that an installed app can handle, so the
        // Facebook share falls back to a toast.
        shadowOf(app).checkActivities(true);
        refer.findViewById(R.id.fbshare).performClick();
        assertEquals("Facebook have not been installed.", ShadowToast.getTextOfLatestToast());

        refer.findViewById(R.id.referlistBtn).performClick();
        ReferDetailActivity list = next(ReferDetailActivity.class);
        String referred = shown(list, "Meena Das");
        // Kiran Jain comes first; Meena Das is the rejected referral, and Ravi Kumar follows her.
        assertTrue(referred.indexOf("Kiran Jain") < referred.indexOf("Meena Das"));
        assertTrue(referred.indexOf("Meena Das") < referred.indexOf("Rejected"));
        assertTrue(referred.indexOf("Rejected") < referred.indexOf("Ravi Kumar"));
        assertTrue(referred.contains("Approved"));

        RecyclerView users = list.findViewById(R.id.list);
        View rejected = row(users, 1);
        // Rebinding the rejected row's holder to position 0, Kiran with status 0, must clear the
        // status text, so a recycled row keeps no old status.
        users.getAdapter().bindViewHolder(users.findViewHolderForAdapterPosition(1), 0);
        assertEquals("", ((TextView) rejected.findViewById(R.id.textStatus)).getText().toString());
    }
}
