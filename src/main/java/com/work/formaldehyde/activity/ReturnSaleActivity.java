/*
 * Lists after-sale orders under three tabs and opens an order's details when a row is tapped. Each
 * tab maps to a status code (3, 1 or 0), and saleData fetches the matching list over HTTP GET into
 * the shared list that the adapter shows. The adapter and the list are static fields set up again
 * in onCreate. shownStatus records the last status requested, so a late response for another tab
 * is dropped.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.ReturnSaleAdapter;
import com.work.formaldehyde.model.OrdersModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;

public class ReturnSaleActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ReturnSaleActivity.class.getSimpleName();

    private Context mContext;
    private AVLoadingIndicatorView loding_avi;
    /**
     * Static, and replaced each time initView runs.
     */
    public static ReturnSaleAdapter myAdapter;
    private TabLayout list_tab;
    private int shownStatus;
    private String SHOUHOUSHENQING = "售后申请", CHULIZHONG = "处理中", SHENQINGJILU = "申请记录";
    /**
     * Rows for the tab being shown; cleared at each request and refilled only by a matching
     * successful response.
     */
    public static ArrayList<OrdersModel.DataBean> new_list_views; //订单列表数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(ReturnSaleActivity.this, 1);
        setContentView(R.layout.activity_return_sale);
        mContext = this;
        new_list_views = new ArrayList<>();
        // With no network, initView is skipped and neither tabs nor data are loaded.
        if (ApiUtils.isNetworkConnected(mContext))
            initView();
    }

    public void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.tuihuo_shouhou);
        list_tab = findViewById(R.id.list_tab);
        ListView listviews = findViewById(R.id.listviews);
        listviews.setOnItemClickListener(this);
        loding_avi = (AVLoadingIndicatorView) findViewById(R.id.loding_avi);
        myAdapter = new ReturnSaleAdapter(new_list_views, mContext, ReturnSaleActivity.this);
        listviews.setAdapter(myAdapter);
        // The first tab's data (status 3) is loaded here directly. tab_init attaches its listener
        // only after adding the tabs, so adding them starts no second load.
        myAdapter.setStatusData(3);
        saleData(Url.getOrder, 3);
        tab_init();
    }

    public void tab_init() {

        list_tab.addTab(list_tab.newTab().setText(SHOUHOUSHENQING));
        list_tab.addTab(list_tab.newTab().setText(CHULIZHONG));
        list_tab.addTab(list_tab.newTab().setText(SHENQINGJILU));
        list_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their text. Status 3 reads from Url.getOrder, while 1 and 0
                // share Url.salesreturnlist and differ only in the status parameter.
                if (tab.getText().equals(SHOUHOUSHENQING)) {
                    myAdapter.setStatusData(3);
                    saleData(Url.getOrder, 3);
                }
                if (tab.getText().equals(CHULIZHONG)) {
                    myAdapter.setStatusData(1);
                    saleData(Url.salesreturnlist, 1);
                }
                if (tab.getText().equals(SHENQINGJILU)) {
                    myAdapter.setStatusData(0);
                    saleData(Url.salesreturnlist, 0);
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does not reload it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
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
            default:
                break;
        }
    }

    // 3：售后申请，1：处理中，0：申请记录
    private void saleData(String url, int status) {
        Log.i(TAG, "url---" + url);
        Log.e(TAG, " 3：售后申请，" + "\n 1、处理中，" + "\n0：申请记录" + "\n------status------------ " + status);
        // Clearing and notifying before the request empties the list at once, so the previous
        // tab's rows do not stay on screen while the new ones load.
        if (new_list_views != null && new_list_views.size() > 0)
            new_list_views.clear();
        myAdapter.notifyDataSetChanged();
        // Recorded before the request so that onResponse can check whether this status is still
        // the one asked for.
        shownStatus = status;
        loding_avi.show();
        OkHttpUtils.get()
                .url(url + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN + "&status=" + status)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the loader hides and the list stays empty.
                loding_avi.hide();
            }

            @Override
            public void onResponse(String response, int id) {
                loding_avi.hide();
                if (!PublicUtils.isEmpty(response)) {
                    Log.i(TAG, "列表---" + response);

                    Gson gson = new Gson();
                    OrdersModel ordersModel = gson.fromJson(response, OrdersModel.class);
                    if (ordersModel != null) {
                        // Only code 1 fills the list, and only for the tab asked last. Any other code
                        // leaves it empty.
                        if (ordersModel.getCode() == 1 && status == shownStatus) {
                            new_list_views.clear();
                            new_list_views.addAll(ordersModel.getData());

                            // The list is shown in the reverse of the order the server returned.
                            Collections.reverse(new_list_views);
                            Log.i(TAG, "list.size---------- " + new_list_views.size());
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);  //订单详情
        // Indexes the shared list, so the tapped position maps to a row of the tab shown; the
        // order is passed to OrderDetailsActivity under the same "orders_data" key.
        intent.putExtra("orders_data", new_list_views.get(position));  //订单详情
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ReturnSaleActivity.this).toBundle());
    }
}
