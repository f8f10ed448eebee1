/*
 * Shows each DataNoti as a row with a title, a timestamp and an HTML body rendered in a WebView.
 * onCreateViewHolder inflates the row, and MyHolder finds its three widgets. onBindViewHolder
 * configures the WebView and loads the entry's notification markup into it on every bind.
 */
package com.cytetor.earnwallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.model.DataNoti;
import com.cytetor.earnwallet.model.DataRefer;

import java.util.Collections;
import java.util.List;

public class AdapterNoti extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataRefer current;
    List<DataNoti> data = Collections.emptyList();
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;


    public AdapterNoti(Context context, List<DataNoti> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.content_noti, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final DataNoti current = data.get(position);


        // These settings are reapplied on every bind because a recycled holder's WebView keeps
        // what was set before. Because of this flag, scripts inside the notification markup run.
        myHolder.notiWebview.getSettings().setJavaScriptEnabled(true);
        myHolder.notiWebview.setHorizontalScrollBarEnabled(false);
        myHolder.notiWebview.setScrollbarFadingEnabled(true);


        // The markup is loaded from the string itself rather than fetched, with null base and
        // history URLs. The two charset arguments make the content read as UTF-8.
        myHolder.notiWebview
                .loadDataWithBaseURL(null, current.notification, "text/html; charset=utf-8",
                        "utf-8", null);
        myHolder.textStatus.setText(current.t_datetime);

        myHolder.title.setText(current.title);

        // The timestamp gets the red color on every row, whatever its value.
        myHolder.textStatus.setTextColor(ContextCompat.getColor(context, R.color.red));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the two text views and the WebView so that each bind only sets their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView textStatus, title;
        WebView notiWebview;


        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);


            textStatus = (TextView) itemView.findViewById(R.id.textStatus);
            title = (TextView) itemView.findViewById(R.id.title);
            notiWebview = (WebView) itemView.findViewById(R.id.notiWebview);

        }

    }
}
