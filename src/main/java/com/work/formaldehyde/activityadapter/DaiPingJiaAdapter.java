/*
 * Fills order rows: each order in the list becomes one dpj_list_item row showing its time range,
 * delivery address and the first goods' image, name and discounted price. Any further goods in the
 * same order are built in code and appended under the row's head layout, one horizontal block per
 * item. Tapping the daipingjia area opens CompostActivity for the order's first goods, passing its
 * id, name and image address and using a shared-element transition from the activity given at
 * construction.
 */
package com.work.formaldehyde.activityadapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.CompostActivity;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class DaiPingJiaAdapter extends BaseAdapter {

    ArrayList<AllDingDanModel.data> list;
    Context context;
    /**
     * Needed only for the scene transition options when starting CompostActivity; context is used
     * for inflation, images and the start itself.
     */
    Activity activity;

    public DaiPingJiaAdapter(ArrayList<AllDingDanModel.data> list, Context context, Activity activity) {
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
        convertView = LayoutInflater.from(context).inflate(R.layout.dpj_list_item, null);
        ViewHolder holder = new ViewHolder();

        holder.head = (LinearLayout) convertView.findViewById(R.id.head);
        holder.daipingjia = (RelativeLayout) convertView.findViewById(R.id.daipingjia);
        holder.shangpingmingzi = (TextView) convertView.findViewById(R.id.shangpingmingzi);
        holder.gouwuche_manjian_text = (TextView) convertView.findViewById(R.id.gouwuche_manjian_text);
        holder.peisongdizhi = (TextView) convertView.findViewById(R.id.peisongdizhi);
        holder.yuyueshijian = (TextView) convertView.findViewById(R.id.yuyueshijian);
        holder.gouwuche_img = (ImageView) convertView.findViewById(R.id.gouwuche_img);


        // Start and end times are joined by a fixed separator into one line.
        holder.yuyueshijian.setText(list.get(position).getStart_time() + "至" + list.get(position).getEnd_time());
        holder.peisongdizhi.setText(list.get(position).getUser_address());
        // Every order must contain at least one goods entry with goodsinfo, since index 0 is read
        // here without a check.
        ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img(), holder.gouwuche_img);
        holder.shangpingmingzi.setText(list.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
        holder.gouwuche_manjian_text.setText("¥" + list.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price());


        // The listener keeps the position, not the data, and looks the order up again when tapped,
        // so it sends whatever sits at that index in the list at click time.
        holder.daipingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, CompostActivity.class);
                it.putExtra("shangpingid", list.get(position).getGoods().get(0).getGoods_id());
                it.putExtra("shangpingname", list.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
                it.putExtra("url", list.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                // makeSceneTransitionAnimation needs the Activity rather than the plain Context
                // and requires API level 21 or later.
                context.startActivity(it, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());

            }
        });

        //循环创建其余商品的布局
        if (list.get(position).getGoods().size() > 1) {
            // Goods from index 1 on get extra blocks; an order with three goods adds two blocks
            // below the first goods shown by the layout.
            for (int i = 1; i < list.get(position).getGoods().size(); i++) {
                //创建线性布局容器
                LinearLayout linearlayout = new LinearLayout(context);
                // Each block is a horizontal row holding the image on the left and a vertical
                // column, head, with the name above the price; the image copies the first goods
                // image's width and height so the thumbnails match, whether those are fixed sizes
                // or match and wrap constants.
                LinearLayout head = new LinearLayout(context);
                //创建商品图片控件
                ImageView img = new ImageView(context);
                //创建商品名称控件
                TextView itemname = new TextView(context);
                //创建商品金额控件
                TextView price = new TextView(context);
                // 线性布局容器的属性(外面)
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 右边布局属性
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // 设置图像的属性（左边）
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(
                        holder.gouwuche_img.getLayoutParams().width, holder.gouwuche_img.getLayoutParams().height);

                // 设置两个文本的属性（右边）
                LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams price_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                //右边布局的属性
                params2.setMargins(24, 0, 0, 0);
                //控件的属性
                price_params.setMargins(4, 4, 4, 4);
                //线性布局容器的属性
                params.setMargins(14, 14, 0, 0);
                //图片的属性
                img_params.setMargins(14, 0, 0, 0);
                //商品名称的属性
                item_params.setMargins(0, 12, 0, 0);

                //设置线性布局容器的属性
                linearlayout.setLayoutParams(params);
                // Horizontal so the image and the text column sit side by side.
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);

                // 右边布局属性
                head.setLayoutParams(params2);
                head.setOrientation(LinearLayout.VERTICAL);
                //设置图片的属性
                img.setLayoutParams(img_params);

                //加载商品图片
                ApiUtils.GET_IMAGE(context, list.get(position).getGoods().get(i).getGoodsinfo().getGoods_img(), img);
                itemname.setLayoutParams(item_params);
                // Long names are held to two lines and cut off with an ellipsis at the end.
                itemname.setLines(2);
                itemname.setEllipsize(TextUtils.TruncateAt.END);
                itemname.setText(list.get(position).getGoods().get(i).getGoodsinfo().getGoods_name());
                itemname.setTextColor(context.getResources().getColor(R.color.text_black));
                itemname.setTextSize(14);

                // The price shares item_params with the name, so it also gets a 12 pixel top
                // margin.
                price.setLayoutParams(item_params);
                price.setText("¥" + list.get(position).getGoods().get(i).getGoodsinfo().getGoods_discount_price());
                price.setTextColor(context.getResources().getColor(R.color.home_bottom_text_color_ischeck));
                // Price text is 11 scaled pixels against 14 for the name.
                price.setTextSize(11);

                //添加控件
                linearlayout.addView(img);
                linearlayout.addView(head);

                head.addView(itemname);
                head.addView(price);
                // Blocks are appended in goods order below whatever head already contains from the
                // layout.
                holder.head.addView(linearlayout);
            }
        }

        // The holder is tagged on the row, but each call inflates afresh, so it is not read back
        // in this class.
        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        TextView shangpingmingzi;
        TextView gouwuche_manjian_text;
        TextView peisongdizhi;
        TextView yuyueshijian;
        ImageView gouwuche_img;
        RelativeLayout daipingjia;
        public LinearLayout head;
    }
}
