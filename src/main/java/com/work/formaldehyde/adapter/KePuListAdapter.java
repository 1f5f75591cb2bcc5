/*
 * Shows article rows from KePuListModel entries with a thumbnail, title, source and view count,
 * using the kepus_list_item layout. The thumbnail is loaded through ApiUtils.GET_IMAGE rather than
 * by calling Glide directly. Every row is inflated new, filled, tagged with its holder and
 * returned; the recycled view passed in is never reused.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.KePuListModel;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class KePuListAdapter extends BaseAdapter {
    Context context;
    ArrayList<KePuListModel.data> list;

    public  KePuListAdapter(ArrayList<KePuListModel.data> list, Context context) {
        this. list = list;
        this. context = context;
    }

    @Override
    public int getCount() {
        return  list != null ? list.size() : 0;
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
        view = LayoutInflater. from(context).inflate(R.layout.kepus_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.homeitem_text = (TextView) view.findViewById(R.id.homeitem_text);
        holder.homeitem_type = (TextView) view.findViewById(R.id.homeitem_type);
        holder.homeitem_img = (ImageView) view.findViewById(R.id.homeitem_img);
        holder.homeitem_checknum = (TextView) view.findViewById(R.id.homeitem_checknum);


        holder.homeitem_text.setText(list.get(i).getTitle());
        holder.homeitem_type.setText(list.get(i).getSource());
        holder.homeitem_checknum.setText(list.get(i).getPv());
        // The thumbnail goes through the shared ApiUtils helper with this adapter's context and
        // the row's image view.
        ApiUtils.GET_IMAGE(context, list.get(i).getThumbnails(), holder.homeitem_img);
        view.setTag(holder);//绑定holder对象

        return view;
    }


    public static class ViewHolder {
        ImageView homeitem_img;
        TextView homeitem_text;
        TextView homeitem_type;
        TextView homeitem_checknum;
    }
}
