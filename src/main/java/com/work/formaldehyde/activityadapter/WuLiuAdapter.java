/*
 * Shows a logistics timeline in which each row displays one entry's datetime, split into a date
 * line and a time line, plus its remark. The entry at position 0 gets a distinct icon and a
 * highlight colour on all three texts.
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
import com.work.formaldehyde.model.WuLiuModel;

import java.util.ArrayList;

public class WuLiuAdapter extends BaseAdapter{
    /**
     * Logistics entries in display order; a null list gives zero rows.
     */
    ArrayList<WuLiuModel.list> lists;
    Context context;
    public WuLiuAdapter(ArrayList<WuLiuModel.list> lists, Context context){
        this.lists = lists;
        this.context = context;
    }
    @Override
    public int getCount() {
        return lists!=null?lists.size():0;
    }

    @Override
    public Object getItem(int position) {
        return lists!=null?lists.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated per call, so rows other than position 0 always keep the
        // layout's default icon and colours instead of inheriting a highlight.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wuliulist,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.wuliu_time_top = (TextView) view.findViewById(R.id.wuliu_time_top);
        viewHolder.wuliu_time = (TextView) view.findViewById(R.id.wuliu_time);
        viewHolder.wuliu_xiaoxi = (TextView) view.findViewById(R.id.wuliu_xiaoxi);
        viewHolder.zhuangtaitu = (ImageView) view.findViewById(R.id.zhuangtaitu);
        // The newest entry is highlighted
        if (position==0){
            viewHolder.zhuangtaitu.setImageResource(R.mipmap.wl);
            viewHolder.wuliu_time_top.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
            viewHolder.wuliu_time.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
            viewHolder.wuliu_xiaoxi.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
        }
        String time = lists.get(position).getDatetime();
        // The top line is the date (chars 0–9) and the second line the time (chars 11–18). A
        // datetime shorter than 19 chars throws StringIndexOutOfBoundsException, and a null one
        // throws NullPointerException.
        viewHolder.wuliu_time_top.setText(time.substring(0,10));
        // The character at index 10, between the date and the time, is left out of both lines.
        viewHolder.wuliu_time.setText(time.substring(11,19));
        viewHolder.wuliu_xiaoxi.setText(lists.get(position).getRemark());
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Keeps the three text views and the status image of one row; it is set as the view's tag
     * after binding.
     */
    public static class ViewHolder {
        TextView wuliu_time_top,wuliu_time,wuliu_xiaoxi;
        ImageView zhuangtaitu;
    }
}
