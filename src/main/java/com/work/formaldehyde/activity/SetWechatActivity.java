/*
 * Binds a WeChat account name to the logged-in user. A tap on submit_user, enabled while wx_name
 * holds text, checks login and the network, shows a "正在绑定" popup and starts a background thread
 * that posts the name with the user id and login token. That thread parses the reply and sends
 * only its "code" string to gethot, which runs on the main thread. gethot either records the name
 * and leaves the screen or reports failure. A 10-second timer set in onClick also closes the
 * popup.
 */
package com.work.formaldehyde.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SetWechatActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout submit_user;
    /**
     * 1 while wx_name is non-empty and 0 otherwise; bind taps do nothing while it is 0.
     */
    private int submit = 0;
    private EditText wx_name;
    /**
     * onClick copies wx_name into this before the thread starts. The worker reads it for the form,
     * and gethot stores it on success.
     */
    private String wechat;
    private String codes;
    private InputMethodManager imm;
    /**
     * Read once in inti; every later keyboard hide relies on that single value.
     */
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_wechat);
        inti();
    }

    @Override
    public void onResume() {
        super.onResume();    //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause(); //统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the ActivityIsLogin check from onCreate each time the screen returns from being
        // stopped, for example after coming back from LoginActivity.
        ApiUtils.ActivityIsLogin(this, 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果该popwindow显示，不执行下面onTouch事件
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            // Returning false without calling super drops the gesture, so no view here reacts
            // while that popup is showing.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run after setContentView, because each findViewById needs the inflated layout.
     */
    public void inti() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        LinearLayout pwd_login = findViewById(R.id.pwd_login);
        pwd_login.setOnClickListener(this);
        RelativeLayout rl_back = findViewById(R.id.rl_back); //返回
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name); //标题名称
        tv_titile_name.setText(R.string.wxbd);
        wx_name = findViewById(R.id.wx_name);
        submit_user = findViewById(R.id.submit_user);
        submit_user.setOnClickListener(this);
        LinearLayout zuida = findViewById(R.id.zuida);
        zuida.setOnClickListener(this);
        wx_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text at all enables the button; the name gets no format check.
                if (!s.toString().equals("")) {
                    submit_user.setBackgroundResource(R.drawable.shape_selected_bg);
                    submit = 1;
                } else {
                    submit_user.setBackgroundResource(R.drawable.rela_selected_bg_huise);
                    submit = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:    //返回键
                onBackPressed();
                break;
            case R.id.submit_user:    //绑定微信
                if (submit == 1) {
                    wechat = wx_name.getText().toString();
                    // With no user id the screen opens login and stops before any request.
                    if (Url.USER_ID.equals("")) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                        ApiUtils.SetToast(this, "请先登录");
                        break;
                    }
                    if (!ApiUtils.isNetworkConnected(this)) {    //判断网络是否连接
                        ApiUtils.SetToast(this, "当前无网络连接");
                        break;
                    }
                    if (isOpen) {//isOpen若返回true，则表示输入法打开
                        imm.hideSoftInputFromWindow(wx_name.getWindowToken(), 0);
                    }
                    // The popup goes up before the request, and a fresh handler closes it after 10
                    // s whether or not a reply has come.
                    ApiUtils.windows(this, submit_user, "正在绑定");    //绑定提示框
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);    //提交数据
                    okHttp_postFromParameters(1);
                }
                break;
            case R.id.pwd_login:
                if (isOpen) {//isOpen若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(wx_name.getWindowToken(), 0);
                }
                break;
            case R.id.zuida:
                if (isOpen) {//isOpen若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(wx_name.getWindowToken(), 0);
                }
                break;
        }
    }

    //Handler接收线程发送过来的消息
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the code string, or the empty string from the worker's failure path.
            // Any non-null value closes the popup, and anything but "1" shows "绑定失败".
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    if (msg.obj.equals("1")) {
                        // onBackPressed only starts finishing the activity, so the name is still
                        // saved to Url.USER_WECHAT_NAME and the toast still appears after it.
                        onBackPressed();
                        Url.USER_WECHAT_NAME = wechat;
                        ApiUtils.SetToast(SetWechatActivity.this, "绑定成功");
                    } else {
                        ApiUtils.SetToast(SetWechatActivity.this, "绑定失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * okHttp_postFromParameters方式 向服务器提交数据
     */
    private void okHttp_postFromParameters(final int k) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new client is made for each call. The request is a form POST to
                    // Url.SETWECHAT with uid, wechat and logintoken.
                    OkHttpClient okHttp = new OkHttpClient();
                    RequestBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("wechat", wechat)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .build();
                    Request request = new Request.Builder().url(Url.SETWECHAT)
                            .post(body)
                            .build();
                    Response response = okHttp.newCall(request).execute();
                    String json = response.body().string();
                    // Parsing happens on the worker thread. A failed call, a bad body or a missing
                    // "code" throws here and sends an empty code, which gethot shows as a failure.
                    JSONObject data = new JSONObject(json);
                    String code = data.getString("code");
                    Message msg = new Message();
                    msg.obj = code;
                    // On success the code string itself is sent, for example "1" when the server
                    // accepts the bind.
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }
            }
        }).start();
    }
}
