/*
 * Binds product entries to home-page detection rows and wires each row's booking button. getView
 * fills the name, price, booking count, discount text and cumulative count from the entry at that
 * position, and passes the image URL with its ImageView to ApiUtils.GET_IMAGE. A click on the
 * booking area either sends the user to LoginActivity or opens QueRenDingDanActivity with the
 * product's details as string extras. Both paths use a scene-transition animation built from the
 * stored activity, so that activity must still be alive when rows are clicked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.QueRenDingDanActivity;
import com.work.formaldehyde.model.ShangPingModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页的检测的适配器
 */

public class JianCeListAdapter extends BaseAdapter {
    public JianCeListAdapter(ArrayList<ShangPingModel.data> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    /**
     * The activity is used only to build the scene-transition options; activities are started
     * through context.
     */
    Activity activity;
    ArrayList<ShangPingModel.data> list;
    Context context;

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (list != null) {
            return list.get(i);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.jiance_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.homeitem_text = (TextView) view.findViewById(R.id.homeitem_text);
        viewHolder.homeitem_type = (TextView) view.findViewById(R.id.homeitem_type);
        viewHolder.manjian_text = (TextView) view.findViewById(R.id.manjian_text);
        viewHolder.money = (TextView) view.findViewById(R.id.money);
        viewHolder.pp_text = (TextView) view.findViewById(R.id.pp_text);
        viewHolder.jiance_item_img = (ImageView) view.findViewById(R.id.jiance_item_img);
        viewHolder.hot_text = (RelativeLayout) view.findViewById(R.id.hot_text);
        viewHolder.manjian = (RelativeLayout) view.findViewById(R.id.manjian);
        viewHolder.now_yuyue = (RelativeLayout) view.findViewById(R.id.now_yuyue);
        viewHolder.homeitem_text.setText(list.get(i).getGoods_name());
        ApiUtils.GET_IMAGE(context, list.get(i).getGoods_img(), viewHolder.jiance_item_img);
        // The discounted price is prefixed with the full-width yuan sign and shown as given, with
        // no number formatting.
        viewHolder.money.setText("￥" + list.get(i).getGoods_discount_price());
        viewHolder.homeitem_text.setText(list.get(i).getGoods_name());
        viewHolder.pp_text.setText("已有" + list.get(i).getGoods_yy() + "人预约");
        viewHolder.manjian_text.setText(list.get(i).getGoods_discount());
        viewHolder.homeitem_type.setText("累计检测" + list.get(i).getGoods_lj() + "个家庭");
        viewHolder.now_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read from the static Url.USER_ID at click time, not when the row
                // was built. A login that happens after the list is shown therefore takes effect
                // on the next click.
                if (Url.USER_ID.equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                    ApiUtils.SetToast(context, "请先登录");
                } else {
                    Intent intent = new Intent(context, QueRenDingDanActivity.class);
                    // Each value is concatenated onto an empty string, so every extra is a String,
                    // and a null field arrives as the text "null".
                    intent.putExtra("shangpingid", "" + list.get(i).getId());
                    intent.putExtra("shangpingmoney", "" + list.get(i).getGoods_discount_price());
                    intent.putExtra("shangpingimg", "" + list.get(i).getGoods_img());
                    intent.putExtra("dingdan", "false");
                    intent.putExtra("allmoney", "");
                    // suantianshu is "0" only when is_day is exactly "0"; any other value, such as
                    // "2", maps to "1". A null is_day throws NullPointerException.
                    if (list.get(i).getIs_day().equals("0")) {
                        intent.putExtra("suantianshu", "0");
                    } else {
                        intent.putExtra("suantianshu", "1");
                    }
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                    // The analytics event is recorded only on the logged-in path, after the order
                    // screen has been started.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("立即预约", "1");
                    MobclickAgent.onEventObject(context, "now_appointment", map);
                }
            }
        });
        view.setTag(viewHolder);
        return view;
    }

    public static class ViewHolder {
        TextView homeitem_text;
        TextView homeitem_type;
        TextView manjian_text;
        TextView pp_text;
        TextView money;
        ImageView jiance_item_img;
        RelativeLayout hot_text;
        RelativeLayout manjian;
        RelativeLayout now_yuyue;
    }
}
