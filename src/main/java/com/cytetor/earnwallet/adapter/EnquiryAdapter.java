/*
 * Fills a ListView with enquiry rows, each a map holding subject, message, reply, on_date and file
 * entries. Rows are reused through convertView, and each bind sets every view, so no values carry
 * over from a previous row. The attachment image and the reply section are hidden when their
 * entries are empty.
 */
package com.cytetor.earnwallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cytetor.earnwallet.R;
import com.cytetor.earnwallet.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EnquiryAdapter extends BaseAdapter {

    private SessionManager session;
    private ArrayList<HashMap<String, String>> postItems; //data source of the list adapter
    private Activity context; //context
    //public constructor
    public EnquiryAdapter(Activity context, ArrayList<HashMap<String, String>> postItems) {
        this.context = context;
        session = new SessionManager(context);
        this.postItems = postItems;
    }

    @Override
    public int getCount() {
        return postItems.size(); //returns total of items in the list
    }

    @Override
    public Object getItem(int position) {
        // getItem gives no data, so a click handler cannot get the row's map from here.
        return null; //items are not exposed through this method
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row is inflated only when the ListView has none to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_enquirylist, null);
        }

        HashMap<String,String> items = postItems.get(position); //list item at specified position

        TextView Subj               = (TextView) rowView.findViewById(R.id.subject);
        TextView Msg                = (TextView) rowView.findViewById(R.id.message);
        TextView Rply               = (TextView) rowView.findViewById(R.id.reaply);
        TextView Date               = (TextView) rowView.findViewById(R.id.date);
        ImageView Img               = (ImageView) rowView.findViewById(R.id.image);

        Msg.setText(items.get("message"));
        Subj.setText(items.get("subject"));
        // The reply is rendered as HTML, so tags in it show as formatting.
        Rply.setText(Html.fromHtml(items.get("reply")));
        Date.setText(items.get("on_date"));


        LinearLayout linear = (LinearLayout) rowView.findViewById(R.id.replyview);

        // Every map must hold file and reply, since equalsIgnoreCase is called on both. An empty
        // string hides the section, and any other value shows it.
        if(items.get("file").equalsIgnoreCase(""))
        {
            Img.setVisibility(View.GONE);
        }
        else {
            Img.setVisibility(View.VISIBLE);
            // Picasso loads the file value as an image location and shows the placeholder both
            // while loading and if loading fails.
            Picasso.with(context).load(items.get("file")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(Img);
        }

        if(items.get("reply").equalsIgnoreCase(""))
        {
            linear.setVisibility(View.GONE);
        }
        else {
            linear.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
