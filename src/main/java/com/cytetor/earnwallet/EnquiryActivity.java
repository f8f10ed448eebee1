package com.cytetor.earnwallet;

import android.widget.ListView;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.EnquiryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's enquiries with the replies.
 */
public class EnquiryActivity extends ServerListActivity {

    private static final String[] FIELDS = {"subject", "message", "reply", "on_date", "file"};

    @Override
    protected int layout() {
        return R.layout.activity_enquiry;
    }

    @Override
    protected String path() {
        return Constant.ENQUIRY_URL;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        ArrayList<HashMap<String, String>> enquiries = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            HashMap<String, String> enquiry = new HashMap<>();
            for (String field : FIELDS) {
                enquiry.put(field, row.getString(field));
            }
            enquiries.add(enquiry);
        }
        ((ListView) findViewById(R.id.enquiry_list)).setAdapter(new EnquiryAdapter(this, enquiries));
    }
}
