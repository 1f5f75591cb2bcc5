/*
 * Binds an Alipay account and holder name to the logged-in user. The bind button is enabled while
 * zfb_name, the account field, is non-empty; pp_name is read but never checked. On a tap the
 * screen checks login and the network, shows a "正在绑定" popup and posts the account, name, user id
 * and login token from a background thread. The worker parses the reply and passes only its "code"
 * to gethot on the main thread, which saves the account and closes the screen on "1". A 10-second
 * timer also closes the popup.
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

public class SetZhiFuBaoActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout submit_user;
    /**
     * Follows zfb_name only: 1 while it has text and 0 when it is empty.
     */
    private int submit = 0;
    private EditText zfb_name;
    private EditText pp_name;
    /**
     * Account text copied in onClick before the worker starts; it is posted as zfbzh and saved on
     * success.
     */
    private String zfbzh;
    /**
     * Holder name from pp_name, posted as zfbname; an empty value is sent as is.
     */
    private String zfbname;
    private InputMethodManager imm;
    /**
     * Captured once in inti and used unchanged by every keyboard hide.
     */
    private boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_zhifubaoname);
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the ActivityIsLogin check each time the screen comes back from being stopped.
        ApiUtils.ActivityIsLogin(this, 1);
    }

    /**
     * Must run after setContentView. Only zfb_name gets a text watcher.
     */
    public void inti() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        LinearLayout pwd_login = findViewById(R.id.pwd_login);
        pwd_login.setOnClickListener(this);
        pp_name = findViewById(R.id.pp_name);
        RelativeLayout rl_back = findViewById(R.id.rl_back); //返回
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name); //标题名称
        tv_titile_name.setText(R.string.zfbbd);
        zfb_name = findViewById(R.id.zfb_name);
        submit_user = findViewById(R.id.submit_user);
        submit_user.setOnClickListener(this);
        LinearLayout zuida = findViewById(R.id.zuida);
        zuida.setOnClickListener(this);
        zfb_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character in the account field enables the button, with no format check.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果该popwindow显示，不执行下面onTouch事件
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            // Returning false without calling super drops the gesture while the shared popup is
            // showing.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:    //返回键
                onBackPressed();
                break;
            case R.id.submit_user:    //绑定支付宝
                if (submit == 1) {
                    zfbzh = zfb_name.getText().toString();
                    zfbname = pp_name.getText().toString();
                    // With no user id the screen opens LoginActivity and stops; nothing is posted.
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
                        imm.hideSoftInputFromWindow(zfb_name.getWindowToken(), 0);
                    }
                    // The popup goes up before the request, and a separate handler closes it after
                    // 10 s regardless of the reply.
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
                    imm.hideSoftInputFromWindow(zfb_name.getWindowToken(), 0);
                }
                break;
            case R.id.zuida:
                if (isOpen) {//isOpen若返回true，则表示输入法打开
                    imm.hideSoftInputFromWindow(zfb_name.getWindowToken(), 0);
                }
                break;
        }
    }

    //Handler接收线程发送过来的消息
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The popup is closed for any code. Only "1" counts as success.
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    if (msg.obj.equals("1")) {
                        // On success the account, not the holder name, goes into
                        // Url.USER_ALIPAY_NAME, and then the screen closes.
                        Url.USER_ALIPAY_NAME = zfbzh;
                        onBackPressed();
                        ApiUtils.SetToast(SetZhiFuBaoActivity.this, "绑定成功");
                    } else {
                        ApiUtils.SetToast(SetZhiFuBaoActivity.this, "绑定失败");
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
                    // Form fields: uid, zfbzh (account), zfbname (holder name) and logintoken,
                    // posted to Url.SETALIPAY.
                    RequestBody body = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("zfbzh", zfbzh)
                            .add("zfbname", zfbname)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .build();
                    Request request = new Request.Builder().url(Url.SETALIPAY)
                            .post(body)
                            .build();
                    Response response = okHttp.newCall(request).execute();
                    String json = response.body().string();
                    JSONObject data = new JSONObject(json);
                    // A reply that is not JSON or has no "code" throws here, on the worker thread.
                    String code = data.getString("code");
                    Message msg = new Message();
                    msg.obj = code;
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    // On failure nothing reaches gethot, so no toast appears and the popup stays
                    // until the 10-second timer.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
