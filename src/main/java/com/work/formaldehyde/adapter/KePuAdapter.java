/*
 * Shows science-article rows with a thumbnail, source, title and view count, one row per entry of
 * list. Each getView call inflates a new row, loads the thumbnail with Glide, and fills the three
 * text views straight from the entry.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.KePuModel;

import java.util.ArrayList;

public class KePuAdapter extends BaseAdapter {
    Context context;
    ArrayList<KePuModel.data> list;

    public KePuAdapter(ArrayList<KePuModel.data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed Integer 0 when the list is null.
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.kepu_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.homeitem_text = (TextView) view.findViewById(R.id.homeitem_text);
        holder.homeitem_type = (TextView) view.findViewById(R.id.homeitem_type);
        holder.homeitem_img = (ImageView) view.findViewById(R.id.homeitem_img);
        holder.homeitem_checknum = (TextView) view.findViewById(R.id.homeitem_checknum);
        // Tagging before the views are filled has no effect on the result, because the holder only
        // holds references to the views.
        view.setTag(holder);//绑定holder对象



        // Passing the application context ties this Glide request to the application rather than
        // to the screen showing the list, so the load is not paused or cleared with that screen.
        Glide.with(context.getApplicationContext()).load(list.get(i).getThumbnails())
                 .into(holder.homeitem_img) ;

        holder.homeitem_type.setText(list.get(i).getSource());
        holder.homeitem_text.setText(list.get(i).getTitle());
        holder.homeitem_checknum.setText(list.get(i).getPv());

        return view;
    }


    public static  class ViewHolder {
        ImageView homeitem_img;
        TextView homeitem_text;
        TextView homeitem_type;
        TextView homeitem_checknum;
    }

}
