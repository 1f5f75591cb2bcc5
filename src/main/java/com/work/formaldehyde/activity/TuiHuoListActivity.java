/*
 * Shows the current user's return-order list under a title taken from the launching intent's
 * "name" extra. Init binds the adapter once to an empty list. If USER_ID is set, it then starts a
 * POST on a background thread. The gethot handler receives the raw text on the main thread, hides
 * the loading spinner and appends the parsed rows. Success and failure of the request both end in
 * a message to gethot, so the spinner is always hidden once the request finishes.
 */
package com.work.formaldehyde.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activityadapter.TuiHuoListAdapter;
import com.work.formaldehyde.model.TuiHuoModel;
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

public class TuiHuoListActivity  extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView kepu_comeback;
    private ListView tuihuo_xq_list;
    private TuiHuoListAdapter myAdapter;
    private ArrayList<TuiHuoModel.data> new_list_view;
    private AVLoadingIndicatorView back_loding_avi;
    private TextView location_text;
    public static TuiHuoModel tuiHuoModel;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,1);
        setContentView(R.layout.activity_tuihuo_list);
        kepu_comeback=(ImageView)findViewById(R.id.kepu_comeback);
        kepu_comeback.setOnClickListener(this);
        back_loding_avi=(AVLoadingIndicatorView)findViewById(R.id.back_loding_avi);
        // Offline at creation, Init never runs, so no request is made and the spinner is hidden at
        // once.
        if (ApiUtils.isNetworkConnected(TuiHuoListActivity.this)) {
            inti();
        }else{
            back_loding_avi.hide();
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
        Intent intent = getIntent();
        // The "type" extra is kept in a field, and the "name" extra becomes the title text.
        type=intent.getStringExtra("type");
       String  name=intent.getStringExtra("name");
        location_text=(TextView)findViewById(R.id.location_text);
        location_text.setText(name);
        tuihuo_xq_list=(ListView)findViewById(R.id.tuihuo_xq_list);
        new_list_view=new ArrayList<TuiHuoModel.data>();
        // The adapter is created once over new_list_view. gethot appends to this same list and
        // calls notifyDataSetChanged, so the list object must not be replaced.
        myAdapter=new TuiHuoListAdapter(new_list_view,TuiHuoListActivity.this,TuiHuoListActivity.this);
        tuihuo_xq_list.setAdapter(myAdapter);
        // With an empty USER_ID no request is sent; the spinner is hidden here and a toast is
        // shown instead.
        if (!Url.USER_ID.equals("")) {
            okHttp_postFromParameters1();
        } else {
            back_loding_avi.hide();
            ApiUtils.SetToast(TuiHuoListActivity.this, "未登录");
        }
        // Row taps are delivered to this activity's onItemClick.
        tuihuo_xq_list.setOnItemClickListener(this);
    }
    /**
     * 页面初始化
     */
    public void inti() {
        Init();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kepu_comeback:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Runs on the main thread. The spinner hides on any non-null response, but rows are added only
     * when code is "1". The parsed model is kept in the static tuiHuoModel, where other classes
     * can read it.
     */
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj!=null) {
                    // The spinner is hidden before parsing, so it also clears when the text fails
                    // to parse.
                    back_loding_avi.hide();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        tuiHuoModel = gson.fromJson(msg.obj.toString(), TuiHuoModel.class);
                        // Rows are appended, not replaced, so each successful response adds to
                        // what is already shown.
                        new_list_view.addAll(tuiHuoModel.getData());
                        myAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 退货列表
     */
    private void okHttp_postFromParameters1() {
        //创建一个OkHttpClient对象
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking execute() call needs this background thread, because Android
                // forbids network calls on the main thread.
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建一个Request
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid",Url.USER_ID)//设置参数
                            .build();
                    final Request request = new Request.Builder()
                            .url(Url.GETTUIHUOLIST)
                            .post(formBody)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response1 = call.execute();
                    String re1 = response1.body().string();
                    Message message = new Message();
                    message.obj=re1;
                    // The raw body text goes to gethot, which parses it on the main thread.
                    gethot.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure a message with what 0 and obj "" is still sent. obj is non-null,
                    // so the spinner hides; new JSONObject("") then throws and is caught, leaving
                    // the list empty.
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }
            }
        }).start();
    }

}
