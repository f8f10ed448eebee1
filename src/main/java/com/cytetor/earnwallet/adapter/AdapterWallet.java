/*
 * Shows wallet transaction rows in a RecyclerView, each with its coin amount, date, remark and a
 * status label. The label's text and colour depend on the status string. The list is given in the
 * constructor and read by position; nothing here changes it.
 */
package com.cytetor.earnwallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.model.DataWallet;

import java.util.Collections;
import java.util.List;

public class AdapterWallet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataWallet current;
    List<DataWallet> data = Collections.emptyList();
    int currentPos = 0;
    private Context context;
    private LayoutInflater inflater;

    // create constructor to initialize context and data
    public AdapterWallet(Context context, List<DataWallet> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_walletlist, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Get current data according to position
        final MyHolder myHolder = (MyHolder) holder;
        final DataWallet current = data.get(position);
        myHolder.textCoin.setText("Coins: "+current.coin);
        // Coin colour is reset to green on every bind, so a row recycled from a redeem entry does
        // not stay red.
        myHolder.textCoin.setTextColor(ContextCompat.getColor(context,R.color.green));
        myHolder.textDate.setText("Date: "+current.t_datetime);
        myHolder.textRemark.setText(current.remark);
        // Known statuses map to a label and a colour. Offer, earn and refer keep green coins,
        // while redeem is shown as Withdraw Coins with both label and coins in red. Any other
        // value is shown as-is in the paymentType colour. Matching is case-sensitive, so "Earn"
        // falls to that last branch.
        if(current.status.equals("offer")) {
            myHolder.textStatus.setText("Offer");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.green));
        }
        else if(current.status.equals("earn")) {
            myHolder.textStatus.setText("Earn");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        }
        else if(current.status.equals("refer")) {
            myHolder.textStatus.setText("Refer");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.cart_bg));
        }
        else if(current.status.equals("redeem")) {
            myHolder.textStatus.setText("Withdraw Coins");
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.red));
            myHolder.textCoin.setTextColor(ContextCompat.getColor(context,R.color.red));
        }
        else
        {
            myHolder.textStatus.setText(current.status);
            myHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.paymentType));
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in; an empty list shows no rows.
        return data.size();
    }

    /**
     * Looks up the four text views once per created row.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView textCoin;
        TextView textDate;
        TextView textStatus;
        TextView textRemark;
        ImageView ivFish;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            textCoin    = (TextView) itemView.findViewById(R.id.textCoin);
            textDate    = (TextView) itemView.findViewById(R.id.textDate);
            textStatus  = (TextView) itemView.findViewById(R.id.textStatus);
            textRemark  = (TextView) itemView.findViewById(R.id.textRemark);
        }
    }
}
