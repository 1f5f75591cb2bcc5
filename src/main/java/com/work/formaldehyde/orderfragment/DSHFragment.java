/*
 * Lists the orders requested with status "1". Each row lets the user track shipping or confirm
 * receipt, and tapping a row opens its details. Fetching works as in DPJFragment: a background
 * thread posts the raw reply to the static gethot, which refills the shared static list in reverse
 * order. Row buttons are wired in setData, the DaiShouHuoAdapter.DetailViewHolderListener
 * callback; this fragment is passed to the adapter as that listener in Init. Both buttons store
 * the row's order number in ordnum. Confirming opens a bottom popup whose confirm button starts
 * okHttp_Del. Its reply reaches the instance handler getdel, which removes that order locally and
 * asks DPJFragment to refetch its list.
 */
package com.work.formaldehyde.orderfragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.CheckWuLiuActivity;
import com.work.formaldehyde.activity.DingDanXiangQingActivity;
import com.work.formaldehyde.activityadapter.DaiShouHuoAdapter;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.work.formaldehyde.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class DSHFragment extends Fragment implements View.OnClickListener,DaiShouHuoAdapter.DetailViewHolderListener {
    private View root;
    private ListView daishouhuolist;
    public static AllDingDanModel allDingDanModel;
    public static ArrayList<AllDingDanModel.data> new_list_views;
    public static DaiShouHuoAdapter myAdapters;
    public static AVLoadingIndicatorView loding_avi;
    /**
     * Works like the handler in DPJFragment, but it also calls ApiUtils.closepopup, the same call
     * that closes the confirming indicator opened in windowiss.
     */
    public static Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    loding_avi.hide();
                    ApiUtils.closepopup();
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    if (jobj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        allDingDanModel = gson.fromJson(msg.obj.toString(), AllDingDanModel.class);
                        new_list_views.clear();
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
    /**
     * Set from whichever row button was tapped last. okHttp_Del reads it when it builds the
     * request, and getdel reads it when the reply arrives.
     */
    public String ordnum = "";
    /**
     * An instance handler, unlike gethot, because it reads this fragment's ordnum.
     */
    public Handler getdel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // okHttp_Del posts nothing on failure, so this handler then never runs. Only the
                // 10-second timer in windowiss closes the indicator in that case.
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    if (jobj.getString("code").equals("1")) {
                        // Removes from the shared list the entries whose order number equals
                        // ordnum.
                        for (int i = 0; i < new_list_views.size(); i++) {
                            if (new_list_views.get(i).getOrder_number().equals(ordnum)) {
                                new_list_views.remove(i);
                            }
                        }
                        // the list backing the adapter changed, so the ListView must be told
                        myAdapters.notifyDataSetChanged();
                        // Refetches the status "3" list held by DPJFragment, so it picks up the
                        // change after a receipt is confirmed.
                        DPJFragment.okHttp_postFromParameters1();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_daishouhuo, container, false);
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(root);
        }
        return root;
    }
    public void Init(){
        new_list_views = new ArrayList<>();
        // This fragment is passed as the adapter's listener, which is how setData receives each
        // row's holder.
        myAdapters = new DaiShouHuoAdapter(new_list_views,getActivity(),this);
        daishouhuolist.setAdapter(myAdapters);
        // The adapter is attached before the fetch starts, so gethot has a list to refill.
        okHttp_postFromParameters1();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refetches on resume only while WXPayEntryActivity.wxpay_s is set. The flag is not reset
        // here.
        if(WXPayEntryActivity.wxpay_s){
            okHttp_postFromParameters1();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    public void InitView(View view) {
        loding_avi = view.findViewById(R.id.loding_avi);
        loding_avi.show();
        daishouhuolist = view.findViewById(R.id.daishouhuolist);
        Init();
        daishouhuolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DingDanXiangQingActivity.class);
                intent.putExtra("position",position+"");
                intent.putExtra("username",new_list_views.get(position).getUser_name());
                intent.putExtra("userphone",new_list_views.get(position).getUser_phone());
                intent.putExtra("address",new_list_views.get(position).getUser_address());
                intent.putExtra("ispay",new_list_views.get(position).getIspay());
                // Every extra matches the DPJFragment version except type, which is "2" here.
                intent.putExtra("type","2");
                if(new_list_views.get(position).getGoods().size()>1){
                    intent.putExtra("duoge","true");
                }else{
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
        v.getId();
    }
    /**
     * Sends the same request as the DPJFragment fetch but with status "1". It runs on a new thread
     * because execute() blocks. On any exception it posts an empty reply, so gethot still hides
     * the spinner and the popup.
     */
    public static void okHttp_postFromParameters1() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("status", "1")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.GETDINGDANLIST)
                            .post(formBody)
                            .build();
                    final okhttp3.Response response = client.newCall(request).execute();
                    Message msg = new Message();
                    msg.obj = response.body().string();
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }
            }
        }).start();
    }
    /**
     * Sets both button listeners for the given row each time it is called. Each listener captures
     * position and reads new_list_views only when it is clicked.
     */
    @Override
    public void setData(DaiShouHuoAdapter.ViewHolder mViewHolder, int position) {
        mViewHolder.chakanwuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CheckWuLiuActivity.class);
                // ordnum is also updated when tracking is opened, so a later confirm uses
                // whichever row's button was tapped last.
                ordnum = new_list_views.get(position).getOrder_number();
                intent.putExtra("dingdanhao",ordnum);
                intent.putExtra("shangpingname",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_name());
                intent.putExtra("imgurl",new_list_views.get(position).getGoods().get(0).getGoodsinfo().getGoods_img());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        });
        mViewHolder.querenshouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordnum = new_list_views.get(position).getOrder_number();
                // The popup is anchored to the list and shown at the bottom of the screen.
                windowiss(getActivity(),daishouhuolist);
            }
        });
    }
    /**
     * Static and reassigned by each windowiss call. The popup's own click handlers dismiss it
     * through this field.
     */
    private static PopupWindow popupWindows;

    /**
     * Builds the confirm-receipt popup. Showing it dims the activity window to 0.4 alpha, and
     * dismissing it restores 1.0. The confirm button starts the request, and the other button only
     * dismisses the popup.
     */
    public void windowiss(Context context, View view) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_qrsh, null);
        RelativeLayout dangqian = (RelativeLayout) contentView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the confirming indicator and closes it after 10000 ms whether or not a
                // reply arrives. getdel closes it earlier on a reply.
                ApiUtils.windows(getActivity(), daishouhuolist, "正在确认");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                // The request starts before the popup is dismissed. Dismissing the popup triggers
                // the alpha restore below.
                okHttp_Del();
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = (RelativeLayout) contentView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindows.dismiss();
            }
        });
              // The final true makes the popup focusable when it is created.
              popupWindows = new PopupWindow(contentView,
                       ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
             popupWindows.setAnimationStyle(R.style.popwin_anim_style);
              popupWindows.setTouchable(true);
               // Puts the window alpha back to 1.0 however the popup is closed, whether by a
               // button or by touching outside it.
               popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                   @Override
                   public void onDismiss() {
                       WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                       lp.alpha = 1.0f;
                       getActivity().getWindow().setAttributes(lp);
                   }
               });
        // 设置点击窗口外边窗口消失
              popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        // 当弹出Popupwindow时，背景变半透明
         WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
         // This dimming is undone only by the dismiss listener above.
         params.alpha = 0.4f;
         getActivity().getWindow().setAttributes(params);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //确认收货请求
    private void okHttp_Del() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Sends the user id and the current ordnum. The reply is posted to getdel.
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("order_number", ordnum)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.QUERENSHOUHUO)
                            .post(formBody)
                            .build();
                    final okhttp3.Response response = client.newCall(request).execute();
                    Message msg = new Message();
                    msg.obj = response.body().string();
                    getdel.sendMessage(msg);
                } catch (Exception e) {
                    // No message is sent here, so on failure the list is left unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
