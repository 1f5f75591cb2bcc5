/*
 * Shows the goods of one order, received as the serializable "orders_data" extra, in a list under
 * a service-type title and registers three option rows as click targets. onClick handles only the
 * back row, which finishes the activity.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.OrdersDetailsAdapter;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.AppManager;
import com.work.formaldehyde.view.MyListView;

import java.util.List;

public class ApplySaleActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ApplySaleActivity.class.getSimpleName();

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiUtils.ActivityIsLogin(this,1);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_apply_sale);
        mContext = this;
        // Without a network connection initView is skipped, so the list stays empty and no click
        // listeners are set.
        if (ApiUtils.isNetworkConnected(this)) {
            initView();
        }
    }

    public void initView(){
        ((RelativeLayout)findViewById(R.id.rl_back)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_titile_name)).setText(R.string.select_service_type);
        ImageView logo = (ImageView) findViewById(R.id.gouwuche_img);
        TextView shopname = (TextView) findViewById(R.id.shangpingmingzi);
        TextView price = (TextView) findViewById(R.id.gouwuche_manjian_text);
        MyListView listview = (MyListView) findViewById(R.id.listview);
        Intent intent = getIntent();
        // The caller must put an OrdersModel.DataBean under "orders_data"; its goods list is read
        // right after.
        OrdersModel.DataBean dataBean = (OrdersModel.DataBean) intent.getSerializableExtra("orders_data");
        Log.i(TAG,"dataBean--------"+dataBean);
        List<OrdersModel.DataBean.GoodsBean> goodsBean = dataBean.getGoods();
        // A null or empty goods list leaves the list view without an adapter.
        if (goodsBean != null && goodsBean.size() > 0) {
            listview.setAdapter(new OrdersDetailsAdapter(goodsBean,mContext));
        }

        RelativeLayout rl_tuikuan = (RelativeLayout) findViewById(R.id.rl_tuikuan);
        RelativeLayout rl_tui = (RelativeLayout) findViewById(R.id.rl_tui);
        RelativeLayout rl_huan = (RelativeLayout) findViewById(R.id.rl_huan);
        rl_tuikuan.setOnClickListener(this);
        rl_tui.setOnClickListener(this);
        rl_huan.setOnClickListener(this);

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
