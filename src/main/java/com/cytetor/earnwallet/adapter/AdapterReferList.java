/*
 * Shows each DataRefer entry as a row with its user name, join date, mobile number and a status
 * label. onCreateViewHolder inflates the row and caches its widgets in MyHolder. onBindViewHolder
 * fills those widgets from the entry at the given position. getItemCount returns the size of the
 * list the constructor received.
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
import com.cytetor.earnwallet.model.DataRefer;

import java.util.Collections;
import java.util.List;

public class AdapterReferList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataRefer current;
    List<DataRefer> data = Collections.emptyList();
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;


    /**
     * Stores the caller's list by reference and builds the inflater once from the given context
     * for use in every onCreateViewHolder call.
     */
    public AdapterReferList(Context context, List<DataRefer> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.activity_referlist, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final DataRefer current = data.get(position);

        // Html.fromHtml renders the font tags so the label and the name appear in separate colors.
        String userName = "<font color=#247713>User Name: </font> <font color=#f88c00>" + current.userName + "</font>";
        myHolder.textCoin.setText(Html.fromHtml(userName));
        myHolder.textDate.setText("Join Date: " + current.t_datetime);
        myHolder.textRemark.setText("Mobile Number: " + current.mobilenumber);


        // Status "1" shows Approved in green and "2" shows Rejected in red. Any other value blanks
        // the text, so a recycled row does not keep an old label, though its text color stays as
        // last set.
        if (current.status.equals("1")) {

            myHolder.textStatus.setText("Approved");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else if (current.status.equals("2")) {

            myHolder.textStatus.setText("Rejected");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.red));

        } else {
            myHolder.textStatus.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the four text views once per inflated row so that binding only sets their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivFish;
        TextView textCoin, textDate, textStatus, textRemark;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            textCoin = (TextView) itemView.findViewById(R.id.textCoin);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textStatus = (TextView) itemView.findViewById(R.id.textStatus);
            textRemark = (TextView) itemView.findViewById(R.id.textRemark);
        }

    }
}
