/*
 * Phone-number and SMS-code login screen. The phone field's watcher enables the submit button only
 * while the field is non-empty. Requesting a code validates the number, posts it, and starts a
 * 60-second countdown driven by handler and runnable. Submitting validates phone and code, shows a
 * popup and posts both to the login endpoint. On a "1" reply, gethot stores the user fields in the
 * "user" preferences and the static Url fields. It then requests the default address, whose reply
 * gethot1s copies into Url, posts LoginSuccessBean on EventBus and finishes. While the ApiUtils
 * popup is showing, dispatchTouchEvent drops all touches.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.LoginSuccessBean;
import com.work.formaldehyde.model.MoRenDiZhiModel;
import com.work.formaldehyde.model.UserModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 原始登录页面类
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 登录按钮
     **/
    private RelativeLayout submit_user;
    /**
     * Phone number input, and the input for the received code.
     */
    private EditText edit_phone, edit_post;
    /**
     * Read on the main thread at click time, then read by the worker thread when building the
     * request body.
     */
    private String phonenum, codes;
    /**
     * submit is 1 while the phone field is non-empty and 0 otherwise; the submit click does
     * nothing unless it is 1.
     */
    private int submit = 0, soup = 0;
    /**
     * The "get code" button. It is also passed to ApiUtils.windows when the login popup is shown.
     */
    private RelativeLayout get_soupt;
    /**
     * Shows either the countdown text or the "get code" label.
     */
    private TextView spottext;
    /**
     * Filled by gethot1s from the default-address reply.
     */
    MoRenDiZhiModel moRenDiZhiModel;
    // 为检查显示时间注册一个Handler
    private Handler handler = new Handler();
    /**
     * tiemid counts the seconds left, reset to 60 by StopTime. setpost is 1 while a countdown runs
     * and blocks further code requests.
     */
    private int tiemid = 60, setpost = 0;
    /**
     * Countdown step, created by getcodtime during inti, so it exists before the code button can
     * be clicked.
     */
    private Runnable runnable;
    private Context mContext;
    private static final String TAG = LoginActivity.class.getSimpleName();


    // 输入法是否是显示状态
    private InputMethodManager imm;
    /**
     * Captured once in inti from imm.isActive() and never refreshed, so every keyboard-hiding
     * branch depends on that initial value.
     */
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 0);
        setContentView(R.layout.activity_userlogin);
        mContext = this;
        inti();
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
     * 控件初始化
     */

    public void inti() {
        // 获取输入法管理器
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 输入法是否处于激活状态
        isOpen = imm.isActive();
        LinearLayout pwd_login = (LinearLayout) findViewById(R.id.pwd_login);
        pwd_login.setOnClickListener(this);
        edit_post = (EditText) findViewById(R.id.edit_post);
        spottext = (TextView) findViewById(R.id.spottext);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        TextView yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
        yonghuxieyi.setOnClickListener(this);
        TextView yinsizhengce = (TextView) findViewById(R.id.yinsizhengce);
        yinsizhengce.setOnClickListener(this);
        submit_user = (RelativeLayout) findViewById(R.id.submit_user);
        submit_user.setOnClickListener(this);
        get_soupt = (RelativeLayout) findViewById(R.id.get_soupt);
        get_soupt.setOnClickListener(this);
        LinearLayout zuida = (LinearLayout) findViewById(R.id.zuida);
        zuida.setOnClickListener(this);
        // Only emptiness is checked here. Length and format are checked when a button is clicked.
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // Only creates the countdown runnable. It is first posted when a code is requested.
        getcodtime();
    }

    public void getcodtime() {
        //验证码倒计时
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the click posts this after 1 s, and the first run turns 60 into 59 and
                // shows "59秒后获取". Each run reposts itself 1 s later. The run that reaches 0 shows
                // "0秒后获取", and the next run calls StopTime, about 61 s after the click.
                if (tiemid == 0) {
                    // 移除Handler消息
                    StopTime();
                } else {
                    tiemid -= 1;
                    spottext.setText(tiemid + "秒后获取");
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    //计时完成可再次开始点击事件
    public void StopTime() {
        // Clearing setpost re-enables the code button, and removing callbacks cancels any pending
        // step.
        setpost = 0;
        tiemid = 60;
        handler.removeCallbacks(runnable);
        spottext.setText("获取验证码");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.get_soupt:
                phonenum = edit_phone.getText().toString();
                // A wrong length and a failed format check show the same toast.
                if (phonenum.length() != 11) {
                    ApiUtils.SetToast(this, "手机号码有误");
                } else if (!ApiUtils.isPhoneNumber(phonenum)) {
                    ApiUtils.SetToast(this, "手机号码有误");
                } else {
                    //判断当前连接网络
                    if (ApiUtils.isNetworkConnected(this)) {
                        // The countdown starts whatever the outcome of the code request, because
                        // that reply is never reported back.
                        if (setpost == 0) {
                            okHttp_postFromParameters(0);
                            handler.postDelayed(runnable, 1000);
                            setpost = 1;
                        }
                    } else {
                        ApiUtils.SetToast(this, "当前无网络连接");
                    }
                }
                break;
            case R.id.pwd_login:
                // 隐藏软键盘
                if (isOpen) {
                    imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                }
                break;
            case R.id.zuida:
                // 隐藏软键盘
                if (isOpen) {
                    imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                }
                break;
            case R.id.submit_user:
                if (submit == 1) {
                    phonenum = edit_phone.getText().toString();
                    codes = edit_post.getText().toString();
                    if (phonenum.length() != 11) {
                        ApiUtils.SetToast(this, "手机号码有误");
                    } else if (!ApiUtils.isPhoneNumber(phonenum)) {
                        ApiUtils.SetToast(this, "手机号码有误");
                    } else if (codes.length() < 4 || codes.equals("")) {
                        ApiUtils.SetToast(this, "验证码有误");
                    } else {
                        //判断当前连接网络
                        if (ApiUtils.isNetworkConnected(this)) {
                            // 隐藏软键盘
                            if (isOpen) {
                                imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                            }
                            // The popup is closed by gethot when the reply arrives, or by the
                            // 10-second timer below if no reply is handled.
                            ApiUtils.windows(this, get_soupt, "登录中~~");
                            // This local handler and runnable shadow the fields, so the countdown
                            // runnable is left untouched.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ApiUtils.closepopup();
                                }
                            };
                            handler.postDelayed(runnable, 10000);
                            okHttp_postFromParameters(1);
                        } else {
                            ApiUtils.SetToast(this, "当前无网络连接");
                        }
                    }
                }
                break;
            case R.id.yonghuxieyi:
                Intent younhu = new Intent(this, YongHuXieYiActivity.class);
                startActivity(younhu, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.yinsizhengce:
                Intent yinsi = new Intent(this, YinSiActivity.class);
                startActivity(yinsi, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //弹窗显示时屏蔽触摸事件
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    private void okHttp_postFromParameters(final int stus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // stus 0 requests a code: the body is read and discarded, and no message is
                    // sent. stus 1 logs in and forwards the reply to gethot.
                    if (stus == 0) {
                        FormBody body = new FormBody.Builder().add("phone", phonenum).build();
                        Request request = new Request.Builder().url(Url.GETLOGINCODE).post(body).build();
                        // execute() blocks, which is why these calls run on their own thread.
                        Response response = mOkHttpClient.newCall(request).execute();
                        response.body().string();
                    } else {
                        FormBody body = new FormBody.Builder().add("phone", phonenum).add("code", codes).build();
                        Request request = new Request.Builder().url(Url.USERLOGINS).post(body).build();
                        Response response = mOkHttpClient.newCall(request).execute();
                        String responseData = response.body().string();
                        Log.i(TAG, "登录 ------------ ");
                        Message message = new Message();
                        message.obj = responseData;
                        gethot.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Failures are only logged. On a login failure the popup stays until the
                    // 10-second timer closes it.
                    ApiUtils.SetLog("E:" + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void okHttp_postFromParameter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.MORENADDRESS + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String str = response.body().string();
                                Message message = new Message();
                                message.obj = str;
                                gethot1s.sendMessage(message);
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
     * 加载原始登录信息
     **/
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ApiUtils.SetLog("msg=" + msg.obj.toString());
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    // Both "code" and "msg" must exist. If either is missing, getString throws,
                    // the catch runs, and the popup is left for the timer.
                    String messsg = jsonObject.getString("msg");
                    // Closed before branching, so both success and error replies dismiss it.
                    ApiUtils.closepopup();
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        UserModel mModel = gson.fromJson(msg.obj.toString(), UserModel.class);
                        // All fields go into the "user" preference file and are written together
                        // by the single commit below.
                        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "user");
                        sharedPrefUtil.putString("user_id", mModel.getData().getUser_id());
                        sharedPrefUtil.putString("user_name", mModel.getData().getUser_name());
                        sharedPrefUtil.putString("user_pwd", mModel.getData().getUser_pwd());
                        sharedPrefUtil.putString("user_phone", mModel.getData().getUser_phone());
                        sharedPrefUtil.putString("user_wechat", mModel.getData().getUser_wechat());
                        sharedPrefUtil.putString("user_wechatpwd", mModel.getData().getUser_wechatpwd());
                        sharedPrefUtil.putString("user_zfb_zh", mModel.getData().getUser_zfb_zh());
                        sharedPrefUtil.putString("user_zfb_name", mModel.getData().getUser_zfb_name());
                        sharedPrefUtil.putString("user_nickname", mModel.getData().getUser_nickname());
                        sharedPrefUtil.putString("user_head", mModel.getData().getUser_head());
                        sharedPrefUtil.putString("logintoken", mModel.getData().getLogintoken());
                        sharedPrefUtil.commit();
                        // Mirrors the stored values into static Url fields, so code reading Url in
                        // this process sees the new user at once.
                        Url.USER_ID = mModel.getData().getUser_id();
                        Url.USER_NAME = mModel.getData().getUser_name();
                        Url.USER_PHONE_NAME = mModel.getData().getUser_phone();
                        Url.USER_WECHAT_NAME = mModel.getData().getUser_wechat();
                        Url.USER_ALIPAY_NAME = mModel.getData().getUser_zfb_zh();
                        Url.USER_ALIPAY_USER_NAME = mModel.getData().getUser_zfb_name();
                        Url.USER_NICK_NAME = mModel.getData().getUser_nickname();
                        Url.USER_HEAD_IMG = mModel.getData().getUser_head();
                        Url.LOGIN_TOKEN = mModel.getData().getLogintoken();
                        // Placed after USER_ID and LOGIN_TOKEN are assigned, because the request
                        // URL is built from them. Finishing does not cancel this request, and its
                        // reply still reaches gethot1s.
                        okHttp_postFromParameter();
                        EventBus.getDefault().post(new LoginSuccessBean());
                        finish();
                    } else {
                        // Any code other than "1" shows the server's message and keeps the screen
                        // open.
                        ApiUtils.SetToast(LoginActivity.this, messsg + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置默认地址
     **/
    public Handler gethot1s = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    // Only a "1" reply updates the default address. Otherwise the earlier Url
                    // values remain.
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        moRenDiZhiModel = gson.fromJson(msg.obj.toString(), MoRenDiZhiModel.class);
                        Url.MORENDIZHI = moRenDiZhiModel.getData().getConsignee_addr();
                        Url.MORENNAME = moRenDiZhiModel.getData().getConsignee_name();
                        Url.MORENPHONE = moRenDiZhiModel.getData().getConsignee_phone();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
