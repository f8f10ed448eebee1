package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterWallet;
import com.cytetor.earnwallet.model.DataWallet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's wallet entries, newest first.
 */
public class WalletActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.WALLET_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataWallet> entries = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataWallet entry = new DataWallet();
            entry.coin = row.getString("coin");
            entry.remark = row.getString("remark");
            entry.status = row.getString("type");
            entry.t_datetime = row.getString("created_at");
            entries.add(entry);
        }
        setAdapter(new AdapterWallet(this, entries));
    }
}
