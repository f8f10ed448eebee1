/*
 * Fetches the user's wallet entries through ServerListActivity, maps each row's coins, remark,
 * type and creation time into a DataWallet, and shows them with AdapterWallet.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterWallet;
import com.cytetor.earnwallet.model.DataWallet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's wallet entries, newest first.
 */
public class WalletActivity extends ServerListActivity<DataWallet> {

    @Override
    protected String path() {
        return Constant.WALLET_PATH;
    }

    @Override
    protected DataWallet row(JSONObject row) throws JSONException {
        DataWallet entry = new DataWallet();
        entry.coin = row.getString("coin");
        entry.remark = row.getString("remark");
        // The reply's type field is stored in status, which the adapter reads as the entry's kind.
        entry.status = row.getString("type");
        entry.t_datetime = row.getString("created_at");
        return entry;
    }

    @Override
    protected void show(ArrayList<DataWallet> rows) {
        setAdapter(new AdapterWallet(this, rows));
    }
}
