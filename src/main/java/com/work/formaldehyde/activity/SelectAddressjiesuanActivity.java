/*
 * Lists the user's saved addresses so one can be picked. Tapping a row copies its consignee
 * address, name and phone into static fields of GouWuCheJieSuanActivity and then goes back.
 * onCreate calls inti, which calls Init; Init creates the empty backing list and starts the
 * request. The POST runs on a background thread and hands the raw response text to the gethot1
 * handler, which parses it on the main thread and rebuilds the rows. onRestart sends the same
 * request again behind a timed wait popup.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activityadapter.AddressManagesAdapter;
import com.work.formaldehyde.model.GetAddressModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectAddressjiesuanActivity extends AppCompatActivity  implements View.OnClickListener {
    private  ImageView city_comeback;
    private ListView city_manage_list;
    public AddressManagesAdapter myAdapter;
    private ArrayList<GetAddressModel.data> new_list_view;
    private GetAddressModel getAddressModel;

    private RelativeLayout submit;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,0);
        setContentView(R.layout.activity_getaddress);
        city_comeback = (ImageView) findViewById(R.id.city_comeback);
        city_comeback.setOnClickListener(this);
        // Init, and with it the first request and the row click listener, only runs when a network
        // is available at creation.
        if (ApiUtils.isNetworkConnected(SelectAddressjiesuanActivity.this)) {
            inti();
        }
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
    public void Init() {
        city_manage_list=(ListView)findViewById(R.id.city_manage_list);
        new_list_view= new ArrayList<GetAddressModel.data>();
        okHttp_postFromParameters();
        city_manage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes new_list_view directly, which matches the rows because the
                // adapter is built over this same list.
                GouWuCheJieSuanActivity.addrestr=new_list_view.get(position).getConsignee_addr();
                GouWuCheJieSuanActivity.namestr=new_list_view.get(position).getConsignee_name();
                GouWuCheJieSuanActivity.phonestr=new_list_view.get(position).getConsignee_phone();
                // Going back closes this screen; the picked values stay in the static fields.
                onBackPressed();
            }
        });
        submit=(RelativeLayout)findViewById(R.id.submit);
        // The submit control is set GONE, so here it is neither drawn nor given layout space.
        submit.setVisibility(View.GONE);
    }
    /**
     * 页面初始化
     */
    public void inti() {
        Init();
    }/**
     * 刷新界面
     */

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh is only requested when USER_ID is not an empty string and a network is
        // available.
        if(!Url.USER_ID.equals("")) {
            if (ApiUtils.isNetworkConnected(SelectAddressjiesuanActivity.this)) {
                ApiUtils.windows(SelectAddressjiesuanActivity.this,city_comeback,
                        "请稍后");
                // This timer closes the wait popup 10000 ms (10 s) later. The response handler
                // does not close it, so it stays up the full time even when the list arrives
                // sooner.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                okHttp_postFromParameters();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_comeback:
                onBackPressed();
                break;
        }
    }


    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. The text is parsed twice: first as a JSONObject to read code, then by Gson into
     * GetAddressModel. Only code "1" changes the rows. Another code, a null obj or a parse failure
     * leaves the rows as they were, and the exception is only printed.
     */
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj!=null) {
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    String code = jsonObject1.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        getAddressModel= gson.fromJson(msg.obj.toString(), GetAddressModel.class);
                        // Clearing before addAll makes a refresh from onRestart replace the rows
                        // instead of appending a second copy.
                        new_list_view.clear();
                        new_list_view.addAll(getAddressModel.getData());
                        // A new adapter is set on every successful response rather than notifying
                        // the previous one.
                        myAdapter=new AddressManagesAdapter(new_list_view, SelectAddressjiesuanActivity.this,SelectAddressjiesuanActivity.this);
                        city_manage_list.setAdapter(myAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 请求地址列表
     */
    private void okHttp_postFromParameters() {
        // OkHttp's execute() blocks, and Android forbids network calls on the main thread, so the
        // request runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建一个Request
                    RequestBody formBody1 = new FormBody.Builder()
                            .add("uid", Url.USER_ID)//设置参数
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.GETADDRESS)
                            .post(formBody1)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response1 = call.execute();
                    String re1 = response1.body().string();
                    Message message = new Message();
                    message.obj = re1;
                    // On any exception nothing is sent, so gethot1 never runs for that attempt and
                    // the rows keep their previous contents.
                    gethot1.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

}
