package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterNoti;
import com.cytetor.earnwallet.model.DataNoti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications that the server sends to all users.
 */
public class NotificationActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.GENERAL_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataNoti> notifications = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataNoti notification = new DataNoti();
            notification.title = row.getString("title");
            notification.notification = row.getString("notification");
            notification.t_datetime = row.getString("created_at");
            notifications.add(notification);
        }
        setAdapter(new AdapterNoti(this, notifications));
    }
}
