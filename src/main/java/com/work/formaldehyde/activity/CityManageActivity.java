/*
 * Lists the cities saved for the logged-in user and returns the tapped one to the caller. onCreate
 * checks login and builds the view, and initView requests the list only when a network is
 * available. getCity fetches the list off the main thread and posts the response body to the gets
 * handler, which parses it and refills the names and ids lists before binding them to the list
 * view. onItemClick reads both lists at the tapped position, sets the shared
 * TianqiFragment.ischeck flag and finishes with result code 100.
 */
package com.work.formaldehyde.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.fragment.TianqiFragment;
import com.work.formaldehyde.model.CityManageModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 城市管理：列出用户保存的城市，点一个城市把它交回天气页（结果码 100，"city_name"、"city_id"）。
 */
public class CityManageActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView city_list;
    /** 城市名和 id，下标一一对应 */
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Only the gets handler fills these lists: it clears both and appends to both in one loop, so
     * a position in the adapter also indexes ids.
     */
    private ArrayList<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_city_manage);
        initView();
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

    public void initView() {
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.city_manage);

        city_list = findViewById(R.id.city_list);
        city_list.setOnItemClickListener(this);

        // With no connection no request is made, so the list stays unset and the empty view is
        // never attached either.
        if (ApiUtils.isNetworkConnected(this)) {
            getCity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("city_name", names.get(position));
        // intValue unboxes the Integer so the extra is stored as an int, and the receiver has to
        // read it with getIntExtra.
        intent.putExtra("city_id", ids.get(position).intValue());
        // 天气页 onResume 时重新拉取保存的城市列表（左右滑动切换用的就是它）
        TianqiFragment.ischeck = true;
        // Calling finish right after setResult delivers the two extras to the caller's activity
        // result.
        setResult(100, intent);
        finish();
    }

    /**
     * 获取保存的城市列表
     */
    private void getCity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is built for each fetch.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().get()
                            .url(Url.GETCITYLISTS + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN)
                            .build();
                    // enqueue runs the request on OkHttp's own threads, so this thread only builds
                    // and submits it; the callback also runs off the main thread, which is why the
                    // body is handed to the handler instead of touching views here.
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The whole body is read as one string and carried as msg.obj;
                                // string() also closes the body.
                                Message message = new Message();
                                message.obj = response.body().string();
                                gets.sendMessage(message);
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

    /**
     * Bound to the main looper so list and adapter updates happen on the UI thread. The reply is
     * parsed twice: first with JSONObject to check that code equals "1", then with Gson into
     * CityManageModel. Any other code, or a parse exception, leaves the previous list as it was.
     */
    public Handler gets = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.getString("code").equals("1")) {
                        CityManageModel model = new Gson().fromJson(msg.obj.toString(), CityManageModel.class);
                        names.clear();
                        ids.clear();
                        if (model.getData() != null) {
                            for (int i = 0; i < model.getData().size(); i++) {
                                names.add(model.getData().get(i).getCity_name());
                                ids.add(model.getData().get(i).getId());
                            }
                        }
                        // The empty view is attached only after a successful reply, so a reply
                        // with null or empty data gives names a size of 0 and shows city_empty.
                        city_list.setEmptyView(findViewById(R.id.city_empty));
                        // A new adapter over names is set on each successful reply, so the rows
                        // always reflect the lists just refilled.
                        city_list.setAdapter(new ArrayAdapter<>(CityManageActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
