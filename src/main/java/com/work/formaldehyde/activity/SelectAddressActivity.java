/*
 * Shows the saved addresses for the current USER_ID in a list and, when started for a result,
 * returns the tapped address to the caller. onCreate calls inti, which calls Init to bind the
 * list, start the fetch and set the click handlers. okHttp_postFromParameters sends a GET from a
 * background thread and passes the raw body to gethot1, which parses it with Gson, refills
 * new_list_view in place and sets a new adapter. The adapter class depends on whether a calling
 * activity exists. onRestart repeats the fetch, so an address added through the submit button
 * shows up on return.
 */
package com.work.formaldehyde.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activityadapter.AddressManageAdapter;
import com.work.formaldehyde.activityadapter.AddressManagesAdapter;
import com.work.formaldehyde.model.GetAddressModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 地址管理
 */

public class SelectAddressActivity extends AppCompatActivity implements View.OnClickListener {
    /** 地址保存后由 AddressActivity 置为 true */
    public static boolean isboole;

    /**
     * Bound in Init; stays null when inti is skipped for lack of network.
     */
    private ListView city_manage_list;
    public BaseAdapter myAdapter;
    /**
     * Last successfully parsed response; only gethot1 writes it.
     */
    private  GetAddressModel getAddressModel;
    /**
     * Shared by the item click listener and both adapters; gethot1 clears and refills this same
     * instance, so a clicked position indexes the rows currently shown.
     */
    private ArrayList<GetAddressModel.data> new_list_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 0);
        setContentView(R.layout.activity_getaddress);
        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.address_manage);

        // Without a connection no views are bound and no fetch starts; only the back button is
        // wired.
        if (ApiUtils.isNetworkConnected(this)) {
            inti();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控件
     */
    public void Init() {
        city_manage_list = (ListView) findViewById(R.id.city_manage_list);
        // Must exist before the fetch starts, because gethot1 clears and fills this list when the
        // response arrives.
        new_list_view = new ArrayList<>();
        okHttp_postFromParameters();

        city_manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("consignee_name", new_list_view.get(position).getConsignee_name());///收货人
                intent.putExtra("consignee_phone", new_list_view.get(position).getConsignee_phone());///电话
                // City and street are joined with no separator, e.g. city "A市" and addr "B路1号"
                // give "A市B路1号".
                intent.putExtra("address", new_list_view.get(position).getConsignee_city() + new_list_view.get(position).getConsignee_addr());
                // Result code 60 with the three extras; only a caller that used
                // startActivityForResult receives it.
                setResult(60, intent);
                onBackPressed();
            }
        });
        RelativeLayout addressButton = (RelativeLayout) findViewById(R.id.submit);
        addressButton.setOnClickListener(this);
    }

    /**
     * Only forwards to Init; onCreate calls this name.
     */
    public void inti() {
        Init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only when a user id is set and the network is up, e.g. after returning from
        // LoginActivity or AddressActivity opened by the submit button.
        if (!Url.USER_ID.equals("") && ApiUtils.isNetworkConnected(this)) {
            // Schedules ApiUtils.closepopup on the main thread 10 seconds later, whether or not a
            // response has arrived; gethot1 also calls it on arrival.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiUtils.closepopup();
                }
            }, 10000);
            okHttp_postFromParameters();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.submit:
                // An empty USER_ID is treated as logged out: open LoginActivity and toast;
                // otherwise open AddressActivity with opentype "0".
                if (Url.USER_ID.equals("")) {
                    Intent mIntent = new Intent(SelectAddressActivity.this, LoginActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(SelectAddressActivity.this).toBundle();
                    startActivity(mIntent, bundle);
                    ApiUtils.SetToast(SelectAddressActivity.this, "请先登录");
                } else {
                    Intent mIntent = new Intent(SelectAddressActivity.this, AddressActivity.class);
                    mIntent.putExtra("opentype", "0");
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(SelectAddressActivity.this).toBundle();
                    startActivity(mIntent, bundle);
                }
                break;
        }
    }
    /**
     * Created with the activity, so it runs on the main thread and may touch views; receives the
     * raw response body as msg.obj.
     */
    public Handler gethot1 = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Runs before parsing, so the popup is closed even when the body is not valid JSON
                // or the code is not "1".
                ApiUtils.closepopup();
                if (msg.obj != null) {
                    ApiUtils.SetLog("msg=" + msg.obj.toString());
                    JSONObject mJson = new JSONObject(msg.obj.toString());
                    String code = mJson.getString("code");
                    // Only code "1" replaces the list; any other code leaves the previous rows and
                    // adapter in place.
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        getAddressModel = gson.fromJson(msg.obj.toString(), GetAddressModel.class);
                        new_list_view.clear();
                        new_list_view.addAll(getAddressModel.getData());
                        // 从设置打开是地址管理（可编辑、显示默认）；下单时选地址用只读的列表
                        myAdapter = getCallingActivity() == null
                                ? new AddressManageAdapter(new_list_view, SelectAddressActivity.this, SelectAddressActivity.this)
                                : new AddressManagesAdapter(new_list_view, SelectAddressActivity.this, SelectAddressActivity.this);
                        // A new adapter is created for every successful response rather than
                        // notifying the old one.
                        city_manage_list.setAdapter(myAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The wrapping thread only builds and enqueues the call; enqueue itself runs the request
     * asynchronously.
     */
    private void okHttp_postFromParameters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();  //创建OkHttpClient对象。
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.GETADDRESSLIST + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN)
                            .build();//创建Request 对象
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() { //异步请求
                        // On failure nothing is posted, so the list keeps what it showed before.
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {

                        }

                        @Override
                        public void onResponse(Call arg0, Response rsp) {
                            try {
                                // The body is read on the network callback thread; the string is
                                // then sent to gethot1 so view updates happen on the main thread.
                                String result = rsp.body().string();
                                Message msg_get = new Message();
                                msg_get.obj = result;
                                gethot1.sendMessage(msg_get);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
