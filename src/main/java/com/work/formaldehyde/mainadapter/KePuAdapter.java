/*
 * Fills a ListView with one row per KePuModel.data item. Each row shows an image loaded by Glide,
 * plus the item's source, title and pv text. getCount and getView read the list passed to the
 * constructor, so later changes to that list appear once the owner calls notifyDataSetChanged.
 */
package com.work.formaldehyde.mainadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.KePuModel;

import java.util.ArrayList;

public class KePuAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept as is. A null list makes getCount report zero rows.
     */
    ArrayList<KePuModel.data> list;
    Context context;
    /**
     * Groups the four row widgets. getView creates a new holder for every row and reads it
     * straight back from the view tag.
     */
    public static class ViewHolder {
        TextView homeitem_text;
        TextView homeitem_type;
        ImageView homeitem_img;
        TextView homeitem_checknum;
    }
    public KePuAdapter(ArrayList<KePuModel.data> lists, Context context){
        this.list = lists;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        // With a null list this returns a boxed Integer 0, not a model item.
        return list != null ? list.get(position) : 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused. Passing null as
        // the parent means no parent layout params are applied during inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.kepu_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.homeitem_text = (TextView) view.findViewById(R.id.homeitem_text);
        viewHolder.homeitem_type = (TextView) view.findViewById(R.id.homeitem_type);
        viewHolder.homeitem_img = (ImageView) view.findViewById(R.id.homeitem_img);
        viewHolder.homeitem_checknum = (TextView) view.findViewById(R.id.homeitem_checknum);
        view.setTag(viewHolder);

        ViewHolder holder = (ViewHolder) view.getTag();
        // Using the application context ties the image request to the app's lifecycle rather than
        // to the context given to the adapter.
        Glide.with(context.getApplicationContext()).load(list.get(position).getImage()).into(holder.homeitem_img);
        holder.homeitem_type.setText(list.get(position).getSource());
        holder.homeitem_text.setText(list.get(position).getTitle());
        holder.homeitem_checknum.setText(list.get(position).getPv());
        return view;
    }
}
