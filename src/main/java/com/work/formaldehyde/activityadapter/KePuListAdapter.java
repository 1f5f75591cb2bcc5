/*
 * Fills popular-science article rows. Each row shows the title, source and page-view value of the
 * entry at that position and loads its picture through ApiUtils.GET_IMAGE. The entry list is only
 * read. A null list makes the adapter empty, and getItem then returns the Integer 0. Rows are
 * inflated anew on each call, with the view references kept in a ViewHolder set as the tag.
 */
package com.work.formaldehyde.activityadapter;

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

/**
 * 科普列表的适配器
 */

public class KePuListAdapter extends BaseAdapter {
    public KePuListAdapter(ArrayList<KePuListModel.data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    ArrayList<KePuListModel.data> list;
    Context context;

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (list != null) {
            return list.get(i);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.kepus_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.homeitem_text = (TextView) view.findViewById(R.id.homeitem_text);
        viewHolder.homeitem_type = (TextView) view.findViewById(R.id.homeitem_type);
        viewHolder.homeitem_img = (ImageView) view.findViewById(R.id.homeitem_img);
        viewHolder.homeitem_checknum = (TextView) view.findViewById(R.id.homeitem_checknum);
        viewHolder.homeitem_text.setText(list.get(i).getTitle());
        viewHolder.homeitem_type.setText(list.get(i).getSource());
        // The page-view value goes straight to setText with no formatting, so it appears exactly
        // as the model holds it.
        viewHolder.homeitem_checknum.setText(list.get(i).getPv());
        // The image URL and its target ImageView are handed to ApiUtils.GET_IMAGE together, after
        // the text fields are set.
        ApiUtils.GET_IMAGE(context, list.get(i).getImage(), viewHolder.homeitem_img);
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView homeitem_text;
        TextView homeitem_type;
        TextView homeitem_checknum;
        ImageView homeitem_img;
    }
}
