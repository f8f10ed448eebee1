/*
 * Lists payment records, one row per DataPayment, each showing coins, date, type, an optional note
 * and a status. MyHolder finds the row's widgets once per inflated view. onBindViewHolder maps
 * each record's fields into those widgets, translating the status code into a label and a color.
 * getItemCount returns the size of the list passed to the constructor.
 */
package com.cytetor.earnwallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.model.DataPayment;
import com.cytetor.earnwallet.model.DataRefer;

import java.util.Collections;
import java.util.List;

public class AdapterPaymentList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataRefer current;
    List<DataPayment> data = Collections.emptyList();
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;


    public AdapterPaymentList(Context context, List<DataPayment> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.activity_paymentlist, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final DataPayment current = data.get(position);

        // Html.fromHtml turns the font tags into spans, so the label and the coin value appear in
        // different colors.
        String coins = "<font color=#247713>Coins: </font> <font color=#f88c00>" + current.coin + "</font>";
        myHolder.textCoin.setText(Html.fromHtml(coins));
        myHolder.textDate.setText("Date: " + current.t_datetime);
        myHolder.texttype.setText(current.type);
        myHolder.texttype.setTextColor(ContextCompat.getColor(context, R.color.paymentType));
        // An empty remark blanks the note line, which also removes a note that a recycled row held
        // for an earlier record.
        if (!current.remark.equals("")) {

            // The remark is appended raw after the label, so any markup it contains is rendered
            // too.
            String notes = "<font color=#9C2222>Note: </font> " + current.remark;

            myHolder.textRemark.setText(Html.fromHtml(notes));
        } else {

            myHolder.textRemark.setText("");
        }


        // Only "pending", "success" and "reject" are handled. Any other status leaves textStatus
        // untouched, so a recycled row keeps the label and color of the record it showed before.
        if (current.status.equals("pending")) {

            myHolder.textStatus.setText("Pending");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.pending));
        } else if (current.status.equals("success")) {

            myHolder.textStatus.setText("Successfully");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.green));

        } else if (current.status.equals("reject")) {

            myHolder.textStatus.setText("Reject");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.red));

        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the five text views found in the row layout so that binding only sets their text and
     * color.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivFish;
        TextView textCoin, textDate, textStatus, textRemark, texttype;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            textCoin = (TextView) itemView.findViewById(R.id.textCoin);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textStatus = (TextView) itemView.findViewById(R.id.textStatus);
            textRemark = (TextView) itemView.findViewById(R.id.textRemark);
            texttype = (TextView) itemView.findViewById(R.id.texttype);
        }

    }
}
