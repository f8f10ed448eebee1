package com.cytetor.earnwallet;

import com.app.util.Constant;
import com.cytetor.earnwallet.adapter.AdapterPaymentList;
import com.cytetor.earnwallet.model.DataPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's redeem requests with their status.
 */
public class PaymentHistoryActivity extends ServerListActivity {

    @Override
    protected String path() {
        return Constant.PAYMENTLIST_PATH;
    }

    @Override
    protected void showList(JSONArray data) throws JSONException {
        List<DataPayment> payments = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            DataPayment payment = new DataPayment();
            payment.type = row.getString("type");
            payment.coin = row.getString("coin");
            payment.remark = row.getString("remark");
            payment.status = row.getString("status");
            payment.t_datetime = row.getString("created_at");
            payments.add(payment);
        }
        setAdapter(new AdapterPaymentList(this, payments));
    }
}
