/*
 * Fills a RecyclerView with one card per DataMoreapps entry from the list given at construction.
 * onCreateViewHolder inflates the row layout and caches its widgets in MyHolder. onBindViewHolder
 * then writes the entry's title, download count, description and logo into those widgets and wires
 * the install button. getItemCount reports the list's size, so the list must be non-null, and
 * later changes to it appear only after the adapter is notified.
 */
package com.cytetor.earnwallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.model.DataMoreapps;
import com.cytetor.earnwallet.model.DataRefer;

import java.util.Collections;
import java.util.List;

public class AdapterMoreappsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DataRefer current;
    /**
     * Starts empty, but the constructor replaces it by assigning the caller's list to this field.
     */
    List<DataMoreapps> data = Collections.emptyList();
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;


    public AdapterMoreappsList(Context context, List<DataMoreapps> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        View view = inflater.inflate(R.layout.activity_moreapplist, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final DataMoreapps current = data.get(position);

        // Wrapping the title in a font tag and passing it through Html.fromHtml shows it colored;
        // any markup inside appTitle is interpreted as well.
        String title = "<font color=#f88c00>" + current.appTitle + "</font>";
        myHolder.textCoin.setText(Html.fromHtml(title));

        String downloads = "<font color=#A20892>Downloads: </font> <font color=#267A0C>" + current.appDownloads + "+" + "</font>";

        // An empty download count blanks the line instead of showing the label with a bare "+".
        // Setting text in both branches also clears text left on a recycled holder.
        if (!current.appDownloads.equals("")) {

            myHolder.textDate.setText(Html.fromHtml(downloads));
        } else {
            myHolder.textDate.setText("");
        }

        myHolder.textRemark.setText(current.appDes);

        // With no logo URL, the placeholder is set directly, replacing any image a recycled holder
        // showed before. Otherwise Picasso shows the placeholder while loading and again on error.
        if (!current.appLogo.equals("")) {

            Picasso.with(context).load(current.appLogo).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(myHolder.imageView);
        } else {

            myHolder.imageView.setImageResource(R.drawable.placeholder);
        }
        // The listener is replaced on every bind so it uses this position's entry. appName becomes
        // the id in the store URL, e.g. appName "a.b" opens details?id=a.b.
        myHolder.installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + current.appName)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's widgets once per inflated view so that binding does not search the view
     * tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivFish;
        TextView textCoin, textDate, textStatus, textRemark;
        ImageView imageView;
        Button installBtn;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            textCoin = (TextView) itemView.findViewById(R.id.textCoin);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
            textStatus = (TextView) itemView.findViewById(R.id.textStatus);
            textRemark = (TextView) itemView.findViewById(R.id.textRemark);
            imageView = (ImageView) itemView.findViewById(R.id.appImage);
            installBtn = (Button) itemView.findViewById(R.id.installBtn);
        }

    }
}
