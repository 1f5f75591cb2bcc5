/*
 * Builds a screen with an image carousel above a goods list that two tabs switch between, loading
 * both from the server on background threads. The raw JSON replies reach the main thread through
 * Handler messages. onCreateView builds the views only when a network connection exists. InitView
 * then requests the carousel and the list for type "0" and adds the two tabs. The field type holds
 * the selected tab's code and is shared by the tab listener and goodsHandler. The raw list reply
 * is kept so that a row tap can pass it whole to the next screen, along with the row index.
 */
package com.work.formaldehyde.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.activity.KePuXQActivity;
import com.work.formaldehyde.activity.LoginActivity;
import com.work.formaldehyde.activity.MonitorActivity;
import com.work.formaldehyde.activity.ShangjiaActivity;
import com.work.formaldehyde.adapter.ServiceAdapter;
import com.work.formaldehyde.model.JianCeBanner;
import com.work.formaldehyde.model.ServiceModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The fragment itself listens for header icon taps, carousel taps and list row taps. The view
 * fields are set only in InitView, so they stay null when the view was built without a connection.
 */
public class ServiceFragment extends Fragment implements View.OnClickListener, OnBannerListener, AdapterView.OnItemClickListener {
    private Banner jiance_banner;
    private JianCeBanner jianCeBanner;
    private ArrayList<String> imagePath;
    private ArrayList<String> imageTitle;
    private static final String TAG = ServiceFragment.class.getSimpleName();
    /**
     * goodsHandler clears and refills this list in place; no code here reassigns it.
     */
    public ArrayList<ServiceModel.DataBean> shangpinList = new ArrayList<>();
    public ListView service_list;
    private TabLayout list_tab;
    /**
     * Holds "0" or "1". It is set before each goods() call, so the reply check in goodsHandler
     * compares against the tab that made the latest request.
     */
    private String type;
    private String JIANCE = "检测";
    private String ZHLI = "治理";
    /**
     * Raw JSON of the last list reply that passed the tab check. It is null until then, so row
     * taps do nothing before the first reply.
     */
    private String response_data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        // Offline, nothing is bound and no request is made. The returned layout stays inert.
        if (ApiUtils.isNetworkConnected(getActivity()))
            InitView(view);
        return view;
    }

    public void InitView(View view) {
        ImageView service_jiance = view.findViewById(R.id.service_jiance);
        ImageView iv_gouwuche = view.findViewById(R.id.iv_gouwuche);
        list_tab = view.findViewById(R.id.list_tab);
        service_jiance.setOnClickListener(this);
        iv_gouwuche.setOnClickListener(this);
        service_list = view.findViewById(R.id.service_list);
        service_list.setOnItemClickListener(this);
        // The header is inflated against the list but not attached, then added as a header view.
        // It takes adapter position 0, which is why onItemClick subtracts one.
        View ding = getActivity().getLayoutInflater().inflate(R.layout.fragment_service_head, service_list, false);
        service_list.addHeaderView(ding);
        jiance_banner = ding.findViewById(R.id.jiance_banner);
        // The carousel and list requests run at the same time and report to different handlers, so
        // their replies may arrive in either order.
        getBanner();
        type = "0";
        goods("0");
        // TabLayout selects the first tab added to an empty layout, but the listener is installed
        // only after both tabs exist. That selection therefore does not fire a second request for
        // type "0".
        tab_init();
    }

    public void tab_init() {
        list_tab.addTab(list_tab.newTab().setText(JIANCE));
        list_tab.addTab(list_tab.newTab().setText(ZHLI));
        list_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by label text, so a label change must keep JIANCE and ZHLI in
                // step. Tapping the tab that is already selected does nothing, since
                // onTabReselected is empty.
                if (tab.getText().equals(JIANCE)) {
                    type = "0";
                    goods("0");
                }
                if (tab.getText().equals(ZHLI)) {
                    type = "1";
                    goods("1");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both icons require a non-empty Url.USER_ID and fall back to the login screen otherwise.
        switch (v.getId()) {
            case R.id.service_jiance:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), MonitorActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
            case R.id.iv_gouwuche:
                if (!PublicUtils.isEmpty(Url.USER_ID)) {
                    startActivity(new Intent(getActivity(), GouWuCheActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * handleMessage runs there, which lets it replace the list adapter.
     */
    public Handler goodsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A reply of the tab left before it arrived is dropped, rows and response_data alike.
                if (!PublicUtils.isEmpty(msg.obj.toString()) && msg.what == Integer.parseInt(type)) {
                    Log.i(TAG, "商品列表---222222222---- " + msg.obj.toString());
                    // This is stored before parsing, so a reply that passes the tab check but
                    // fails to parse still replaces what row taps forward.
                    response_data = msg.obj.toString();
                    // Malformed JSON throws, is caught below and leaves the current rows as they
                    // were.
                    ServiceModel serviceModel = new Gson().fromJson(msg.obj.toString(), ServiceModel.class);
                    if (serviceModel == null) return;
                    List<ServiceModel.DataBean> data = serviceModel.getData();
                    // A reply without data keeps the previous rows and adapter.
                    if (data != null) {
                        shangpinList.clear();
                        shangpinList.addAll(data);
                        for (int i = 0; i < shangpinList.size(); i++) {
                            Log.e(TAG, "---getGoodslist---- " + shangpinList.get(i).getGoodslist());
                            Log.e(TAG, "---getGoodslist-size--- " + shangpinList.get(i).getGoodslist().size());
                        }
                        // Each accepted reply builds a new adapter, which is then told the current
                        // tab code through settypes.
                        ServiceAdapter serviceAdapter = new ServiceAdapter(shangpinList, getActivity(), getActivity());
                        service_list.setAdapter(serviceAdapter);
                        serviceAdapter.settypes(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects a JSON object with a "code" field, and only "1" proceeds. org.json's getString also
     * turns a numeric 1 into "1".
     */
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        jianCeBanner = gson.fromJson(msg.obj.toString(), JianCeBanner.class);
                        // ListInit replaces imagePath and imageTitle with fresh lists, so a
                        // repeated reply does not append to the earlier images.
                        ListInit();
                        // Images are added in the order of jianCeBanner.data, so a carousel
                        // position indexes that same list in OnBannerClick.
                        for (int i = 0; i < jianCeBanner.data.size(); i++) {
                            //获取banner
                            imagePath.add(jianCeBanner.data.get(i).getImg());
                        }
                        initViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Configures and starts the carousel from imagePath and imageTitle, so ListInit and the image
     * loop must run first.
     */
    private void initViews() {
        MyImageLoader myImageLoader = new MyImageLoader();
        jiance_banner.setBannerStyle(1);
        jiance_banner.setImageLoader(myImageLoader);
        jiance_banner.setBannerAnimation(Transformer.DepthPage);
        jiance_banner.setBannerTitles(imageTitle);
        // With autoplay on, each slide stays for 3000 ms before the next one.
        jiance_banner.setDelayTime(3000);
        jiance_banner.isAutoPlay(true);
        jiance_banner.setIndicatorGravity(6);
        // start() comes last so the carousel runs with the loader, titles and images already set.
        jiance_banner.setImages(imagePath).setOnBannerListener(this).start();
    }

    /**
     * Titles are three fixed entries whatever the image count. imagePath starts empty for gethot
     * to fill.
     */
    public void ListInit() {
        imagePath = new ArrayList<>();
        imageTitle = new ArrayList<>();
        ArrayList list = new ArrayList<>();
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");
        list.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
        list.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
        list.add("恭喜【简单爱】完成每日任务，获得0.30元奖");
    }

    /**
     * Being static, the loader holds no fragment reference. Glide is given the application
     * context, so loads follow the app's lifecycle instead of the activity's.
     */
    private static class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // A slide whose image string is empty does nothing when tapped. Otherwise its url is sent
        // to the detail screen.
        if (!jianCeBanner.getData().get(position).getImg().equals("")) {
            Intent intent = new Intent(getActivity(), KePuXQActivity.class);
            intent.putExtra("url", "" + jianCeBanner.getData().get(position).getUrl());
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!PublicUtils.isEmpty(response_data)) {
            Intent intent = new Intent(getActivity(), ShangjiaActivity.class);
            // The position counts the header row, so the first goods row, at position 1, is sent
            // as "0", as a string.
            intent.putExtra("positions", String.valueOf(position - 1));
            intent.putExtra("response_data", response_data);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }
    }

    private void getGoods(int type) {
        Log.e(TAG, "type----111111111111----------- " + type);
        if (shangpinList != null && shangpinList.size() > 0) {
            shangpinList.clear();
        }
        OkHttpUtils.post().url(Url.getXGoods + "?type=" + type).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (!PublicUtils.isEmpty(response)) {
                    Log.e(TAG, "商品列表--1111111111111----- " + response);
                    response_data = response;
                    ServiceModel serviceModel = new Gson().fromJson(response, ServiceModel.class);
                    if (serviceModel == null) return;
                    List<ServiceModel.DataBean> data = serviceModel.getData();
                    if (data == null) {
                    }
                }
            }
        });
    }

    private void goods(String type) {
        Log.i(TAG, "type--2222222222----- " + type);
        // The list is cleared when the reply of the current tab arrives, so the adapter bound to it
        // keeps its rows until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new OkHttpClient is built for each request. The type goes in a form body,
                    // not the query string.
                    OkHttpClient client = new OkHttpClient();
                    FormBody body = new FormBody.Builder().add("type", type).build();
                    Request request = new Request.Builder().url(Url.getXGoods).post(body).build();
                    Response response = client.newCall(request).execute();
                    // Network or I/O failures land in the catch below and send no message, so the
                    // list keeps its previous rows.
                    String string = response.body().string();
                    Message msg = new Message();
                    msg.obj = string;
                    // what carries the tab code so goodsHandler can drop a late reply. For
                    // example, with tab "1" now selected, a reply tagged 0 is ignored.
                    msg.what = Integer.parseInt(type);
                    // sendMessage hands the body to the handler's thread, because the views cannot
                    // be touched from this worker.
                    goodsHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void shangpin(int type) {
        Log.i(TAG, "type----33333333----------- " + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.SHANGPINGLIST + "?type=" + type)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String data = response.body().string();
                                Log.i(TAG, "商品列表-33333333333------ " + data);
                                Message msg = new Message();
                                msg.obj = data;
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
     * Fetches the carousel data and passes the raw body to gethot.
     */
    private void getBanner() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url(Url.GETBANNERS + "jc")
                            .build();
                    Call call = okHttpClient.newCall(request);
                    // enqueue runs the call on OkHttp's own threads, so the started thread only
                    // launches it. The callback runs off the main thread, hence the handoff
                    // through gethot.
                    call.enqueue(new okhttp3.Callback() {
                        // On failure nothing is sent, and the carousel is never configured.
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String data = response.body().string();
                                Log.i(TAG, "获取banner ------------ " + data);
                                Message msg = new Message();
                                msg.obj = data;
                                gethot.sendMessage(msg);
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
}
