package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterScratchList;
import com.cytetor.earnwallet.model.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's scratch cards for the day; a scratched card shows the coins it paid.
 */
public class ScratchcardsActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.SCRATCHCARD_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataModel> cards = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataModel card = new DataModel();
            card.id = row.getInt("id");
            card.active = row.getString("active");
            card.coin = row.getString("coin");
            cards.add(card);
        }
        setAdapter(new AdapterScratchList(this, cards, this));
    }
}
