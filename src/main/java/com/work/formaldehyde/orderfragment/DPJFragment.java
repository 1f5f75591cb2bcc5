/*
 * Shows the orders requested with status "3" in a ListView and opens a detail screen when a row is
 * tapped. onCreateView builds the views only when a network connection is available. In that case
 * Init creates the shared list and adapter, then starts the request on a background thread. The
 * reply goes through the static gethot Handler, which hides the spinner, parses the JSON with Gson
 * and refills the list in reverse of the server's order. The fields are static so the static fetch
 * can also be started from DSHFragment; it then updates the list and adapter created most
 * recently.
 */
package com.work.formaldehyde.orderfragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.DingDanXiangQingActivity;
import com.work.formaldehyde.activityadapter.DaiPingJiaAdapter;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class DPJFragment extends Fragment implements View.OnClickListener {
    private View root;
    /**
     * Static so that the static handler and fetch can reach it. It holds the view of the most
     * recently created instance.
     */
    public static ListView daipingjialist;
    public static AllDingDanModel allDingDanModel;
    public static ArrayList<AllDingDanModel.data> new_list_views;
    public static DaiPingJiaAdapter myAdapters;
    public static AVLoadingIndicatorView loding_avi;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread where the
     * class is initialised. The spinner and adapter are touched here, so that thread has to be the
     * UI thread.
     */
    public static Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The error path posts an empty string, which is not null, so the spinner still
                // hides. new JSONObject("") then throws, and that exception is caught and printed
                // below.
                if (msg.obj != null) {
                    loding_avi.hide();
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    // Only code "1" replaces the rows. Any other code leaves the previous rows on
                    // screen.
                    if (jobj.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        allDingDanModel = gson.fromJson(msg.obj.toString(), AllDingDanModel.class);
                        // The adapter holds this exact list object, so it is cleared and refilled
                        // in place rather than replaced with a new list.
                        new_list_views.clear();
                        new_list_views.addAll(allDingDanModel.getData());
                        // For example, a server reply of A, B, C is displayed as C, B, A.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_daipingjia, container, false);
        // Without a network, InitView never runs. The static fields keep their old values, which
        // are null on first use, and the bare layout is returned.
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(root);
        }
        return root;
    }
    /**
     * Needs daipingjialist to be set already, because it calls setAdapter on it. The fetch starts
     * last so the handler has a list and adapter to fill.
     */
    public void Init(){
        new_list_views = new ArrayList<>();
        myAdapters = new DaiPingJiaAdapter(new_list_views,getActivity(),getActivity());
        daipingjialist.setAdapter(myAdapters);
        okHttp_postFromParameters1();
    }
    public void InitView(View view) {
        loding_avi = view.findViewById(R.id.loding_avi);
        loding_avi.show();
        daipingjialist = view.findViewById(R.id.daipingjialist);
        Init();
        daipingjialist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DingDanXiangQingActivity.class);
                // The row position is sent as a string.
                intent.putExtra("position",position+"");
                intent.putExtra("username",new_list_views.get(position).getUser_name());
                intent.putExtra("userphone",new_list_views.get(position).getUser_phone());
                intent.putExtra("address",new_list_views.get(position).getUser_address());
                intent.putExtra("ispay",new_list_views.get(position).getIspay());
                // Every extra matches the DSHFragment version except type.
                intent.putExtra("type","3");
                // "duoge" is "true" only when the order has more than one goods entry. Only the
                // first entry's details are sent below, so every order needs at least one goods
                // entry.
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
     * Static, so DSHFragment can refresh this list after a receipt is confirmed. It runs on a new
     * thread because execute() blocks. A network error posts an empty reply, which hides the
     * spinner.
     */
    public static void okHttp_postFromParameters1() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A new OkHttpClient is built for each fetch.
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("status", "3")
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.GETDINGDANLIST)
                            .post(formBody)
                            .build();
                    final okhttp3.Response response = client.newCall(request).execute();
                    Message msg = new Message();
                    // The whole body is read as a string and handed to gethot, which parses it on
                    // the handler's thread.
                    msg.obj = response.body().string();
                    gethot.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // what is 0 and obj is "", so the handler's non-null check passes and the
                    // spinner is hidden.
                    gethot.sendMessage(gethot.obtainMessage(0, ""));
                }
            }
        }).start();
    }
}
