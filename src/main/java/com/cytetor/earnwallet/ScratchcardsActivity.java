/*
 * Fetches the scratch cards through ServerListActivity, keeps each row's id, active flag and coins
 * in a DataModel, and shows them with AdapterScratchList.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterScratchList;
import com.cytetor.earnwallet.model.DataModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's scratch cards for the day; a scratched card shows the coins it paid.
 */
public class ScratchcardsActivity extends ServerListActivity<DataModel> {

    @Override
    protected String path() {
        return Constant.SCRATCHCARD_PATH;
    }

    @Override
    protected DataModel row(JSONObject row) throws JSONException {
        DataModel card = new DataModel();
        // The id is read with getInt, so a value that isn't numeric throws, and then no card is
        // shown.
        card.id = row.getInt("id");
        card.active = row.getString("active");
        card.coin = row.getString("coin");
        return card;
    }

    @Override
    protected void show(ArrayList<DataModel> rows) {
        setAdapter(new AdapterScratchList(this, rows, this));
    }
}
