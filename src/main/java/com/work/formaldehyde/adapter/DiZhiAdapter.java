/*
 * Lists delivery addresses, one row per GetAddressModel.data entry, each showing the consignee
 * name and address. Rows are newly inflated on every getView call. The add_check image is looked
 * up but left as the layout sets it.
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
import com.work.formaldehyde.model.GetAddressModel;

import java.util.ArrayList;

public class DiZhiAdapter extends BaseAdapter {
    Context context;
    ArrayList<GetAddressModel.data> lists;
    public static class ViewHolder{
        TextView user_name;
        TextView adds;
        ImageView add_check;
    }
    public DiZhiAdapter(ArrayList<GetAddressModel.data> lists, Context context){
        this.lists=lists;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem then returns the boxed Integer 0.
        if (lists!=null){
            return lists.size();
        }else
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (lists!=null){
            return lists.get(position);
        }else
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView= LayoutInflater.from(context).inflate(R.layout.dizhi_list_item,null);
        ViewHolder holder=new ViewHolder();
        holder.user_name=convertView.findViewById(R.id.user_name);
        holder.adds=convertView.findViewById(R.id.adds);
        holder.add_check=convertView.findViewById(R.id.add_check);
        // Both texts come from the entry at the same position, so `lists` must not change between
        // getCount and getView.
        holder.user_name.setText(lists.get(position).getConsignee_name());
        holder.adds.setText(lists.get(position).getConsignee_addr());
        convertView.setTag(holder);
        return convertView;
    }
}
