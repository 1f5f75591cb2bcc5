/*
 * Shows the current user's orders that are still awaiting payment (status "0") and lets the user
 * cancel an order or pay for it with Alipay or WeChat Pay. onCreateView calls InitView, which
 * calls Init; Init builds the adapter over the static new_list_views and starts the list request.
 * Every network call runs a blocking OkHttp POST on a new Thread and posts the response string to
 * a Handler, which parses the JSON and changes the list only when "code" is "1". The adapter calls
 * setData for each row to wire up the cancel and pay buttons, and both open bottom popups held in
 * the shared static popupWindows. Order numbers move through ordnum, orderNum and the global
 * Url.PAY_OREDNUM, and a cancel or a confirmed Alipay payment removes the order from both this
 * list and AllFragment's.
 */
package com.work.formaldehyde.orderfragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.DingDanXiangQingActivity;
import com.work.formaldehyde.activityadapter.DaiZhiFuAdapter;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.model.WxModels;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PayResult;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/*
 * 待支付
 */
public class DZFFragment extends Fragment implements View.OnClickListener, DaiZhiFuAdapter.DetailViewHolderListener{
    private View root;
    private ListView daizhifulist;
    /**
     * Static, so other classes see the same rows; Init replaces it with a new list, and the
     * handlers below add, reverse and remove entries in place.
     */
    public static ArrayList<AllDingDanModel.data> new_list_views;
    /**
     * Static adapter over new_list_views; call notifyDataSetChanged after every change to the list
     * so the ListView redraws.
     */
    public static DaiZhiFuAdapter myAdapters;

    /**
     * Static and reused by both popups, so it always holds the popup shown most recently; the
     * dismiss calls in the click handlers close that one.
     */
    private static PopupWindow popupWindows=null;
    private AVLoadingIndicatorView loding_avi;
    private IWXAPI api;
    public AllDingDanModel allDingDanModel;
    /**
     * Last WeChat prepay response, parsed in gethots and read there to fill the PayReq.
     */
    WxModels wxModel;
    /**
     * Receives the order-list response. Because the worker sends an empty string on failure,
     * msg.obj is non-null either way, so the loader is hidden; JSONObject("") then throws, the
     * catch swallows it and the list stays empty. On success the rows are appended and the whole
     * list is reversed, so a server order [A, B, C] is shown as [C, B, A].
     */
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.SetLog("待评价:" + msg.obj.toString());
                    loding_avi.hide();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        allDingDanModel = gson.fromJson(msg.obj.toString(), AllDingDanModel.class);
                        new_list_views.addAll(allDingDanModel.getData());
                        Collections.reverse(new_list_views);
                        myAdapters.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the WeChat API object are always created, but list, adapter and loader
        // are set up only when ApiUtils reports a network connection.
        root = inflater.inflate(R.layout.fragment_daizhifu,container,false);
        api = WXAPIFactory.createWXAPI(getActivity(), Url.WXAPPID);
        if (ApiUtils.isNetworkConnected(getActivity()))
        {
            InitView(root);
        }
        return root;
    }

    /**
     * Makes a fresh list and adapter on every call and passes this as the row listener, so the
     * adapter calls setData for each row; the request starts last so the adapter is already
     * attached when gethot fills the list.
     */
    public void Init() {
        new_list_views = new ArrayList<>();
        myAdapters = new DaiZhiFuAdapter(new_list_views, getActivity(),this);
        daizhifulist.setAdapter(myAdapters);
        okHttp_postFromParameters1();
    }

    /**
     * When WXPayEntryActivity.wxpay_s is set, drops the row whose number equals Url.PAY_OREDNUM,
     * which getpay stored before the WeChat request. Then it resets the flag and the number so the
     * removal runs once per payment.
     */
    @Override
    public void onResume() {
        super.onResume();
        //微信支付成功后从列表中移除已支付的订单
        if (WXPayEntryActivity.wxpay_s) {
            for (int i = 0; i < new_list_views.size(); i++) {
                if (new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                    new_list_views.remove(i);
                }
            }
            myAdapters.notifyDataSetChanged();
            WXPayEntryActivity.wxpay_s = false;
            Url.PAY_OREDNUM = "";
        }

    }

    /**
     * The loader is shown before Init starts the request, so it stays visible until gethot hides
     * it.
     */
    public void InitView(View root) {
        loding_avi = (AVLoadingIndicatorView) root.findViewById(R.id.loding_avi);
        loding_avi.show();
        daizhifulist = (ListView) root.findViewById(R.id.daizhifulist);
        Init();
        // Opens the order detail screen with the tapped row's fields as string extras and "type"
        // set to "1". "duoge" is "true" when the order holds more than one goods entry. For
        // example, with 3 goods "duoge" is "true", and the image, name, count and price come only
        // from goods[0], so each row needs at least one goods entry.
        daizhifulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), DingDanXiangQingActivity.class);
                intent.putExtra("position",position+"");
                intent.putExtra("username",new_list_views.get(position).getUser_name());
                intent.putExtra("userphone",new_list_views.get(position).getUser_phone());
                intent.putExtra("address",new_list_views.get(position).getUser_address());
                intent.putExtra("ispay",new_list_views.get(position).getIspay());
                intent.putExtra("type","1");
                if (new_list_views.get(position).getGoods().size()>1)
                {
                    intent.putExtra("duoge","true");
                }else
                {
                    intent.putExtra("duoge","false");
                }
                intent.putExtra("shangpingimg",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                intent.putExtra("shangpingname",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
                intent.putExtra("shangpingnum",new_list_views.get(position).getGoods().get(0).getGoods_num());
                intent.putExtra("shangpingzongjia",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price());
                intent.putExtra("dingdannum",new_list_views.get(position).getOrder_number());
                intent.putExtra("xiadanshijian",new_list_views.get(position).getCreate_time());
                intent.putExtra("zhifufangshi",new_list_views.get(position).getPay_type());
                intent.putExtra("zhifushijian",new_list_views.get(position).getPay_time());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No case ids are handled, so clicks routed here do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * POSTs uid and status "0" to GETDINGDANLIST on a worker thread, because call.execute()
     * blocks; the body string goes to gethot.
     */
    private void okHttp_postFromParameters1() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建post所需要的参数 将需要的参数都放到bodyBuilder中
                    FormBody.Builder bodyBuilder = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("status", "0");
                    Request request = new Request.Builder()
                            .url(Url.GETDINGDANLIST)
                            .post(bodyBuilder.build())
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();
                    //发消息通知主线程更新UI
                    Message msg = new Message();
                    msg.obj = result;
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sends an empty string instead of nothing so that gethot still runs and hides
                    // the loader after a failed request.
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }

            }
        }).start();
    }

    /**
     * Called by the adapter for each row; position is final so the click handlers capture it.
     * Cancel stores the order number in ordnum before the confirm popup opens, because okHttp_Del
     * and getdel read ordnum later. Pay passes the position on so the popup can read the order
     * number at tap time.
     */
    @Override
    public void setData(DaiZhiFuAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.quxiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordnum = new_list_views.get(position).getOrder_number();
                windows(getActivity(), v);
            }
        });

        viewHolder.quzhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowss(getActivity(), v, position);
            }
        });
    }

    /**
     * Order number chosen for cancelling; written on the UI thread and read both by okHttp_Del's
     * worker thread and by getdel.
     */
    private String ordnum = "";

    //取消订单接口
    private void okHttp_Del() {
        // POSTs uid and ordnum to DELETDINGDAN and passes the reply to getdel. On an exception no
        // message is sent, so the progress popup is then closed only by the 10-second timer set in
        // windows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建post所需要的参数 将需要的参数都放到bodyBuilder中
                    FormBody.Builder bodyBuilder = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("order_number", ordnum);
                    //创建一个请求并添加参数发送到服务端
                    Request request = new Request.Builder()
                            .url(Url.DELETDINGDAN)
                            .post(bodyBuilder.build())
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();
                    //发消息通知主线程更新UI
                    Message msg = new Message();
                    msg.obj = result;
                    getdel.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Closes the progress popup as soon as any reply arrives. On code "1" it removes the cancelled
     * order from this list and from AllFragment's static list and refreshes both adapters, so both
     * tabs agree.
     */
    public Handler getdel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        for (int i = 0; i < new_list_views.size(); i++) {
                            if (new_list_views.get(i).getOrder_number().equals(ordnum)) {
                                new_list_views.remove(i);
                            }
                        }
                        for (int i = 0; i < AllFragment.new_list_views.size(); i++) {
                            if (AllFragment.new_list_views.get(i).getOrder_number().equals(ordnum)) {
                                AllFragment.new_list_views.remove(i);
                            }
                        }
                        AllFragment.myAdapters.notifyDataSetChanged();
                        myAdapters.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the cancel-confirmation popup at the bottom of the screen. Confirming ("dangqian")
     * opens a progress popup, schedules its close, starts okHttp_Del and dismisses this popup.
     * "jieshu" only dismisses it.
     */
    public void windows(Context mContext, View parent) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.popup_isdel, null);
        RelativeLayout dangqian = (RelativeLayout) view.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiUtils.windows(getActivity(), daizhifulist, "取消中...");
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                };
                // Fallback of 10000 ms (10 s): the progress popup closes even if getdel never
                // runs, for example when the request throws.
                handler.postDelayed(runnable, 10000);
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = (RelativeLayout) view.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        // The popup fills the width and wraps its height; the final true makes it focusable so it
        // takes touches and the back key.
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        // Every way of closing the popup (button, outside touch, back) passes through here and
        // restores the window alpha that was dimmed below.
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // Dims the activity to 40% opacity while the popup is up; onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        popupWindows.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows the payment-method popup for the row at postion. Each option writes that row's order
     * number into orderNum before starting its request, because the worker thread reads orderNum
     * when it runs; only then is the popup dismissed.
     */
    public void windowss(Context mContext, View parent, final int postion) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.popup_zfbandwx, null);
        RelativeLayout zfb = (RelativeLayout) view.findViewById(R.id.zfb);
        zfb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderNum = new_list_views.get(postion).getOrder_number();
                getalipay();
                popupWindows.dismiss();
            }
        });
        RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderNum = new_list_views.get(postion).getOrder_number();
                getpay();
                popupWindows.dismiss();
            }
        });
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        popupWindows.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Order number being paid; getalipay and getpay read it on their worker threads and copy it
     * into Url.PAY_OREDNUM.
     */
    public String orderNum = "";
    /**
     * Signed Alipay order string from the server; getalihots sets it before starting payRunnable,
     * which reads it.
     */
    private String alipay_str = "";
    /**
     * POSTs uid and orderNum to GETALIPALY. It copies orderNum into Url.PAY_OREDNUM first, so
     * getalipays and getalihotss can find the order after payment; the reply goes to getalihots.
     */
    private void getalipay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建post所需要的参数 将需要的参数都放到bodyBuilder中
                    FormBody.Builder bodyBuilder = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("ordernum", orderNum);
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder()
                            .url(Url.GETALIPALY)
                            .post(bodyBuilder.build())
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();
                    //发消息通知主线程更新UI
                    Message msg = new Message();
                    msg.obj = result;
                    getalihots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * On code "1", takes the "data" string as the Alipay order info and runs payRunnable on its
     * own thread, since payV2 blocks until the user leaves the payment screen.
     */
    public Handler getalihots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        alipay_str = jsonObject.getString("data");
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Runs PayTask.payV2 with the order string; true asks the SDK to show its loading UI. The
     * returned result map is posted to mHandler with SDK_PAY_FLAG as msg.what.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(alipay_str, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Tag placed on Alipay result messages; mHandler does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ApiUtils.SetToast(getActivity(), "支付成功");
                //支付成功后通知服务端
                getalipays();

            } else {
                ApiUtils.SetToast(getActivity(), "支付失败");
            }
        }
    };

    /**
     * The WeChat counterpart of getalipay: POSTs uid and orderNum to GETWXPALY after saving the
     * number in Url.PAY_OREDNUM, and passes the reply to gethots.
     */
    private void getpay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建post所需要的参数 将需要的参数都放到bodyBuilder中
                    FormBody.Builder bodyBuilder = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("ordernum", orderNum);
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder()
                            .url(Url.GETWXPALY)
                            .post(bodyBuilder.build())
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();
                    //发消息通知主线程更新UI
                    Message msg = new Message();
                    msg.obj = result;
                    gethots.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public void getSDKVersion() {
        PayTask payTask = new PayTask(getActivity());
        String version = payTask.getVersion();
    }

    /**
     * On code "1", parses the reply into WxModels and builds a PayReq from the server's prepay id,
     * nonce, timestamp and signature plus the app and partner ids in Url. It sends the request
     * through api. The list changes only later, when onResume sees WXPayEntryActivity.wxpay_s.
     */
    public Handler gethots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        wxModel = gson.fromJson(msg.obj.toString(), WxModels.class);
                        String orderInfo = wxModel.getData().getPrepay_id();
                        String reakName = wxModel.getData().getNoncestr();
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            ApiUtils.dateToStamp(format.format(new Date(System.currentTimeMillis())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The prepay id, nonce, timestamp and sign all come from the same server
                        // reply; only appId, partnerId and packageValue are filled in here.
                        PayReq request = new PayReq();
                        request.appId = Url.WXAPPID;
                        request.partnerId = Url.WXSHNUM;
                        request.prepayId = orderInfo;
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = reakName;
                        request.timeStamp = wxModel.getData().getTimestamp();
                        request.sign = wxModel.getData().getRequest_sign();
                        api.sendReq(request);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reports the Alipay payment by POSTing a pay-type label and Url.PAY_OREDNUM to PAYCSECSS; the
     * reply goes to getalihotss.
     */
    private void getalipays() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    //创建post所需要的参数 将需要的参数都放到bodyBuilder中
                    FormBody.Builder bodyBuilder = new FormBody.Builder()
                            .add("paytype", "支付宝支付")
                            .add("order_number", Url.PAY_OREDNUM);
                    Request request = new Request.Builder()
                            .url(Url.PAYCSECSS)
                            .post(bodyBuilder.build())
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    Response response = call.execute();
                    String result = response.body().string();
                    //发消息通知主线程更新UI
                    Message msg = new Message();
                    msg.obj = result;
                    getalihotss.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * On code "1", removes the paid order from this list and from AllFragment's list and refreshes
     * both adapters. It clears Url.PAY_OREDNUM only after both loops, because they compare against
     * it. It then calls DSHFragment's static list request.
     */
    public Handler getalihotss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        for (int i = 0; i < new_list_views.size(); i++) {
                            if (new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                                new_list_views.remove(i);
                            }
                        }
                        for (int i = 0; i < AllFragment.new_list_views.size(); i++) {
                            if (AllFragment.new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                                AllFragment.new_list_views.remove(i);
                            }
                        }
                        myAdapters.notifyDataSetChanged();
                        AllFragment.myAdapters.notifyDataSetChanged();
                        Url.PAY_OREDNUM = "";
                        DSHFragment.okHttp_postFromParameters1();


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
