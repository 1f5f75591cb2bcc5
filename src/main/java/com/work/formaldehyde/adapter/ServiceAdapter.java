/*
 * Shows a list of services, and each row has a rating, title, first photo, explanation, monthly
 * discount, up to three labels and a nested list of its goods. The nested list starts with at most
 * two goods and a "more" bar that swaps in the full list when tapped. The adapter is the
 * item-click listener of every nested list. Each nested list carries its row position as a tag,
 * and onItemClick combines that tag with the tapped index to find the goods. It opens
 * GoodsDetailsActivity when a user id is set, or LoginActivity when none is. Rows are recycled
 * through the holder kept in each row's tag.
 */
package com.work.formaldehyde.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.GoodsDetailsActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.model.ServiceModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务
 */

public class ServiceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final String TAG = ServiceAdapter.class.getSimpleName();
    ArrayList<ServiceModel.DataBean> list;
    Context context;
    /**
     * Used for the scene-transition options of every launch.
     */
    Activity activity;
    /**
     * Overwritten by each bind and each tap on a more bar, so it holds only the last adapter
     * built. Each nested list keeps its own adapter.
     */
    private ServiceItemAdapter adapter;
    /**
     * Row index taken from the tapped nested list's tag, and written before each use in
     * onItemClick.
     */
    int mPosition = 0;

    private String types;
    /**
     * Scratch holder reused by getView. The click listener below captures a final copy because
     * this field changes with every bind.
     */
    ViewHolder viewHolder = null;

    public void settypes(String types) {
        this.types = types;
    }

    public ServiceAdapter(ArrayList<ServiceModel.DataBean> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is built only when there is no view to recycle. Its holder is stored as the
        // tag and read back for recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            //图片
            viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
            viewHolder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
            viewHolder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);
            viewHolder.tv_yueyue_num = (TextView) convertView.findViewById(R.id.tv_yueyue_num);
            viewHolder.tv_more_youhui = (TextView) convertView.findViewById(R.id.tv_more_youhui);
            viewHolder.ll_more_youhui = (LinearLayout) convertView.findViewById(R.id.ll_more_youhui);
            viewHolder.service_item_list = (MyListView) convertView.findViewById(R.id.service_item_list);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            viewHolder.tv_fen = (TextView) convertView.findViewById(R.id.tv_fen);
            // Set once per inflated row, so a recycled row keeps this adapter as its listener.
            viewHolder.service_item_list.setOnItemClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // the row position is read back in onItemClick, so it must follow recycled views
        viewHolder.service_item_list.setTag(position);

        //标题
        String title = list.get(position).getTitle();
        //图片
        String photo = list.get(position).getPhoto();
        //说明
        String explain = list.get(position).getExplain();
        //月折扣
        String discount = list.get(position).getDiscount();
        //标签
        String label = list.get(position).getLabel();
        //评分
        String score = list.get(position).getScore();

        // A given score must parse as a float, or parseFloat throws. For "4.5" the bar shows 4.5
        // and the text reads "4.5分".
        if (!PublicUtils.isEmpty(score)) {
            viewHolder.ratingBar.setRating(Float.parseFloat(score));
            viewHolder.tv_fen.setText(score + "分");
        } else {
            viewHolder.ratingBar.setRating(0);
            viewHolder.tv_fen.setText("");
        }

        if (!PublicUtils.isEmpty(title)) {
            viewHolder.tv_title.setText(title);
        } else {
            viewHolder.tv_title.setText("");
        }

        if (!PublicUtils.isEmpty(photo)) {
            // The photo field holds comma-separated paths and only the first is loaded. For
            // "a.jpg,b.jpg" that is "a.jpg".
            String[] splitimg = photo.split("\\,");
            String img = splitimg[0];
            ApiUtils.GET_IMAGE(context, img, viewHolder.iv_photo);
        } else {
            // Clearing Glide's request on this recycled view stops an earlier load from landing
            // over the placeholder set next.
            Glide.with(context).clear(viewHolder.iv_photo);
            viewHolder.iv_photo.setBackgroundResource(R.mipmap.service_weitu);
        }

        if (!PublicUtils.isEmpty(explain)) {
            viewHolder.tv_explain.setText(explain);
        } else {
            viewHolder.tv_explain.setText("");
        }

        if (!PublicUtils.isEmpty(discount)) {
            viewHolder.tv_yueyue_num.setText(discount);
        } else {
            viewHolder.tv_yueyue_num.setText("");
        }

        // A recycled row drops the labels of the service it showed before; an empty label, or
        // one made only of commas, leaves them so.
        viewHolder.tv_one.setText("");
        viewHolder.tv_two.setVisibility(View.GONE);
        viewHolder.tv_three.setVisibility(View.GONE);
        if (!PublicUtils.isEmpty(label)) {
            // At most three labels are shown. "a,b,c,d" fills all three views and drops "d", while
            // "a,b" shows two and hides the third.
            String[] split = label.split("\\,");
            if (split.length > 0) {
                if (1 == split.length) {
                    String one = split[0];
                    viewHolder.tv_one.setText(one);
                    viewHolder.tv_two.setVisibility(View.GONE);
                    viewHolder.tv_three.setVisibility(View.GONE);
                } else if (2 == split.length) {
                    String one = split[0];
                    String two = split[1];
                    viewHolder.tv_one.setText(one);
                    viewHolder.tv_two.setText(two);
                    viewHolder.tv_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_three.setVisibility(View.GONE);
                } else if (split.length >= 3) {
                    String one = split[0];
                    String two = split[1];
                    String three = split[2];
                    viewHolder.tv_one.setText(one);
                    viewHolder.tv_two.setText(two);
                    viewHolder.tv_three.setText(three);
                    viewHolder.tv_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_three.setVisibility(View.VISIBLE);
                }
            }
        }

        // The goods list may be null or empty, and then the goods title area is hidden.
        List<ServiceModel.DataBean.GoodslistBean> goodslist = list.get(position).getGoodslist();
        if (goodslist != null && goodslist.size() > 0) {
            viewHolder.ll_title.setVisibility(View.VISIBLE);
            // With more than two goods, only the first two are listed and the bar counts the rest.
            // For example, five goods show two rows and the text "更多3个优惠".
            if (goodslist.size() > 2) {
                // subList returns a view of the first two entries, so their indexes match the full
                // list.
                List<ServiceModel.DataBean.GoodslistBean> goodslistbean = goodslist.subList(0, 2);
                adapter = new ServiceItemAdapter(goodslistbean, context);
                viewHolder.service_item_list.setAdapter(adapter);
                viewHolder.ll_more_youhui.setVisibility(View.VISIBLE);
                viewHolder.tv_more_youhui.setText("更多" + String.valueOf(goodslist.size() - 2) + "个优惠");
            } else {
                adapter = new ServiceItemAdapter(goodslist, context);
                viewHolder.service_item_list.setAdapter(adapter);
                viewHolder.ll_more_youhui.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_title.setVisibility(View.GONE);
        }

        // The listener captures this row's holder and position, so a tap expands the right nested
        // list even after the viewHolder field has moved on. It is set again on every bind,
        // replacing the listener from the row's previous service.
        final ViewHolder holder = viewHolder;
        viewHolder.ll_more_youhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps in the full goods list and hides the bar. The rows already shown keep
                // their indexes, so onItemClick can go on indexing the full list.
                adapter = new ServiceItemAdapter(list.get(position).getGoodslist(), context);
                holder.service_item_list.setAdapter(adapter);
                holder.ll_more_youhui.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // An empty Url.USER_ID counts as not logged in, so the tap opens the login screen instead
        // of the goods.
        if (PublicUtils.isEmpty(Url.USER_ID)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {

            // The tag is the row position set in getView. The index i is looked up in that row's
            // full goods list, which is valid because the short list is its first two entries.
            mPosition = Integer.parseInt(parent.getTag().toString());
            Log.i(TAG, "mPosition--------------- " + mPosition);
            Log.e(TAG, "i--------------- " + i);
            List<ServiceModel.DataBean.GoodslistBean> goodslist = list.get(mPosition).getGoodslist();
            Log.e(TAG, "id--------------- " + goodslist.get(i).getId());
            Log.e(TAG, "goods_tity-最少购买数量-------------- " + goodslist.get(i).getGoods_tity());
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            // The id is passed as a string by prefixing an empty string.
            intent.putExtra("id", "" + goodslist.get(i).getId());
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        }
    }


    class ViewHolder {
        TextView tv_title;
        TextView tv_explain;
        ImageView iv_photo;
        TextView tv_one;
        TextView tv_two;
        TextView tv_three;
        TextView tv_yueyue_num;
        TextView tv_more_youhui;
        LinearLayout ll_more_youhui;
        LinearLayout ll_title;
        MyListView service_item_list;
        RatingBar ratingBar;
        TextView tv_fen;
    }
}
