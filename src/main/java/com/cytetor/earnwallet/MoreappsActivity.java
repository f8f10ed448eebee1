/*
 * Lists the publisher's other apps through ServerListActivity. It overrides baseUrl() so the
 * request goes to the app web service instead of the main one. Each reply row's five strings are
 * copied into a DataMoreapps and shown with AdapterMoreappsList.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterMoreappsList;
import com.cytetor.earnwallet.model.DataMoreapps;
import com.cytetor.earnwallet.utils.Preferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other apps of the publisher, from the app web service.
 */
public class MoreappsActivity extends ServerListActivity<DataMoreapps> {

    @Override
    protected String baseUrl() {
        // The base class still builds the parameters, so the stored key and the user id are posted
        // to this host too.
        return Preferences.getAppWebService(getApplicationContext());
    }

    @Override
    protected String path() {
        return Constant.MOREAPP_PATH;
    }

    @Override
    protected DataMoreapps row(JSONObject row) throws JSONException {
        DataMoreapps app = new DataMoreapps();
        app.appName = row.getString("appName");
        app.appTitle = row.getString("appTitle");
        app.appDes = row.getString("appDes");
        app.appLogo = row.getString("appLogo");
        app.appDownloads = row.getString("appDownloads");
        return app;
    }

    @Override
    protected void show(ArrayList<DataMoreapps> rows) {
        setAdapter(new AdapterMoreappsList(this, rows));
    }
}
