/*
 * Binds product comments to list rows, one row per entry in `lists`. Each row shows the user name,
 * time and content, and Glide loads the user's head image into a round image view. The String list
 * passed to the constructor is stored but not read by any method here.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.ShangPingXiangQingModel;
import com.work.formaldehyde.view.RoundImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    ArrayList<ShangPingXiangQingModel.comment> lists;
    public static class ViewHolder{
        TextView username;
        TextView com_time,ilk_text;
        TextView user_comment;
        LinearLayout user_like;
        RoundImageView comment_item_headimg;
        ImageView ilk;
    }
    public CommentAdapter(ArrayList<String> list, ArrayList<ShangPingXiangQingModel.comment> lists, Context context){
        this.list=list;
        this.lists=lists;
        this.context=context;
    }
    @Override
    public int getCount() {
        // Count and items both come from `lists`. A null list yields zero rows, and getItem then
        // returns the boxed Integer 0.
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
        // Inflating with a null parent means the XML root's layout_* attributes are not applied. A
        // new row is built on every call, and the recycled convertView is ignored.
        convertView= LayoutInflater.from(context).inflate(R.layout.comment_list_item,null);
        // A new holder is made per row and stored as the row's tag before returning.
        ViewHolder holder=new ViewHolder();
        holder.username=convertView.findViewById(R.id.username);
        holder.com_time=convertView.findViewById(R.id.com_time);
        holder.user_comment=convertView.findViewById(R.id.user_comment);
        holder.user_like=convertView.findViewById(R.id.user_like);
        holder.ilk_text=convertView.findViewById(R.id.ilk_text);
        holder.comment_item_headimg=convertView.findViewById(R.id.comment_item_headimg);
        // user_like, ilk_text and ilk are looked up but get no data here, so they keep whatever
        // the layout defines.
        holder.ilk=convertView.findViewById(R.id.ilk);
        holder.username.setText(lists.get(position).getUser_name());
        holder.com_time.setText(lists.get(position).getTimes());
        holder.user_comment.setText(lists.get(position).getContent());
        // Glide loads asynchronously, so the image can appear after the row is already on screen.
        Glide.with(context).load(lists.get(position).getUser_head()).into(holder.comment_item_headimg);

        convertView.setTag(holder);
        return convertView;
    }
}
