/*
 * Binds a phone number to the logged-in account in two steps: a tap on get_soupt checks the number
 * and asks the server to send a verification code, then a tap on submit_user posts the number,
 * that code, the user id and the login token. Each network call runs on a new background thread.
 * Only the bind step hands the raw response body to the gethot handler, which updates the UI on
 * the main thread. A 60-second countdown in spottext, driven by handler and runnable, blocks
 * repeat code requests until StopTime resets it. onClick fills the instance fields that each
 * request reads.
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

public class SetPhoneActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout submit_user;
    /**
     * 1 while edit_phone holds any text and 0 when it is empty; only the text watcher sets it, and
     * the bind tap checks it. The code field edit_post has no effect on it.
     */
    private int submit = 0;
    private int soup = 0;
    private EditText edit_phone;
    private TextView spottext;
    // 验证码倒计时
    private Handler handler = new Handler();
    /**
     * Seconds left in the code countdown; it counts down from 60 and StopTime puts it back to 60.
     */
    private int tiemid = 60;
    /**
     * Gate for code requests: it is 1 from the moment a request is sent until the countdown ends,
     * and further taps on get_soupt do nothing while it is 1.
     */
    private int setpost = 0;
    /**
     * The worker thread reads this, so onClick must assign it before starting a request.
     */
    private String phonenum;
    private String codes;
    private EditText edit_post;
    private InputMethodManager imm;
    /**
     * Taken once from imm.isActive() in inti and never refreshed, so every later keyboard-hide
     * decision uses that first value.
     */
    private boolean isOpen;
    /**
     * The countdown tick built by getcodtime; StopTime also uses it as the key to cancel pending
     * ticks.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 0);
        setContentView(R.layout.activity_phone);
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果该popwindow显示，不执行下面onTouch事件
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            // Returning false without calling super drops the gesture, so no view on this screen
            // receives it while that popup is up.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * ends by building the countdown runnable but does not start it.
     */
    public void inti() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        RelativeLayout rl_back = findViewById(R.id.rl_back); //返回
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name); //标题名称
        tv_titile_name.setText(R.string.haomabangding);
        LinearLayout pwd_login = findViewById(R.id.pwd_login);
        pwd_login.setOnClickListener(this);
        edit_post = findViewById(R.id.edit_post);
        spottext = findViewById(R.id.spottext);
        edit_phone = findViewById(R.id.edit_phone);
        submit_user = findViewById(R.id.submit_user);
        submit_user.setOnClickListener(this);
        RelativeLayout get_soupt = findViewById(R.id.get_soupt);
        get_soupt.setOnClickListener(this);
        LinearLayout zuida = findViewById(R.id.zuida);
        zuida.setOnClickListener(this);
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single digit, enables the button; length and format
                // are checked only in onClick.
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
        getcodtime();
    }

    /**
     * Each tick lowers tiemid and reposts itself one second later. Traced from a click: the first
     * tick runs after 1 s and shows 59. The tick that takes tiemid from 1 to 0 still shows "0秒后获取"
     * and reposts. The next tick sees 0 and calls StopTime, so new requests are blocked for about
     * 61 s.
     */
    public void getcodtime() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (tiemid == 0) {
                    StopTime();
                } else {
                    tiemid--;
                    spottext.setText(tiemid + "秒后获取");
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * Clears the gate, restores the counter to 60 and cancels any queued tick, so the next request
     * starts a fresh countdown.
     */
    public void StopTime() {
        setpost = 0;
        tiemid = 60;
        handler.removeCallbacks(runnable);
        spottext.setText("获取验证码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:    //返回键
                onBackPressed();
                break;
            case R.id.get_soupt:    //获取验证码
                phonenum = edit_phone.getText().toString();
                // The length 11 check runs before ApiUtils.isPhoneNumber. Both failures show the
                // same toast and leave the countdown untouched.
                if (phonenum.length() != 11) {
                    ApiUtils.SetToast(this, "手机号码有误");
                    break;
                }
                if (!ApiUtils.isPhoneNumber(phonenum)) {
                    ApiUtils.SetToast(this, "手机号码有误");
                    break;
                }
                if (!ApiUtils.isNetworkConnected(this)) {    //判断网络是否连接
                    ApiUtils.SetToast(this, "当前无网络连接");
                    break;
                }
                // Only the first valid tap in each countdown sends a request. setpost is raised at
                // once while the first tick waits 1 s, so a quick double tap cannot send two
                // requests.
                if (setpost == 0) {    //获取验证码只能点击一次
                    okHttp_postFromParameters(0);    //获取验证码
                    handler.postDelayed(runnable, 1 * 1000);
                    setpost = 1;
                }
                break;
            case R.id.submit_user:    //绑定
                // submit follows only the phone field, so an empty verification code is still
                // posted.
                if (submit == 1) {
                    phonenum = edit_phone.getText().toString();
                    codes = edit_post.getText().toString();
                    // With no user id the screen opens LoginActivity with a scene transition and
                    // stops here; nothing is posted.
                    if (Url.USER_ID.equals("")) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                        ApiUtils.SetToast(this, "请先登录");
                        break;
                    }
                    if (phonenum.length() != 11) {
                        ApiUtils.SetToast(this, "手机号码有误");
                        break;
                    }
                    if (!ApiUtils.isPhoneNumber(phonenum)) {
                        ApiUtils.SetToast(this, "手机号码有误");
                        break;
                    }
                    if (!ApiUtils.isNetworkConnected(this)) {    //判断网络是否连接
                        ApiUtils.SetToast(this, "当前无网络连接");
                        break;
                    }
                    if (isOpen) {//isOpen若返回true，则表示输入法打开
                        imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                    }
                    // The popup goes up before the request starts. A separate handler closes it
                    // after 10 s whether or not a reply has come; gethot may close it sooner.
                    ApiUtils.windows(this, submit_user, "正在绑定");    //绑定提示框
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);    //绑定
                    okHttp_postFromParameters(1);
                }
                break;
            case R.id.pwd_login:
                if (isOpen) {//isOpen若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                }
                break;
            case R.id.zuida:
                if (isOpen) {//isOpen若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                }
                break;
        }
    }

    //Handler接收线程发送过来的消息
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the activity is constructed on the main thread, so this
            // runs on the UI thread. It closes the popup before parsing, so a body that is not
            // JSON or lacks "code" or "msg" leaves the popup closed and only prints the stack
            // trace.
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject data = new JSONObject(msg.obj.toString());
                    String code = data.getString("code");
                    String msg_name = data.getString("msg");
                    // Only the string "1" counts as success; then the bound number is stored in
                    // Url.USER_PHONE_NAME and the screen closes. Either way the server's msg text
                    // is shown.
                    if (code.equals("1")) {    //修改成功
                        Url.USER_PHONE_NAME = phonenum;
                        ApiUtils.SetToast(SetPhoneActivity.this, "" + msg_name);
                        onBackPressed();
                    } else {
                        ApiUtils.SetToast(SetPhoneActivity.this, "" + msg_name);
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
                    OkHttpClient okHttp = new OkHttpClient();
                    // k 0 requests a code and any other value binds.
                    if (k == 0) {
                        // 请求验证码
                        RequestBody body = new FormBody.Builder()
                                .add("phone", phonenum)
                                .build();
                        Request request = new Request.Builder().url(Url.GETLOGINCODE)
                                .post(body)
                                .build();
                        // The code request only has to reach the server: the response is closed
                        // unread and no message goes to gethot, so this step shows no result.
                        Response response = okHttp.newCall(request).execute();
                        response.close();
                    } else {
                        // 绑定手机号
                        RequestBody body = new FormBody.Builder()
                                .add("phone", phonenum)
                                .add("uid", Url.USER_ID)
                                .add("code", codes)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .build();
                        Request request = new Request.Builder().url(Url.SETPHONE)
                                .post(body)
                                .build();
                        Response response = okHttp.newCall(request).execute();
                        Message msg = new Message();
                        // The whole body string is passed on, and gethot does the parsing.
                        msg.obj = response.body().string();
                        gethot.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // On a network or parse failure nothing is sent to gethot, so a bind popup
                    // stays until the 10-second timer closes it.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
