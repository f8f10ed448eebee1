package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterReferList;
import com.cytetor.earnwallet.model.DataRefer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users who joined with this user's referral code, with their status.
 */
public class ReferDetailActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.REFERLIST_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataRefer> users = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataRefer user = new DataRefer();
            user.userName = row.getString("name");
            user.mobilenumber = row.getString("mobile");
            user.status = row.getString("status");
            user.t_datetime = row.getString("created_at");
            users.add(user);
        }
        setAdapter(new AdapterReferList(this, users));
    }
}
