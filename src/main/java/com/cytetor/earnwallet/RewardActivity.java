package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterGifcardList;
import com.cytetor.earnwallet.model.DataGiftcards;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gift cards that coins can be redeemed for.
 */
public class RewardActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.PM_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataGiftcards> cards = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataGiftcards card = new DataGiftcards();
            card.pm_id = row.getString("pm_id");
            card.pm_name = row.getString("pm_name");
            card.pm_image = row.getString("pm_image");
            card.pm_value = row.getString("pm_value");
            card.pm_valuetype = row.getString("pm_valuetype");
            card.pm_needcoins = row.getString("pm_needcoins");
            card.pm_extracoins = row.getString("pm_extracoins");
            card.is_redeem = row.getString("is_redeem");
            cards.add(card);
        }
        setAdapter(new AdapterGifcardList(this, cards, this));
    }
}
