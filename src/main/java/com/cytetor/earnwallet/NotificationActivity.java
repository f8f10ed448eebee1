/*
 * Fetches the general notification list through ServerListActivity, maps each row's title, body
 * and creation time into a DataNoti, and shows them with AdapterNoti.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterNoti;
import com.cytetor.earnwallet.model.DataNoti;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications that the server sends to all users.
 */
public class NotificationActivity extends ServerListActivity<DataNoti> {

    @Override
    protected String path() {
        return Constant.GENERAL_PATH;
    }

    @Override
    protected DataNoti row(JSONObject row) throws JSONException {
        DataNoti notification = new DataNoti();
        notification.title = row.getString("title");
        notification.notification = row.getString("notification");
        // The reply's created_at becomes t_datetime. A missing field throws and drops the whole
        // list.
        notification.t_datetime = row.getString("created_at");
        return notification;
    }

    @Override
    protected void show(ArrayList<DataNoti> rows) {
        setAdapter(new AdapterNoti(this, rows));
    }
}
