/*
 * Builds the rows of a city management list in one of two modes chosen by ok. The row count comes
 * from the string list, while city data for every row but the last comes from lists at the same
 * index. The last row carries no city data and only toggles its one and two sections. Every row
 * hides parts of one inflated layout rather than using different layouts, so the mode and the
 * model's is_remind value decide which views stay visible.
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

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.CityManageModel;

import java.util.ArrayList;

public class CityManageAdapter extends BaseAdapter {
    ArrayList<String> list;
    /**
     * Per-city data; it must hold at least list.size() - 1 entries, because rows 0 to list.size()
     * - 2 read it by position.
     */
    ArrayList<CityManageModel.data> lists;
    Context context;
    boolean ok = false;

    public CityManageAdapter(ArrayList<CityManageModel.data> lists, ArrayList<String> list, Context context, boolean ok) {
        this.list = list;
        this.lists = lists;
        this.context = context;
        this.ok = ok;
    }

    @Override
    public int getCount() {
        // Counts the string list, not lists, so the two lists must be kept in step.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder is shared by every row: each call overwrites its fields with the views of the row
     * just inflated and tags that same object on the row, so a tag read later points at the most
     * recently bound row's views.
     */
    private ViewHolder holder = new ViewHolder();


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.citym_list_item, null);

        holder.city_qiwen = (TextView) convertView.findViewById(R.id.city_qiwen);
        holder.city_title = (TextView) convertView.findViewById(R.id.city_title);
        holder.tianqi_qingkuang = (ImageView) convertView.findViewById(R.id.tianqi_qingkuang);
        holder.lsdw = (ImageView) convertView.findViewById(R.id.lsdw);
        holder.delf_text = (LinearLayout) convertView.findViewById(R.id.delf_text);
        holder.two = (LinearLayout) convertView.findViewById(R.id.two);
        holder.one = (RelativeLayout) convertView.findViewById(R.id.one);
        holder.zhuangtai = (RelativeLayout) convertView.findViewById(R.id.zhuangtai);
        holder.zhuangtai1 = (RelativeLayout) convertView.findViewById(R.id.zhuangtai1);
        holder.rdel = (ImageView) convertView.findViewById(R.id.rdel);
        holder.lsdws = (ImageView) convertView.findViewById(R.id.lsdws);
        holder.city_titles = (TextView) convertView.findViewById(R.id.city_titles);
        holder.delf_texts = (LinearLayout) convertView.findViewById(R.id.delf_texts);
        holder.delf_msg = (TextView) convertView.findViewById(R.id.delf_msg);


        // Every position except the last is a city row. With a list of four strings, positions 0
        // to 2 show lists.get(0) to lists.get(2) and position 3 takes the else branch.
        if (position != list.size() - 1) {
            holder.two.setVisibility(View.GONE);
            holder.city_title.setText(lists.get(position).getCity_name());
            holder.city_titles.setText(lists.get(position).getCity_name());
            // Temperature text is low then high with degree signs, so low 3 and high 12 shows
            // 3°~12°.
            holder.city_qiwen.setText(lists.get(position).getLow() + "°" + "~" + lists.get(position).getHigh() + "°");


            // getIs_remind must be non-null since equals is called on it; a value of "0" hides
            // lsdw and delf_text when ok is true, and hides lsdws and restyles delf_texts when ok
            // is false.
            if (ok) {
                //显示无图标界面
                if (lists.get(position).getIs_remind().equals("0")) {
                    holder.lsdw.setVisibility(View.GONE);
                    holder.delf_text.setVisibility(View.GONE);
                }
                holder.zhuangtai1.setVisibility(View.GONE);
                holder.rdel.setVisibility(View.GONE);
            } else {
                //显示图标界面
                if (lists.get(position).getIs_remind().equals("0")) {
                    holder.lsdws.setVisibility(View.GONE);
                    holder.delf_texts.setBackground(context.getResources().getDrawable(R.drawable.city_blue));
                    holder.delf_msg.setText("设为默认城市");
                }
                holder.tianqi_qingkuang.setVisibility(View.GONE);
                holder.zhuangtai.setVisibility(View.GONE);
                holder.city_qiwen.setVisibility(View.GONE);
            }


        } else {
            //最后一个界面
            if (position == list.size() - 1 && !ok) {
                holder.one.setVisibility(View.GONE);
                holder.two.setVisibility(View.GONE);

            } else {
                holder.one.setVisibility(View.GONE);
            }

        }


        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        TextView city_title;
        TextView city_qiwen;
        ImageView tianqi_qingkuang;
        ImageView lsdw;
        LinearLayout two;
        LinearLayout delf_text;
        RelativeLayout one;
        RelativeLayout zhuangtai, zhuangtai1;
        ImageView rdel;
        ImageView lsdws;
        TextView city_titles;
        LinearLayout delf_texts;
        TextView delf_msg;
    }
}
