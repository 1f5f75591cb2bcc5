/*
 * Feeds a ListView of city rows in which the row count and items come from the String list `list`,
 * while each row's name and temperature come from the DataBean in `lists` at the same position.
 * The last position is an extra row that takes no city data. Every other row shows its city name
 * and a low~high range. The `ok` flag given at construction picks between two arrangements of the
 * same inflated row. With `ok`, the weather and temperature views stay and zhuangtai1 and rdel are
 * hidden. Without it, those temperature views are hidden and rows whose is_remind is "0" get a
 * restyled delf_texts block.
 */
package com.work.formaldehyde.adapter;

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
    Context context;
    ArrayList<CityManageModel.DataBean> lists;
    ArrayList<String> list;
    /**
     * A single holder is created with the adapter and reused by every getView call. Its fields are
     * overwritten each time, so it refers only to the row built last, and every row is tagged with
     * this same object.
     */
    private ViewHolder holder=new ViewHolder();

    public static class ViewHolder{
        TextView city_qiwen;
        TextView city_title,city_titles,delf_msg;
        ImageView tianqi_qingkuang,lsdw,rdel,lsdws;
        RelativeLayout one,zhuangtai,zhuangtai1;
        LinearLayout two,delf_text;
        LinearLayout delf_texts;

    }
    /**
     * Set once in the constructor; getView reads it to choose which group of views each row hides.
     */
    boolean  ok;
    public CityManageAdapter(ArrayList<CityManageModel.DataBean> lists, ArrayList<String> list, Context context, boolean ok){
        this.list=list;
        this.lists=lists;
        this.context=context;
        this.ok=ok;
    }
    @Override
    public int getCount() {
        // The count follows `list`, not `lists`, so `lists` needs an entry for every position
        // except the last. A null `list` gives no rows.
        if (list!=null){
            return list.size();
        }else
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 rather than null.
        if (list!=null){
            return list.get(position);
        }else
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is ignored, so no row
        // inherits visibility changes made for another position.
        convertView= LayoutInflater.from(context).inflate(R.layout.citym_list_item,null);
        holder.city_qiwen=convertView.findViewById(R.id.city_qiwen);
        holder.city_title=convertView.findViewById(R.id.city_title);
        holder.tianqi_qingkuang=convertView.findViewById(R.id.tianqi_qingkuang);
        holder.lsdw=convertView.findViewById(R.id.lsdw);
        holder.delf_text=convertView.findViewById(R.id.delf_text);
        holder.two=convertView.findViewById(R.id.two);
        holder.one=convertView.findViewById(R.id.one);
        holder.zhuangtai=convertView.findViewById(R.id.zhuangtai);
        holder.zhuangtai1=convertView.findViewById(R.id.zhuangtai1);
        holder.rdel=convertView.findViewById(R.id.rdel);
        holder.lsdws=convertView.findViewById(R.id.lsdws);
        holder.city_titles=convertView.findViewById(R.id.city_titles);
        holder.delf_texts=convertView.findViewById(R.id.delf_texts);
        holder.delf_msg=convertView.findViewById(R.id.delf_msg);

        // For example, a `list` of 4 gives rows 0–2 filled from `lists` and row 3 as the extra
        // row. With ok only `one` is hidden there; without ok both `one` and `two` are hidden.
        if (position==list.size()-1){

          if (ok){
              holder.one.setVisibility(View.GONE);
          }else{holder.one.setVisibility(View.GONE);
              holder.two.setVisibility(View.GONE);
              }

        }else {

            holder.two.setVisibility(View.GONE);
            // Both title views get the same name because which of them stays visible depends on
            // `ok`.
            holder.city_title.setText(lists.get(position).getCity_name());
            holder.city_titles.setText(lists.get(position).getCity_name());
            // For example, low 3 and high 12 display as "3°~12°".
            holder.city_qiwen.setText(""+lists.get(position).getLow()+"°~"+lists.get(position).getHigh()+"°");
            if (ok){
                if (lists.get(position).getIs_remind().equals("0")){
                    holder.lsdw.setVisibility(View.GONE);
                    holder.delf_text.setVisibility(View.GONE);
                }
                holder.zhuangtai1.setVisibility(View.GONE);
                holder.rdel.setVisibility(View.GONE);
            }else {
                    // Rows whose is_remind is not "0" keep the layout's own lsdws, background and
                    // delf_msg text.
                    if (lists.get(position).getIs_remind().equals("0")){
                        holder.lsdws.setVisibility(View.GONE);
                        holder.delf_texts.setBackground(context.getResources().getDrawable(R.drawable.city_blue));
                        holder.delf_msg.setText("设为默认城市");
                    }
                holder.tianqi_qingkuang.setVisibility(View.GONE);
                holder.zhuangtai.setVisibility(View.GONE);
                holder.city_qiwen.setVisibility(View.GONE);
            }
        }
        convertView.setTag(holder);
        return convertView;
    }
}
