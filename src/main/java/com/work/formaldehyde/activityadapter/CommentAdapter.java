/*
 * Builds one comment_list_item row per entry in lists, showing the commenter's name, the comment
 * time and text, and the commenter's avatar loaded by Glide. Each row also gets three tag views
 * added in code under item_biaoqian, with text made of a fixed prefix and the loop index. Rows are
 * counted and filled from lists, not from the string list passed alongside it.
 */
package com.work.formaldehyde.activityadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.ShangPingXiangQingModel;
import com.work.formaldehyde.view.RoundImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    Context context;
    ArrayList<ShangPingXiangQingModel.comment> lists;
    ArrayList<String> list;

    public CommentAdapter(ArrayList<String> list, ArrayList<ShangPingXiangQingModel.comment> lists, Context context) {
        this.list = list;
        this.lists = lists;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The row count follows lists, the comment models; a null lists gives zero rows.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists != null ? lists.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because a new row is inflated on every call, item_biaoqian starts from its layout
        // content each time and the three added tags do not pile up across rebinds.
        convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
        ViewHolder holder = new ViewHolder();

        holder.username = (TextView) convertView.findViewById(R.id.username);
        holder.com_time = (TextView) convertView.findViewById(R.id.com_time);
        holder.user_comment = (TextView) convertView.findViewById(R.id.user_comment);
        holder.item_biaoqian = (LinearLayout) convertView.findViewById(R.id.item_biaoqian);
        holder.user_like = (LinearLayout) convertView.findViewById(R.id.user_like);
        holder.ilk_text = (TextView) convertView.findViewById(R.id.ilk_text);
        holder.comment_item_headimg = (RoundImageView) convertView.findViewById(R.id.comment_item_headimg);
        holder.ilk = (ImageView) convertView.findViewById(R.id.ilk);

        // Reads user_info directly here and through getUser_info below, so each comment must carry
        // a non-null user_info.
        holder.username.setText(lists.get(position).user_info.getUser_name());
        holder.com_time.setText(lists.get(position).getTimes());
        holder.user_comment.setText(lists.get(position).getContent());

        // Glide loads the avatar asynchronously into the round image view, using the context given
        // at construction.
        Glide.with(context).load(lists.get(position).getUser_info().getUser_head()).into(holder.comment_item_headimg);
        // Always adds exactly three tags per row; their texts end in 0, 1 and 2 because i is
        // appended to the prefix.
        for (int i = 0; i < 3; i++) {
            //用来存放标签的布局
            RelativeLayout relative = new RelativeLayout(context);
            TextView addView = new TextView(context);
            LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins passed to setMargins are in pixels, so this spacing does not scale with
            // screen density.
            relativeParam.setMargins(24, 24, 0, 24);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(24, 6, 24, 6);
            LinearLayout.LayoutParams img_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            relative.setLayoutParams(relativeParam);
            relative.setBackgroundResource(R.drawable.dazhe_text_rela);

            addView.setLayoutParams(param);
            addView.setText("满100减" + i);
            addView.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
            // setTextSize with a plain float is in scaled pixels, so this text follows the user's
            // font size setting.
            addView.setTextSize(14);

            holder.item_biaoqian.addView(relative);
            relative.addView(addView);
        }

        convertView.setTag(holder);
        return convertView;
    }


    public static class ViewHolder {
        TextView username;
        TextView com_time;
        TextView user_comment;
        LinearLayout item_biaoqian;
        LinearLayout user_like;
        TextView ilk_text;
        RoundImageView comment_item_headimg;
        ImageView ilk;
    }
}
