/*
 * Shows rows grouped under year headings. list gives each row a string whose first four characters
 * are compared with the row before. lists gives a flag that hides the check image when it is "1".
 * The row count comes from list, so lists needs at least as many entries. Every row is inflated
 * new, so a title hidden on one row never affects another.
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
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class JianCeJiLusAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    ArrayList<String> lists;

    public  JianCeJiLusAdapter(ArrayList<String> list, ArrayList<String> lists, Context context) {
        this. list = list;
        this. lists = lists;
        this. context = context;
    }

    @Override
    public int getCount() {
        return  list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Passes the row position, as text, to ApiUtils.SetLog on every bind.
        ApiUtils.SetLog(i+"");
        view = LayoutInflater. from(context).inflate(R.layout.item_jiance_zhuwo, null);
        ViewHolder holder = new ViewHolder();
        holder.msg_jiance_item_title = (TextView) view.findViewById(R.id.msg_jiance_item_title);
        holder.woshi_item_check_img = (ImageView) view.findViewById(R.id. woshi_item_check_img);

        // Here the flag comes from lists, while list supplies the strings used for the year
        // headings.
        if (lists.get(i).equals("1")) {
            holder.woshi_item_check_img.setVisibility(View. GONE);
        }
        // Row 0 shows the first four characters (the year) of its own entry. Later rows hide the
        // title when their year equals the previous row's, and otherwise show their own year. An
        // entry shorter than four characters throws.
        if (i > 0){
            // Example: with entries "ABCD1", "ABCD2" and "WXYZ3", rows 0 and 2 show "ABCD" and
            // "WXYZ", and row 1 hides its title.
            if(list.get(i-1).substring(0,4).equals(list.get(i).substring(0,4))){
                holder.msg_jiance_item_title.setVisibility(View. GONE);
            }else {
                holder.msg_jiance_item_title.setText(list.get(i).substring(0,4));
            }
        }else {
            holder.msg_jiance_item_title.setText(list.get(i).substring(0,4));
        }

        view.setTag(holder);//绑定holder对象
        return view;
    }

    public static  class ViewHolder {
        TextView msg_jiance_item_title;
        ImageView woshi_item_check_img;
    }
}
