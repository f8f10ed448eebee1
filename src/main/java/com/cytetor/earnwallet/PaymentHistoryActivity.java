/*
 * Fetches the user's payment list through ServerListActivity, copies each row's type, coins,
 * remark, status and creation time into a DataPayment, and shows them with AdapterPaymentList.
 */
package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterPaymentList;
import com.cytetor.earnwallet.model.DataPayment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's redeem requests with their status.
 */
public class PaymentHistoryActivity extends ServerListActivity<DataPayment> {

    @Override
    protected String path() {
        return Constant.PAYMENTLIST_PATH;
    }

    @Override
    protected DataPayment row(JSONObject row) throws JSONException {
        DataPayment payment = new DataPayment();
        // Each getString throws if its field is absent, and then no row of the list is shown.
        payment.type = row.getString("type");
        payment.coin = row.getString("coin");
        payment.remark = row.getString("remark");
        payment.status = row.getString("status");
        payment.t_datetime = row.getString("created_at");
        return payment;
    }

    @Override
    protected void show(ArrayList<DataPayment> rows) {
        setAdapter(new AdapterPaymentList(this, rows));
    }
}
