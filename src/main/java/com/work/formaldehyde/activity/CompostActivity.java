/*
 * Lets the user write a text review of one product and post it to the server. initView reads the
 * product id, name and image URL from the intent. Tapping submit trims the text and rejects empty
 * input with a toast; otherwise it starts addComment, but only while no request is pending and a
 * network is present. addComment posts the form on a background thread with a blocking call and
 * sends one message to the gethot handler on every path. The handler clears the submitting flag,
 * shows the server's msg, and closes the page when code is "1".
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 评价已收货订单里的商品。extra："shangpingid" 商品 id，"shangpingname" 商品名，"url" 商品图片。
 */
public class CompostActivity extends AppCompatActivity implements View.OnClickListener {

    private String shangpingid;
    private EditText compost_content;
    /** 正在提交，防止重复提交 */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_compost);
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
        tv_titile_name.setText(R.string.compost_title);

        // Kept for the form, where a missing extra is sent as an empty goodsid.
        shangpingid = getIntent().getStringExtra("shangpingid");
        TextView compost_name = findViewById(R.id.compost_name);
        compost_name.setText(getIntent().getStringExtra("shangpingname"));
        ImageView compost_img = findViewById(R.id.compost_img);
        ApiUtils.GET_IMAGE(this, getIntent().getStringExtra("url"), compost_img);

        compost_content = findViewById(R.id.compost_content);
        findViewById(R.id.compost_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.compost_submit:
                String content = compost_content.getText().toString().trim();
                // Because of the trim, text made only of spaces counts as empty and gets the
                // toast.
                if (content.isEmpty()) {
                    ApiUtils.SetToast(this, R.string.compost_empty);
                } else if (!submitting && ApiUtils.isNetworkConnected(this)) {
                    submitting = true;
                    addComment(content);
                }
                break;
        }
    }

    /**
     * 提交评价
     */
    private void addComment(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttp = new OkHttpClient();
                    RequestBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("goodsid", shangpingid == null ? "" : shangpingid)
                            .add("content", content)
                            .build();
                    Request request = new Request.Builder().url(Url.ADDCOMMENT).post(body).build();
                    // execute blocks this background thread until the reply arrives; the body
                    // string is then handed to the main thread.
                    Response response = okHttp.newCall(request).execute();
                    Message msg = new Message();
                    msg.obj = response.body().string();
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception an empty message is still sent, so the handler resets
                    // submitting; with obj null it shows nothing.
                    gethot.sendMessage(new Message());
                }
            }
        }).start();
    }

    public Handler gethot = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before parsing, so even a reply that fails to parse lets the user submit
            // again.
            submitting = false;
            try {
                if (msg.obj != null) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // The server's msg is shown whether or not the call succeeded; optString gives
                    // an empty string when msg is absent.
                    ApiUtils.SetToast(CompostActivity.this, json.optString("msg"));
                    if (json.getString("code").equals("1")) {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
