/*
 * Fetches the redeemable gift cards through ServerListActivity, copies eight string fields of each
 * row into a DataGiftcards, and shows them with AdapterGifcardList.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterGifcardList;
import com.cytetor.earnwallet.model.DataGiftcards;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gift cards that coins can be redeemed for.
 */
public class RewardActivity extends ServerListActivity<DataGiftcards> {

    @Override
    protected String path() {
        return Constant.PM_PATH;
    }

    @Override
    protected DataGiftcards row(JSONObject row) throws JSONException {
        DataGiftcards card = new DataGiftcards();
        card.pm_id = row.getString("pm_id");
        card.pm_name = row.getString("pm_name");
        card.pm_image = row.getString("pm_image");
        card.pm_value = row.getString("pm_value");
        card.pm_valuetype = row.getString("pm_valuetype");
        card.pm_needcoins = row.getString("pm_needcoins");
        card.pm_extracoins = row.getString("pm_extracoins");
        // is_redeem is copied as the server sends it; this screen computes nothing from the coin
        // values.
        card.is_redeem = row.getString("is_redeem");
        return card;
    }

    @Override
    protected void show(ArrayList<DataGiftcards> rows) {
        // The activity is also passed as the adapter's third argument, in addition to the context.
        setAdapter(new AdapterGifcardList(this, rows, this));
    }
}
