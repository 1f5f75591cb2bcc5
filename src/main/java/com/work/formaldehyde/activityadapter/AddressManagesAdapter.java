/*
 * A read-only variant of the address row adapter, used by SelectAddressjiesuanActivity. It shows
 * consignee name, phone and address but hides the default badge and the edit icon. Rows therefore
 * respond only to the list's own item click listener.
 */
package com.work.formaldehyde.activityadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.GetAddressModel;

import java.util.ArrayList;

public class AddressManagesAdapter extends BaseAdapter {
    ArrayList<GetAddressModel.data> list;
    Context context;
    Activity activity;
    public static class ViewHolder{
        TextView address_msg, title, phone;
        LinearLayout    delf_texts;
        ImageView tianqi_qingkuang;
    }
    public AddressManagesAdapter(ArrayList<GetAddressModel.data> list, Context context, Activity activity) {
        this.list= list;
        this.context= context;
        this.activity = activity;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows; getItem then returns 0 instead of an element.
        if(list!=null){
            return list.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        if(list!=null){
            return list.get(position);
        }
        return 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row; convertView is not reused.
        convertView= LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
        final ViewHolder viewholder= new ViewHolder();
        viewholder.title = convertView.findViewById(R.id.title);//标题
        viewholder.phone = convertView.findViewById(R.id.phone);//手机号
        viewholder.address_msg = convertView.findViewById(R.id.address_msg);//地址
        viewholder.delf_texts = convertView.findViewById(R.id.delf_text);//默认地址
        viewholder.tianqi_qingkuang = convertView.findViewById(R.id.tianqi_qingkuang);//编辑地址
        // Rows are read from list at position, which getCount keeps within 0 to size-1.
        viewholder.title.setText(list.get(position).getConsignee_name());
        viewholder.phone.setText(list.get(position).getConsignee_phone());
        viewholder.address_msg.setText(list.get(position).getConsignee_addr());
        // Both are hidden for every row, whatever the isdefault value, so picking the row is its
        // only action.
        viewholder.delf_texts.setVisibility(View.GONE);
        viewholder.tianqi_qingkuang.setVisibility(View.GONE);
        convertView.setTag(viewholder);
        return convertView;
    }
}
