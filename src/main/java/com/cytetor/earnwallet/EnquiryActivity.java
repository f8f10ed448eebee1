/*
 * Lists the user's enquiries through ServerListActivity. layout() swaps in a screen with its own
 * ListView, and path() picks the enquiry URL. row() copies five string fields of each reply row
 * into a map, and show() hands the maps to EnquiryAdapter.
 */
package com.cytetor.earnwallet;

import android.widget.ListView;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.EnquiryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's enquiries with the replies.
 */
public class EnquiryActivity extends ServerListActivity<HashMap<String, String>> {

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
    protected HashMap<String, String> row(JSONObject row) throws JSONException {
        HashMap<String, String> enquiry = new HashMap<>();
        // If any of the five fields is missing, getString throws a JSONException that
        // ServerListActivity catches, so none of the rows are shown.
        for (String field : FIELDS) {
            enquiry.put(field, row.getString(field));
        }
        return enquiry;
    }

    /**
     * This screen's layout replaces the default one, so the rows go to its ListView directly
     * rather than through setAdapter.
     */
    @Override
    protected void show(ArrayList<HashMap<String, String>> rows) {
        ((ListView) findViewById(R.id.enquiry_list)).setAdapter(new EnquiryAdapter(this, rows));
    }
}
