/*
 * Adapts a list of addresses for a management screen. Each row shows the consignee name, phone and
 * address, a default badge driven by isdefault, and an edit icon. Tapping the icon starts
 * AddressActivity with opentype "1" plus that row's name, address, phone, default flag and id. The
 * launch uses a scene transition built from the given activity.
 */
package com.work.formaldehyde.activityadapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.AddressActivity;
import com.work.formaldehyde.model.GetAddressModel;

import java.util.ArrayList;

public class AddressManageAdapter extends BaseAdapter {
    ArrayList<GetAddressModel.data> list;
    Context context;
    Activity activity;
    public static class ViewHolder{
        TextView address_msg, title, phone;
        LinearLayout    delf_texts;
        ImageView tianqi_qingkuang;
    }
    public AddressManageAdapter(ArrayList<GetAddressModel.data> list, Context context, Activity activity) {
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
        // A new row is inflated on every call. The passed convertView is overwritten, not reused,
        // and the ViewHolder is only stored as its tag.
        convertView= LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
        final ViewHolder viewholder= new ViewHolder();
        viewholder.title = convertView.findViewById(R.id.title);//标题
        viewholder.phone = convertView.findViewById(R.id.phone);//手机号
        viewholder.address_msg = convertView.findViewById(R.id.address_msg);//地址
        viewholder.delf_texts = convertView.findViewById(R.id.delf_text);//默认地址
        viewholder.tianqi_qingkuang = convertView.findViewById(R.id.tianqi_qingkuang);//编辑地址
        viewholder.title.setText(list.get(position).getConsignee_name());
        viewholder.phone.setText(list.get(position).getConsignee_phone());
        viewholder.address_msg.setText(list.get(position).getConsignee_addr());
        // Only "1" shows the badge and only "0" hides it. Any other value leaves the layout's
        // default visibility, and a null value throws NullPointerException from the string switch.
        switch(list.get(position).getIsdefault()){
            case "1": //默认地址
                viewholder.delf_texts.setVisibility(View.VISIBLE);
                break;
            case "0": //不是默认地址
                viewholder.delf_texts.setVisibility(View.GONE);
                break;
        }
        // position is captured as final, so the click reads whatever list holds at that index when
        // tapped.
        viewholder.tianqi_qingkuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑地址

                Intent intent=new Intent(context, AddressActivity.class);
                intent.putExtra("opentype","1");//编辑地址
                intent.putExtra("name",list.get(position).getConsignee_name());
                intent.putExtra("addr",list.get(position).getConsignee_addr());
                intent.putExtra("phone",list.get(position).getConsignee_phone());
                intent.putExtra("default",list.get(position).getIsdefault());
                intent.putExtra("addrid",list.get(position).getId());
                // The transition options need the Activity, while the intent is built and started
                // from context.
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());

            }
        });
        convertView.setTag(viewholder);
        return convertView;
    }
}
