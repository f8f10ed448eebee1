/*
 * Fetches the user's referral list through ServerListActivity, maps each row's name, mobile,
 * status and creation time into a DataRefer, and shows them with AdapterReferList.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterReferList;
import com.cytetor.earnwallet.model.DataRefer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users who joined with this user's referral code, with their status.
 */
public class ReferDetailActivity extends ServerListActivity<DataRefer> {

    @Override
    protected String path() {
        return Constant.REFERLIST_PATH;
    }

    @Override
    protected DataRefer row(JSONObject row) throws JSONException {
        DataRefer user = new DataRefer();
        // The JSON keys differ from the field names: name goes to userName and mobile to
        // mobilenumber.
        user.userName = row.getString("name");
        user.mobilenumber = row.getString("mobile");
        user.status = row.getString("status");
        user.t_datetime = row.getString("created_at");
        return user;
    }

    @Override
    protected void show(ArrayList<DataRefer> rows) {
        setAdapter(new AdapterReferList(this, rows));
    }
}
