/*
 * Builds a user account screen that shows the avatar, user name and app version, and turns taps on
 * its rows into navigation, sharing or a store link. Login state comes from static fields of Url:
 * a non-empty USER_ID lets most rows open their target activity, and an empty one sends the user
 * to LoginActivity instead. EventBus login and sign-out events repaint the avatar and name on the
 * main thread, so the poster must update the Url fields before posting. The event handlers and the
 * click switch use the views that InitView binds, so InitView has to run before either of them.
 */
package com.work.formaldehyde.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.BusinessSettlementActivity;
import com.work.formaldehyde.activity.FanKuiActivity;
import com.work.formaldehyde.activity.KeFuActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MsgListActivity;
import com.work.formaldehyde.activity.OrdersActivity;
import com.work.formaldehyde.activity.ReturnSaleActivity;
import com.work.formaldehyde.activity.SetActivity;
import com.work.formaldehyde.model.LoginSuccessBean;
import com.work.formaldehyde.model.SignoutSuccessBean;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WodeFragment extends Fragment implements View.OnClickListener {
    /** OrderActivity 打开时选中的订单页：0 待支付，1 待收货，2 待评价，3 全部 */
    public static int sid;

    /**
     * Log tag taken from the class name and used by both event handlers.
     */
    private static final String TAG = WodeFragment.class.getSimpleName();
    /**
     * Bound in InitView and repainted by both event handlers; tapping it while logged out opens
     * LoginActivity.
     */
    private RoundImageView user_headimg;
    /**
     * Shows Url.USER_NAME or the login prompt; it is set in InitView and updated by the event
     * handlers.
     */
    private TextView username;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_wode, container, false);
        // Subscribes to login and sign-out events. The matching unregister is in onDestroy, not
        // onDestroyView, so the subscription lasts as long as the fragment and a recreated view
        // does not subscribe again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //检测网络链接
        if (ApiUtils.isNetworkConnected(getActivity())) {
            // Without a connection InitView is skipped, so no row gets a click listener and the
            // two view fields stay unset.
            InitView(view);
        }
        // The view is returned whether or not InitView ran, so the layout still appears when
        // offline.
        return view;
    }

    /**
     * 初始化控件
     */
    public void InitView(View view) {
        RelativeLayout tuihuo = (RelativeLayout) view.findViewById(R.id.tuihuo);
        RelativeLayout aldd = (RelativeLayout) view.findViewById(R.id.aldd);
        tuihuo.setOnClickListener(this);
        aldd.setOnClickListener(this);
        user_headimg = (RoundImageView) view.findViewById(R.id.user_headimg);
        user_headimg.setOnClickListener(this);
        username = (TextView) view.findViewById(R.id.username);
        username.setOnClickListener(this);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        // The version string is appended to the label, so an initVersion result of 1.2 gives "当前版本
        // V1.2".
        tv_version.setText("当前版本 V" + PublicUtils.initVersion(getActivity()));
        // An empty head image URL falls back to the bundled datelogo mipmap, so the avatar does
        // not stay blank.
        if (!PublicUtils.isEmpty(Url.USER_HEAD_IMG)) {
            Glide.with(getActivity()).load(Url.USER_HEAD_IMG).into(user_headimg);
        } else {
            Glide.with(getActivity()).load(R.mipmap.datelogo).into(user_headimg);
        }
        // When no user name is stored, the label shows the login prompt, and tapping it reaches
        // LoginActivity through the username case in onClick.
        if (!PublicUtils.isEmpty(Url.USER_NAME)) {
            username.setText(Url.USER_NAME);
        } else {
            username.setText("点击登录");
        }
        ImageView jiance_comeback = (ImageView) view.findViewById(R.id.jiance_comeback);
        jiance_comeback.setOnClickListener(this);
        RelativeLayout daizhifu = (RelativeLayout) view.findViewById(R.id.daizhifu);
        RelativeLayout daipingjia = (RelativeLayout) view.findViewById(R.id.daipingjia);
        RelativeLayout daishouhuo = (RelativeLayout) view.findViewById(R.id.daishouhuo);
        ImageView mineTongzhi = (ImageView) view.findViewById(R.id.mine_tongzhi);
        // Every row registers this fragment as its listener, so all taps are routed by view id
        // through the single switch in onClick.
        daizhifu.setOnClickListener(this);
        daipingjia.setOnClickListener(this);
        daishouhuo.setOnClickListener(this);
        RelativeLayout yjfk = (RelativeLayout) view.findViewById(R.id.yjfk);
        RelativeLayout rlBusinessSettlement = (RelativeLayout) view.findViewById(R.id.rl_business_settlement);
        RelativeLayout tj = (RelativeLayout) view.findViewById(R.id.tj);
        RelativeLayout pj = (RelativeLayout) view.findViewById(R.id.pj);
        RelativeLayout kf = (RelativeLayout) view.findViewById(R.id.kf);
        mineTongzhi.setOnClickListener(this);
        yjfk.setOnClickListener(this);
        rlBusinessSettlement.setOnClickListener(this);
        tj.setOnClickListener(this);
        pj.setOnClickListener(this);
        kf.setOnClickListener(this);
    }

    /**
     * Reads Url.USER_HEAD_IMG and Url.USER_NAME when the event arrives, because the event object
     * carries no data. MAIN mode runs Glide and setText on the UI thread, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(LoginSuccessBean loginSuccessBean) {
        Log.e(TAG, " ------------ 登录成功 ----------------");
        if (!PublicUtils.isEmpty(Url.USER_HEAD_IMG)) {
            Glide.with(getActivity()).load(Url.USER_HEAD_IMG).into(user_headimg);
        } else {
            Glide.with(getActivity()).load(R.mipmap.datelogo).into(user_headimg);
        }
        if (!PublicUtils.isEmpty(Url.USER_NAME)) {
            username.setText(Url.USER_NAME);
        } else {
            username.setText("点击登录");
        }
    }

    /**
     * Resets to the placeholder image and login prompt without reading Url, so the view shows a
     * logged-out state even if the Url fields still hold values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(SignoutSuccessBean signoutSuccessBean) {
        Log.i(TAG, " ------------ 退出登录成功 ----------------");
        Glide.with(getActivity()).load(R.mipmap.datelogo).into(user_headimg);
        username.setText("点击登录");
    }

    @Override
    public void onClick(View view) {
        // Every case except pj checks that Url.USER_ID is non-empty. An empty ID opens
        // LoginActivity instead of the target, and each launch passes a scene transition bundle.
        switch (view.getId()) {
            case R.id.tuihuo:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), ReturnSaleActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.aldd:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    // The "orders" extra picks which order list opens: "all" here, and
                    // "tobe_paid", "evaluated" and "received" in the cases below.
                    Intent intent = new Intent(getActivity(), OrdersActivity.class);
                    intent.putExtra("orders", "all");
                    startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            // Avatar and name share one case, and for a logged-in user the tap does nothing.
            case R.id.user_headimg:
            case R.id.username:
                if (PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.jiance_comeback:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), SetActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.daizhifu:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    Intent intent1 = new Intent(getActivity(), OrdersActivity.class);
                    intent1.putExtra("orders", "tobe_paid");
                    startActivity(intent1,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.daipingjia:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    Intent intent2 = new Intent(getActivity(), OrdersActivity.class);
                    intent2.putExtra("orders", "evaluated");
                    startActivity(intent2,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.daishouhuo:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    Intent intent3 = new Intent(getActivity(), OrdersActivity.class);
                    intent3.putExtra("orders", "received");
                    startActivity(intent3,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.yjfk:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), FanKuiActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.rl_business_settlement:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), BusinessSettlementActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.tj:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    // Builds a web share card with the title and thumbnail taken from Url and a
                    // fixed description, then sends it to WeChat through the UMeng ShareAction.
                    UMImage image = new UMImage(getActivity(), Url.FENXIANG_IMG);
                    String targetUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.work.formaldehyde";
                    UMWeb web = new UMWeb(targetUrl);
                    web.setTitle(Url.FENXIANG_TITLE);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("优质生活，从甲醛测试开始");//描述
                    //分享
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withText(Url.FENXIANG_TITLE)
                            .withMedia(web).share();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.pj:
                // The only case with no login check, so it works for logged-out users too.
                PublicUtils.toMarket(getActivity());
                break;
            case R.id.kf:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), KeFuActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.mine_tongzhi:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), MsgListActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class),
                            ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so no further login or sign-out events
        // reach this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
