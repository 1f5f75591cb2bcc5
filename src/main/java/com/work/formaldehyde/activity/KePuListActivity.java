/*
 * Shows a list of articles for the "type" extra of the launching intent, titled with its "name"
 * extra. initView reads both extras and binds the views. Only when ApiUtils reports a network
 * connection does it start a thread that enqueues a GET request for that type. The OkHttp callback
 * passes the raw reply body, or an empty string on failure, to the gethot handler on the main
 * thread. That handler hides the loading indicator and, when the JSON "code" is "1", appends the
 * rows and sets a new adapter. Tapping a row opens KePuXQActivity with that row's url.
 */
package com.work.formaldehyde.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.KePuListAdapter;
import com.work.formaldehyde.model.KePuListModel;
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

public class KePuListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 返回键旁边正在loding
     **/
    private AVLoadingIndicatorView back_loding_avi;

    /**
     * Rows shown in the list. The adapter gets this same list object, and onItemClick indexes it
     * by position, so it must stay in adapter order.
     */
    private ArrayList<KePuListModel.data> new_list_view;
    private ListView kepu_list;
    /**
     * Appended to the request URL as is, so a missing extra (null) is sent as "?type=null".
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_kepu_list);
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

    /**
     * 初始化控件
     */
    public void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String name = intent.getStringExtra("name");
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(name);

        back_loding_avi = (AVLoadingIndicatorView) findViewById(R.id.back_loding_avi);

        new_list_view = new ArrayList<>();

        kepu_list = (ListView) findViewById(R.id.kepu_xq_list);
        kepu_list.setOnItemClickListener(this);

        // With no connection no request is sent, so gethot never runs: nothing hides
        // back_loding_avi and the list stays empty.
        if (ApiUtils.isNetworkConnected(this)) {
            okHttp_postFromParameters1();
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

    /**
     * @方法摘要: 资讯列表
     * @目的: 获取资讯列表信息
     **/
    private void okHttp_postFromParameters1() {
        // The thread only builds and enqueues the call. OkHttp runs the call on its own dispatcher
        // thread, so the callbacks arrive off the main thread and must hand their result to gethot
        // rather than touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.GETKEPUWENZHANGLIST + "?type=" + type)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // An empty reply: the handler hides the loading dots and shows no rows.
                            Message message = new Message();
                            message.obj = "";
                            gethot.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String str = response.body().string();
                                Message message = new Message();
                                message.obj = str;
                                gethot.sendMessage(message);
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, KePuXQActivity.class);
        // "id" carries the row position as a string, not an id from the data. A null url becomes
        // the string "null" through the concatenation.
        intent.putExtra("id",position+"");
        intent.putExtra("url",new_list_view.get(position).getUrl()+"");
        intent.putExtra("num","1");
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // Hiding happens before parsing, so failed or malformed replies also stop the
                    // indicator. An empty string makes JSONObject throw, and the catch below
                    // swallows it.
                    back_loding_avi.hide();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        KePuListModel kePuModel = gson.fromJson(msg.obj.toString(), KePuListModel.class);
                        // Each successful reply appends and never clears, and a fresh adapter is
                        // created each time.
                        new_list_view.addAll(kePuModel.getData());
                        KePuListAdapter kePuListAdapter = new KePuListAdapter(new_list_view, KePuListActivity.this);
                        kepu_list.setAdapter(kePuListAdapter);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
