/*
 * Settings screen that shows the cache size, three binding labels and the user's name, phone and
 * avatar, all read from static Url fields. inti looks up those views, fills them and sets the
 * click handlers once at start; onRestart later only moves binding labels to the bound text.
 * Clicks open the address, binding and about screens, ask before clearing the cache and show a
 * 2-second progress state guarded by intis, or log out by clearing the "user" preferences and the
 * Url session fields, posting SignoutSuccessBean and finishing. The binding screens open only
 * while their label is not "已绑定", so the label text acts as the binding state.
 */
package com.work.formaldehyde.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.SignoutSuccessBean;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.DataCleanManager;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.SharedPrefUtil;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置中心
 */

public class SetActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SetActivity.class.getSimpleName();
    /**
     * Rebuilt on every show call.
     */
    private AlertDialog.Builder ibuilder;
    /**
     * Shown in place of cacheSizeText while a clear is in progress.
     */
    private ProgressBar pb_main_download;
    private TextView cacheSizeText;
    private TextView phoneBindText;
    private TextView alipayBindText;
    private TextView wechatBindText;
    /**
     * Set to this activity in onCreate before inti uses it.
     */
    private Context mContext;
    private TextView user_id;
    private TextView user_name;
    private RoundImageView user_img;
    /**
     * 0 means idle; confirming the clear sets it to 1 and the delayed task resets it to 0 after 2
     * seconds, so a tap on qchc in that window only toasts.
     */
    private int intis = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_set);
        mContext = this;
        ((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.set_system);

        // All view lookups and most listeners live in inti, so with no connection only the back
        // button responds.
        if (ApiUtils.isNetworkConnected(this)) {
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on return from a binding screen. Labels only move from unbound to bound here and
        // are never reset to "未绑定". Without inti (no network at start) there are no labels.
        if (wechatBindText == null) {
            return;
        }
        if (!Url.USER_WECHAT_NAME.equals("")) {
            wechatBindText.setText("已绑定");
        }
        if (!Url.USER_ALIPAY_NAME.equals("")) {
            alipayBindText.setText("已绑定");
        }
        if (!Url.USER_PHONE_NAME.equals("")) {
            phoneBindText.setText("已绑定");
        }

    }

    public void inti() {
        pb_main_download = (ProgressBar) findViewById(R.id.pb_main_download);
        cacheSizeText = (TextView) findViewById(R.id.qkhcbd);
        phoneBindText = (TextView) findViewById(R.id.sjhbd);
        alipayBindText = (TextView) findViewById(R.id.zfbbd);
        wechatBindText = (TextView) findViewById(R.id.wxbd);
        TextView esc = (TextView) findViewById(R.id.esc);
        // Text comes straight from PublicUtils and is shown as returned.
        String content = PublicUtils.getTotalCacheSize(mContext);
        Log.i(TAG, "缓存 ----------------- " + content);
        cacheSizeText.setText(content);
        // The logout entry is visible only when a user id is set; its listener is attached either
        // way.
        if (Url.USER_ID.equals("")) {
            esc.setVisibility(View.GONE);
        } else {
            esc.setVisibility(View.VISIBLE);
        }
        esc.setOnClickListener(this);
        // Each label starts as "未绑定" or "已绑定" from whether its Url field is empty; onClick later
        // reads this text to decide whether the binding screen opens.
        if (Url.USER_WECHAT_NAME.equals("")) {
            wechatBindText.setText("未绑定");
        } else {
            wechatBindText.setText("已绑定");
        }
        if (Url.USER_ALIPAY_NAME.equals("")) {
            alipayBindText.setText("未绑定");
        } else {
            alipayBindText.setText("已绑定");
        }
        if (Url.USER_PHONE_NAME.equals("")) {
            phoneBindText.setText("未绑定");
        } else {
            phoneBindText.setText("已绑定");
        }

        RelativeLayout shdz = (RelativeLayout) findViewById(R.id.shdz);
        RelativeLayout sjhm = (RelativeLayout) findViewById(R.id.sjhm);
        RelativeLayout zfb = (RelativeLayout) findViewById(R.id.zfb);
        RelativeLayout wx = (RelativeLayout) findViewById(R.id.wx);
        RelativeLayout qchc = (RelativeLayout) findViewById(R.id.qchc);
        RelativeLayout gywm = (RelativeLayout) findViewById(R.id.gywm);
        shdz.setOnClickListener(this);
        sjhm.setOnClickListener(this);
        zfb.setOnClickListener(this);
        wx.setOnClickListener(this);
        qchc.setOnClickListener(this);
        gywm.setOnClickListener(this);

        // 个人信息
        user_img = (RoundImageView) findViewById(R.id.user_img);
        user_name = (TextView) findViewById(R.id.user_name);
        user_id = (TextView) findViewById(R.id.user_id);
        // Avatar, name and phone are set only when non-empty; otherwise the layout's defaults
        // remain.
        if (!Url.USER_HEAD_IMG.equals("")) {
            Glide.with(this).load(Url.USER_HEAD_IMG).into(user_img);
        }
        if (!Url.USER_NAME.equals("")) {
            user_name.setText(Url.USER_NAME);
        }
        if (!Url.USER_PHONE_NAME.equals("")) {
            user_id.setText(Url.USER_PHONE_NAME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            // 收货地址
            case R.id.shdz:
                Intent Intent2 = new Intent(SetActivity.this, SelectAddressActivity.class);
                Bundle bundle2 = ActivityOptions.makeSceneTransitionAnimation(SetActivity.this).toBundle();
                startActivity(Intent2, bundle2);
                break;
            // 手机号码
            case R.id.sjhm:
                // Compares the label text rather than the Url field, so whatever inti or onRestart
                // last wrote decides whether SetPhoneActivity opens.
                if (!phoneBindText.getText().equals("已绑定")) {
                    Intent Intent3 = new Intent(SetActivity.this, SetPhoneActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(SetActivity.this).toBundle();
                    startActivity(Intent3, bundle);
                }
                break;
            // 设置微信账号
            case R.id.wx:
                if (!wechatBindText.getText().equals("已绑定")) {
                    Intent Intent4 = new Intent(SetActivity.this, SetWechatActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(SetActivity.this).toBundle();
                    startActivity(Intent4, bundle);
                }
                break;
            // 设置支付宝
            case R.id.zfb:
                if (!alipayBindText.getText().equals("已绑定")) {
                    Intent Intent5 = new Intent(SetActivity.this, SetZhiFuBaoActivity.class);
                    Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(SetActivity.this).toBundle();
                    startActivity(Intent5, bundle);
                }
                break;
            // 清理缓存
            case R.id.qchc:
                // Blocks a second clear while the previous one's 2-second display is still
                // running.
                if (intis == 0) {
                    show();
                } else {
                    ApiUtils.SetToast(this, "无需清理！");
                }
                break;
            // 关于我们
            case R.id.gywm:
                Intent Intent6 = new Intent(SetActivity.this, AboutUsActivity.class);
                Bundle bundle6 = ActivityOptions.makeSceneTransitionAnimation(SetActivity.this).toBundle();
                startActivity(Intent6, bundle6);
                break;
            // 退出登录
            case R.id.esc:
                // Clears the "user" preferences, then empties each Url session field, so every
                // screen that checks USER_ID afterwards sees a logged-out state.
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "user");
                sharedPrefUtil.clear();
                Url.USER_ID = "";
                Url.LOGIN_TOKEN = "";
                Url.USER_NAME = "";
                Url.USER_PHONE_NAME = "";
                Url.USER_WECHAT_NAME = "";
                Url.USER_ALIPAY_NAME = "";
                Url.USER_ALIPAY_USER_NAME = "";
                Url.USER_NICK_NAME = "";
                ApiUtils.SetLog("user_head=");
                Url.USER_HEAD_IMG = "";
                Url.MORENDIZHI = "";
                Url.MORENNAME = "";
                Url.MORENPHONE = "";
                // Subscribers to SignoutSuccessBean are notified before this screen finishes.
                EventBus.getDefault().post(new SignoutSuccessBean());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the confirm dialog; only the positive button clears anything.
     */
    private void show() {
        ibuilder = new AlertDialog.Builder(this);
        ibuilder.setTitle("清除缓存");
        ibuilder.setMessage("清除缓存会导致下载的内容删除，是否确定?");
        ibuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Raised before clearing so a qchc tap during the wait is answered with a toast
                // instead of a second dialog.
                intis = intis + 1;
                PublicUtils.clearAllCache(mContext);
                // Hides the size text behind the progress bar until the delayed task recomputes
                // it.
                pb_main_download.setVisibility(View.VISIBLE);
                cacheSizeText.setVisibility(View.GONE);
                dialog.dismiss();
                // After 2000 ms, resets intis, re-reads the cache size and swaps the views back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        intis = 0;
                        cacheSizeText.setText(PublicUtils.getTotalCacheSize(mContext));
                        cacheSizeText.setVisibility(View.VISIBLE);
                        pb_main_download.setVisibility(View.GONE);
                    }
                }, 2000);

            }
        });
        Dialog noticeDialog = ibuilder.create();
        noticeDialog.show();
        // Width is applied after show, at 80% of the display width, e.g. 1080 px gives 864 px.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = noticeDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        noticeDialog.getWindow().setAttributes(lp);
    }

    /**
     * Returns "" when DataCleanManager throws; otherwise its size string as returned.
     */
    private String getCacheSize() {
        String cacheTotal = "";
        try {
            cacheTotal = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheTotal;
    }

}
