/*
 * Shows the signed-in user's full order list and runs the per-order actions: cancel or delete,
 * confirm receipt, review, track shipping, reorder, and pay through Alipay or WeChat. Each network
 * call posts a form with OkHttp on its own thread and hands the raw JSON string to a Handler,
 * which checks code "1" before touching the UI. The static list and adapter are shared with
 * DZFFragment's and DSHFragment's lists, which are pruned or reloaded after a delete, a receipt
 * confirmation or a payment. The fields ordnum, type, orderNum and Url.PAY_OREDNUM must be set
 * before the request that reads them is started.
 */
package com.work.formaldehyde.orderfragment;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.CheckWuLiuActivity;
import com.work.formaldehyde.activity.CompostActivity;
import com.work.formaldehyde.activity.DingDanXiangQingActivity;
import com.work.formaldehyde.activity.GouWuCheJieSuanActivity;
import com.work.formaldehyde.activity.QueRenDingDanActivity;
import com.work.formaldehyde.activityadapter.AllDingDanAdapter;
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
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Implements the adapter's DetailViewHolderListener, so setData wires each row's buttons here,
 * where the order list, popups and payment handlers are reachable.
 */
public class AllFragment extends Fragment implements View.OnClickListener, AllDingDanAdapter.DetailViewHolderListener {
    private View root;//根布局
    private ListView alllist;
    /**
     * The list and adapter are static so that the static gethot handler and the static
     * okHttp_postFromParameters1 can reach them. Init reassigns both every time the view is built.
     */
    public static AllDingDanAdapter myAdapters;
    public static ArrayList<AllDingDanModel.data> new_list_views;
    public static AllDingDanModel allDingDanModel;
    /**
     * Shown by InitView when the screen opens and hidden by gethot once any non-null response
     * arrives.
     */
    public static AVLoadingIndicatorView loding_avi;// 加载动画
    /**
     * Receives the order-list response from okHttp_postFromParameters1. The loader is hidden
     * before parsing, so even the empty string sent on a network failure hides it. JSONObject("")
     * then throws and is caught, and the previous rows stay on screen. Only code "1" replaces the
     * rows.
     */
    public static Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    loding_avi.hide();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {

                        Gson gson = new Gson();
                        allDingDanModel = gson.fromJson(msg.obj.toString(), AllDingDanModel.class);
                        // Refills the same ArrayList the adapter was built with rather than
                        // assigning a new one, so notifyDataSetChanged picks up the new rows. The
                        // reverse flips the server's order: for example, a response of A, B, C is
                        // shown as C, B, A.
                        new_list_views.clear();
                        new_list_views.addAll(allDingDanModel.getData());
                        Collections.reverse(new_list_views);

                        myAdapters.notifyDataSetChanged();
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * 发起微信支付的订单在列表中的位置
     */
    public static int wxpostion = 0;
    WxModels wxModel;
    /**
     * Order number of the order being paid. It is set by the payment popup's click handlers just
     * before getpay or getalipay reads it on the worker thread.
     */
    public String orderNum = "";
    /**
     * Holds the prepay id from the WeChat response and is copied into PayReq.prepayId.
     */
    String partnerId = "";
    String status;
    String nonceStr = "";
    String times = "";
    /**
     * Signed order string returned by the server. payRunnable hands it unchanged to PayTask.payV2.
     */
    public String alipay_str;

    /**
     * ordnum is the target order and type selects the action for okHttp_Del and getdel: 0 sends
     * the delete request and 1 sends the confirm-receipt request. Both must be set before the
     * confirmation popup is accepted.
     */
    public String ordnum="";
    public int type=0;
    /**
     * Handles the response of okHttp_Del. type is read when the response arrives, not when the
     * request was sent. For type 0 the order is removed locally from this list and from
     * DZFFragment's list, with no reload. For type 1 both this list and DSHFragment's list are
     * fetched again from the server.
     */
    public Handler getdel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // Closes the progress popup opened by the confirmation click before the code
                    // is checked, so it also closes when the server refuses.
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        if (type==0){
                            // Removes the rows whose order_number equals ordnum.
                            for (int i = 0; i <new_list_views.size() ; i++) {
                                if (new_list_views.get(i).getOrder_number().equals(ordnum)){
                                    new_list_views.remove(i);
                                }
                            }
                            // DZFFragment keeps its own static list and adapter, so the same order
                            // is removed there as well, keeping the two tabs in step without a
                            // network call.
                            for (int i = 0; i <DZFFragment.new_list_views.size() ; i++) {
                                if (DZFFragment.new_list_views.get(i).getOrder_number().equals(ordnum)){
                                    DZFFragment.new_list_views.remove(i);
                                }
                            }
                            myAdapters.notifyDataSetChanged();
                            DZFFragment.myAdapters.notifyDataSetChanged();
                        }else {
                            // Opens a waiting popup while the two lists reload. The delayed
                            // runnable closes it after 10000 ms.
                            ApiUtils.windows(getActivity(),alllist,"请稍后");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ApiUtils.closepopup();
                                }
                            },10000);
                            okHttp_postFromParameters1();
                            DSHFragment.okHttp_postFromParameters1();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Comma-joined goods ids and quantities, rebuilt on each multi-item reorder click in setData.
     */
    private String numstr="";
    private String idstr="";
    /**
     * Handles the WeChat prepay response from getpay. It builds a PayReq from the app id and
     * merchant number in Url, plus the prepay id, nonce, timestamp and signature returned by the
     * server, with the fixed package value "Sign=WXPay". It then sends the request through api.
     * The payment outcome comes back through WXPayEntryActivity, which sets the wxpay_s flag that
     * onResume checks.
     */
    public Handler gethots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        wxModel = gson.fromJson(msg.obj.toString(), WxModels.class);
                        partnerId = wxModel.getData().getPrepay_id();
                        nonceStr = wxModel.getData().getNoncestr();

                        try {
                            // Formats the current time down to whole seconds and turns it into
                            // times with ApiUtils.dateToStamp. A ParseException only leaves times
                            // at its previous value.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String nows = "";
                            nows = format.format(new Date(System.currentTimeMillis()));
                            times = ApiUtils.dateToStamp(nows);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        PayReq request = new PayReq();
                        request.appId = Url.WXAPPID;
                        request.partnerId = Url.WXSHNUM;
                        request.prepayId = partnerId;
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = nonceStr;
                        // The timestamp and signature both come from the server response, so the
                        // signature matches the values the server signed.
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
     * Handles the response of getalipay. On code "1" the data field is the order string for the
     * Alipay SDK. payV2 blocks until the user finishes, so it is started on a new thread instead
     * of running on this handler.
     */
    public Handler getalihots = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        alipay_str = jsonObject.getString("data");
                        new Thread(payRunnable).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created in onCreateView with Url.WXAPPID. gethots relies on it being set before any WeChat
     * payment starts.
     */
    private IWXAPI api;
    /**
     * The true argument asks the SDK to show its own loading view. The result map is handed back
     * to mHandler so the toast and the follow-up request run on the handler's thread.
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
     * Turns the Alipay result map into a PayResult and checks only its status, not msg.what. Only
     * status "9000" triggers getalipays. Any other status just shows the failure toast, and the
     * list is left as it was.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签开发者自行下载的PKCS1和公钥进行验签，建议商户依赖异步通知
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                ApiUtils.SetToast(getActivity(), "支付成功");
                getalipays();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                ApiUtils.SetToast(getActivity(), "支付失败");
            }
        }
    };
    /**
     * Handles the response of getalipays. On code "1" the paid order, identified by
     * Url.PAY_OREDNUM, is removed from this list and from DZFFragment's list, and PAY_OREDNUM is
     * cleared. DSHFragment's list is reloaded whenever any non-null response arrives, whatever its
     * code.
     */
    public Handler getalihotss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        for (int i = 0; i < new_list_views.size(); i++) {
                            if (new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                                new_list_views.remove(i);
                            }
                        }
                        for (int i = 0; i < DZFFragment.new_list_views.size(); i++) {
                            if (DZFFragment.new_list_views.get(i).getOrder_number().equals(Url.PAY_OREDNUM)) {
                                DZFFragment.new_list_views.remove(i);
                            }
                        }
                        myAdapters.notifyDataSetChanged();
                        DZFFragment.myAdapters.notifyDataSetChanged();
                        Url.PAY_OREDNUM = "";
                    }
                    DSHFragment.okHttp_postFromParameters1();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Creates the WeChat API object before anything else. The list is built only when the network
     * is connected; otherwise InitView is skipped, and no loader, adapter or request is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_alldingdan, container, false);
        api = WXAPIFactory.createWXAPI(getActivity(),Url.WXAPPID);
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(root);
        }
        return root;
    }

    /**
     * Position of the row whose multi-item reorder was last started from the reorder button.
     */
    public static int dianjinum;
    /**
     * WXPayEntryActivity sets wxpay_s after a WeChat payment. On return the list is reloaded, the
     * flag and Url.PAY_OREDNUM are cleared so that a later resume does not reload again, and the
     * list scrolls to the paid row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (WXPayEntryActivity.wxpay_s){
            okHttp_postFromParameters1();
            WXPayEntryActivity.wxpay_s=false;
            Url.PAY_OREDNUM = "";
            alllist.setSelection(wxpostion);
        }
    }

    /**
     * Creates a new list and adapter and replaces the static ones, then starts the first load.
     * Until gethot fills it, the list is empty and item clicks cannot happen.
     */
    public void Init() {
        new_list_views = new ArrayList<>();
        myAdapters = new AllDingDanAdapter(new_list_views, getActivity(),this);
        alllist.setAdapter(myAdapters);
        okHttp_postFromParameters1();
        // Row clicks open the order detail with fields copied from the order. The position indexes
        // new_list_views directly. Product image, name, quantity and price come from the first
        // item only, so every order is expected to contain at least one item. duoge is "true" when
        // there is more than one item: for example, 3 items give "true" and 1 item gives "false".
        alllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), DingDanXiangQingActivity.class);
                intent.putExtra("position", "" + i);
                intent.putExtra("username", new_list_views.get(i).getUser_name());
                intent.putExtra("userphone", new_list_views.get(i).getUser_phone());
                intent.putExtra("address", new_list_views.get(i).getUser_address());
                intent.putExtra("ispay", new_list_views.get(i).getIspay());
                intent.putExtra("type", "0");
                if (new_list_views.get(i).getGoods().size()>1){
                    intent.putExtra("duoge", "true");
                }else {
                    intent.putExtra("duoge", "false");
                }
                intent.putExtra("shangpingimg",new_list_views.get(i).getGoods().get(0).getGoodsinfo().getGoods_img());
                intent.putExtra("shangpingname",new_list_views.get(i).getGoods().get(0).getGoodsinfo().getGoods_name());
                intent.putExtra("shangpingnum",new_list_views.get(i).getGoods().get(0).getGoods_num());
                intent.putExtra("shangpingzongjia",new_list_views.get(i).getGoods().get(0).getGoodsinfo().getGoods_discount_price());
                intent.putExtra("dingdannum",new_list_views.get(i).getOrder_number());
                intent.putExtra("xiadanshijian",new_list_views.get(i).getCreate_time());
                intent.putExtra("zhifufangshi",new_list_views.get(i).getPay_type());
                intent.putExtra("zhifushijian",new_list_views.get(i).getPay_time());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        });
    }

    /**
     * The loader is started before the list is bound, and it stays visible until gethot receives a
     * response.
     */
    public void InitView(View view) {
        loding_avi = (AVLoadingIndicatorView) view.findViewById(R.id.loding_avi);
        loding_avi.show();
        alllist = (ListView) view.findViewById(R.id.alllist);
        Init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Static so that other code can refresh this tab without an instance. getdel uses
     * DSHFragment's method of the same name in the same way. The request posts uid to
     * GETDINGDANLIST with a blocking execute on a new thread. On any exception it still sends an
     * empty-string message, so gethot hides the loader.
     */
    public static void okHttp_postFromParameters1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.GETDINGDANLIST)
                            .post(requestBody)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    String string = call.execute().body().string();
                    Message message = new Message();
                    message.obj = string;
                    gethot.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }
            }
        }).start();
    }
    /**
     * Shared by all three popups. Each windows method replaces it, so the dismiss calls in the
     * click handlers act on the popup opened most recently.
     */
    private static PopupWindow popupWindows;
    /**
     * 显示取消订单的确认弹窗
     *
     */
    public void windows(final Context context, final View view) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_isdel, null);
        RelativeLayout dangqian = (RelativeLayout) contentView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type=0;
        ApiUtils.windows(getActivity(),alllist,"取消中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                },10000);
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu=(RelativeLayout)contentView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindows.dismiss();
            }
        });
        // The popup is focusable and closes on an outside touch. The dismiss listener restores
        // window alpha to 1, undoing the 0.4 dim applied just before showing, whichever way the
        // popup is closed.
        popupWindows = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both branches post the same body, uid and order_number=ordnum, and differ only in the
     * endpoint: DELETDINGDAN for type 0 and QUERENSHOUHUO otherwise. On an exception no message is
     * sent, so getdel never runs, and only the delayed runnable closes the progress popup.
     */
    private void okHttp_Del() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody=null;
                    Request request=null;
                    if (type==0){
                        requestBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("order_number", ordnum)
                                .build();
                        request = new Request.Builder()
                                .url(Url.DELETDINGDAN)
                                .post(requestBody)
                                .build();
                    }else {
                        requestBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("order_number", ordnum)
                                .build();
                        request = new Request.Builder()
                                .url(Url.QUERENSHOUHUO)
                                .post(requestBody)
                                .build();
                    }

                    Call call = okHttpClient.newCall(request);
                    String string = call.execute().body().string();
                    Message message = new Message();
                    message.obj = string;
                    getdel.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Called by the adapter for each row. It sets click listeners on three buttons according to
     * the order status. Each listener reads the status again through position when clicked, so it
     * acts on whatever order is at that position at click time.
     */
    @Override
    public void setData(AllDingDanAdapter.ViewHolder viewHolder, final int position) {
        // The delete button gets a listener only for status "3". Clicking stores the order number
        // and opens the delete confirmation.
        if (new_list_views.get(position).getOrder_status().equals("3")){
            viewHolder.deldingdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new_list_views.get(position).getOrder_status().equals("3")){
                        ordnum = new_list_views.get(position).getOrder_number();
                        windows(getActivity(), view);
                    }else if (new_list_views.get(position).getOrder_status().equals("1")){//确认收货

                    }else if (new_list_views.get(position).getOrder_status().equals("0")){//支付宝微信

                    }
                }
            });
        }
        // The second button gets no listener for status "2". For "3" it opens the review screen
        // with the first item. For "1" it opens shipment tracking. For "0" it opens the same
        // cancel confirmation used for deletion.
        if (new_list_views.get(position).getOrder_status().equals("2")){
        }else {
            viewHolder.zhuijiapinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new_list_views.get(position).getOrder_status().equals("3")){
                        Intent intent=new Intent(getActivity(), CompostActivity.class);
                        intent.putExtra("shangpingid",new_list_views.get(position).getGoods().get(0).getGoods_id());
                        intent.putExtra("shangpingname",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
                        intent.putExtra("url",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                        //追加评论
                    }else if (new_list_views.get(position).getOrder_status().equals("1")){//确认收货
                        ordnum = new_list_views.get(position).getOrder_number();
                        Intent intent=new Intent(getActivity(), CheckWuLiuActivity.class);
                        intent.putExtra("dingdanhao",ordnum);
                        intent.putExtra("shangpingname",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
                        intent.putExtra("imgurl",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());

                    }else if (new_list_views.get(position).getOrder_status().equals("0")){//支付宝微信
                        ordnum = new_list_views.get(position).getOrder_number();
                        windows(getActivity(), view);
                    }
                }
            });
        }
            // The third button reorders for status "3", confirms receipt for "1" and offers
            // payment for "0".
            viewHolder.zaiciyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new_list_views.get(position).getOrder_status().equals("3")){
                            // For several items, ids and quantities are joined with a leading
                            // comma that substring(1) then drops. For example, items 5 and 8 with
                            // quantities 2 and 1 give idstr ",5,8" and so "5,8", and nums "2,1".
                            // The order total is passed as allmoney.
                            if (new_list_views.get(position).getGoods().size()>1){
                                idstr = "";
                                numstr = "";
                                for (int i = 0; i <new_list_views.get(position).getGoods().size() ; i++) {
                                    idstr = idstr + "," + new_list_views.get(position).getGoods().get(i).getGoods_id();
                                    numstr = numstr + "," + new_list_views.get(position).getGoods().get(i).getGoods_num();
                                }
                                String ids = idstr.substring(1, idstr.length());
                                String nums = numstr.substring(1, numstr.length());
                                dianjinum=position;
                                Intent intent=new Intent(getActivity(), GouWuCheJieSuanActivity.class);
                                intent.putExtra("dingdan","true");
                                intent.putExtra("shangpingid",ids);
                                intent.putExtra("shangpingnum",nums);
                                intent.putExtra("allmoney",new_list_views.get(position).getOrder_money());
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                                //商品的再次预约，有多个商品
                            }else {
                                // For a single item, its discounted price is passed both as the
                                // item price and as allmoney, so the quantity from the old order
                                // is not carried over.
                                Intent intent=new Intent(getActivity(), QueRenDingDanActivity.class);
                                intent.putExtra("shangpingid",""+new_list_views.get(position).getGoods().get(0).getGoods_id());
                                intent.putExtra("shangpingmoney",""+new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_discount_price());
                                intent.putExtra("dingdan","true");
                                intent.putExtra("allmoney",new_list_views.get(position).getGoods().get(0).getGoodsinfo().
                                        getGoods_discount_price());
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                                //只有一个商品的再次预约
                            }
                    }else if (new_list_views.get(position).getOrder_status().equals("1")){//确认收货
                        // type must be 1 before windowiss is shown, because that popup calls
                        // okHttp_Del without setting type itself.
                        ordnum = new_list_views.get(position).getOrder_number();
                        type=1;
                        windowiss(getActivity(), alllist);
                    }else if (new_list_views.get(position).getOrder_status().equals("0")){//支付宝微信
                        windowss(getActivity(), viewHolder.zaiciyuyue,position);
                    }
                }
            });


    }
    /**
     * 显示支付宝/微信支付方式选择弹窗
     *
     */
    public void windowss(final Context context, final View view,final int  postion) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_zfbandwx, null);
        RelativeLayout zfb = (RelativeLayout) contentView.findViewById(R.id.zfb);
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderNum= new_list_views.get(postion).getOrder_number();
                getalipay();
                popupWindows.dismiss();
            }
        });
        RelativeLayout wx=(RelativeLayout)contentView.findViewById(R.id.wx);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxpostion=postion;
                orderNum= new_list_views.get(postion).getOrder_number();
                getpay();
                popupWindows.dismiss();
            }
        });
        popupWindows = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 显示确认收货弹窗
     *
     */
    public void windowiss(final Context context, final View view) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_qrsh, null);
        RelativeLayout dangqian = (RelativeLayout) contentView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiUtils.windows(getActivity(),alllist,"正在确认");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                },10000);
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu=(RelativeLayout)contentView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindows.dismiss();
            }
        });
        popupWindows = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Requests a WeChat prepay order for orderNum. Url.PAY_OREDNUM is set before the call so the
     * order being paid is known to code outside this fragment as well. The response goes to
     * gethots. On an exception nothing is sent, and no payment starts.
     */
    private void getpay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("ordernum", orderNum)
                            .build();
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder()
                            .url(Url.GETWXPALY)
                            .post(requestBody)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    String string = call.execute().body().string();
                    Message message = new Message();
                    message.obj = string;
                    gethots.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Requests the signed Alipay order string for orderNum, sets Url.PAY_OREDNUM for getalipays
     * and getalihotss, and hands the response to getalihots.
     */
    private void getalipay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("ordernum", orderNum)
                            .build();
                    Url.PAY_OREDNUM = orderNum;
                    Request request = new Request.Builder()
                            .url(Url.GETALIPALY)
                            .post(requestBody)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    String string = call.execute().body().string();
                    Message message = new Message();
                    message.obj = string;
                    getalihots.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Reads the Alipay SDK version into a local variable and returns nothing.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(getActivity());
        String version = payTask.getVersion();
    }
    /**
     * Put into msg.what of the Alipay result message by payRunnable.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Reports the successful Alipay payment for Url.PAY_OREDNUM to PAYCSECSS, with the fixed
     * pay-type label "支付宝支付". It runs only after status "9000", and getalihotss then prunes the
     * paid order from both lists.
     */
    private void getalipays() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("paytype", "支付宝支付")
                            .add("order_number", Url.PAY_OREDNUM)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.PAYCSECSS)
                            .post(requestBody)
                            .build();

                    Call call = okHttpClient.newCall(request);
                    String string = call.execute().body().string();
                    Message message = new Message();
                    message.obj = string;
                    getalihotss.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
