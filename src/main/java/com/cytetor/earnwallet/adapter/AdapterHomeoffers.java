/*
 * Shows a list of DataHomeModel items as cards in a RecyclerView and passes row clicks to an
 * ItemListener. Each ViewHolder registers itself as its row's click listener and keeps the item
 * from its latest setData call. onClick therefore reports whatever item the recycled row currently
 * shows.
 */
package com.cytetor.earnwallet.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.model.DataHomeModel;

import java.util.ArrayList;

public class AdapterHomeoffers extends RecyclerView.Adapter<AdapterHomeoffers.ViewHolder> {
    ArrayList<DataHomeModel> mValues;
    Context mContext;
    protected ItemListener mListener;

    public AdapterHomeoffers(Context context, ArrayList<DataHomeModel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.content_homeofferslist, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // setData also records the item, which the holder's onClick later reports.
        DataHomeModel item = mValues.get(position);
        holder.setData(item);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        DataHomeModel item;
        public RelativeLayout relativeLayout;

        public TextView textView;
        public TextView textView2;
        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            textView = (TextView) v.findViewById(R.id.textView);
            textView2 = (TextView) v.findViewById(R.id.textView2);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            cardView = (CardView) v.findViewById(R.id.cardView);
            // setRadius takes pixels, so the corners are 8 px regardless of screen density.
            cardView.setRadius(8);
        }

        public void setData(DataHomeModel item) {
            this.item = item;
            textView.setText(item.text);
            textView2.setText(item.text2);
            // setTextSize(float) uses scaled pixels, giving the secondary text 12 sp.
            textView2.setTextSize(12);
            // drawable and drawable2 are resource ids; drawable2 replaces the card's background.
            imageView.setImageResource(item.drawable);
            cardView.setBackgroundResource(item.drawable2);

        }

        @Override
        public void onClick(View v) {
            // Without a listener, row clicks are ignored.
            if (mListener != null) mListener.onItemClick(item);
        }
    }

    public interface ItemListener {
        void onItemClick(DataHomeModel item);
    }
}
