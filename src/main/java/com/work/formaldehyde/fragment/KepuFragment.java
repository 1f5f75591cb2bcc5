/*
 * Builds a screen made of a ListView whose header holds an image carousel, a horizontal
 * RecyclerView of category cards and a TabLayout, with article rows below the header. Only when
 * the network is connected at view creation, initView wires these views and sends three
 * independent HTTP GET requests. Their callbacks fill the carousel image list, the category list
 * and the article list, each only when the parsed reply has code "1". Selecting a tab requests
 * articles for a type number, and listType records the latest type so that replies for other tabs
 * are discarded. Clicks on carousel pages, category cards and article rows each start an activity
 * with extras read from the loaded data.
 */
package com.work.formaldehyde.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.KePuListActivity;
import com.work.formaldehyde.activity.KePuXQActivity;
import com.work.formaldehyde.adapter.KePuAdapter;
import com.work.formaldehyde.adapter.KepuKnowledgeAdapter;
import com.work.formaldehyde.model.KePuBanner;
import com.work.formaldehyde.model.KePuHomeModel;
import com.work.formaldehyde.model.KePuModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as the listener for carousel page clicks, ListView row clicks and category card clicks
 * reported through KepuKnowledgeAdapter.OnitemClick.
 */
public class KepuFragment extends Fragment implements OnBannerListener, AdapterView.OnItemClickListener, KepuKnowledgeAdapter.OnitemClick{

    private static final String TAG = KepuFragment.class.getSimpleName();
    // ListView
    private ListView kepu_list;
    // Adapter
    private KePuAdapter kePuAdapter;
    // 轮播图
    private Banner mBanner;
    // 轮播图图片地址
    private ArrayList<String> imagePath;
    // 轮播Banner
    private KePuBanner kepuBanner;
    // newlist
    private ArrayList<KePuModel.data> new_list_view;

    // 科普知识 ------------------

    private List<KePuHomeModel.data> kepuKnowledgeList;

    private KepuKnowledgeAdapter kepuKnowledgeAdapter;

    // ------------------

    private TabLayout list_tab;

    /**
     * These captions are both shown on the tabs and compared against the selected tab's text in
     * onTabSelected, so each caption is what selects its request type.
     */
    private String ZONGHE = "综合";
    private String JIAQUAN = "甲醛";
    private String WEIHAI = "危害";
    private String JIANKANG = "健康";
    // 最后请求的文章类型，只显示它的回复
    private int listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned even when offline, but then initView is skipped: no header,
        // adapter, listener or request is set up, and the view fields stay null.
        View view = inflater.inflate(R.layout.home_listhead, container, false);
        // 判断网络是否连接
        if (ApiUtils.isNetworkConnected(getActivity())) {
            initView(view);
        }
        return view;
    }

    public void initView(View view) {
        kepu_list = view.findViewById(R.id.kepu_list);
        // The article adapter later wraps this same list instance, so the list is only cleared and
        // refilled, never replaced.
        new_list_view = new ArrayList<>();
        kepu_list.setOnItemClickListener(this);

        // 友盟统计次数
        Map<String, Object> map = new HashMap<String, Object>();
        // Records one analytics event, with value "1", each time the views are initialised.
        map.put("科普页面", "1");
        MobclickAgent.onEventObject(getActivity(), "polular_science", map);

        imagePath = new ArrayList<>();
        // 轮播图
        View headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_kepu, kepu_list, false);
        // The header takes ListView position 0, which is why onItemClick shifts every row position
        // down by one. It is added before kepuArticleList ever calls setAdapter.
        kepu_list.addHeaderView(headView);
        mBanner = headView.findViewById(R.id.banner);
        // Tab
        list_tab = headView.findViewById(R.id.list_tab);

        // RecyclerView 横向滑动
        RecyclerView recyclerView = headView.findViewById(R.id.recyclerView);
        // Combined with the horizontal orientation set next, the category cards scroll sideways
        // inside the list header.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置为水平排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 集合
        kepuKnowledgeList = new ArrayList<>();
        // adapter
        kepuKnowledgeAdapter = new KepuKnowledgeAdapter(getActivity(), kepuKnowledgeList);
        recyclerView.setAdapter(kepuKnowledgeAdapter);
        // 自定义监听
        kepuKnowledgeAdapter.setOnitemClick(this);

        // 轮播图
        bannerData();
        // 科普知识
        kepuArticle();
        // 科普文章列表（类型 5：综合）
        kepuArticleList(5);

        // Runs after the first type 5 request, so the initial article list does not depend on any
        // tab event.
        tab_init();
    }

    /*
    ** Tab初始化，请求类型 {5：综合，7：甲醛，8：危害，9：健康}
     */
    public void tab_init() {
        // 添加Tab
        list_tab.addTab(list_tab.newTab().setText(ZONGHE));
        list_tab.addTab(list_tab.newTab().setText(JIAQUAN));
        list_tab.addTab(list_tab.newTab().setText(WEIHAI));
        list_tab.addTab(list_tab.newTab().setText(JIANKANG));
        // 添加监听
        list_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中
                if (tab.getText().equals(ZONGHE)) {
                    if (ApiUtils.isNetworkConnected(getActivity())){
                        // 重新开始请求
                        kepuArticleList(5);
                    }
                }
                if (tab.getText().equals(JIAQUAN)) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        // 重新开始请求
                        kepuArticleList(7);
                    }
                }
                if (tab.getText().equals(WEIHAI)) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        // 重新开始请求
                        kepuArticleList(8);
                    }
                }
                if (tab.getText().equals(JIANKANG)) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        // 重新开始请求
                        kepuArticleList(9);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重复选中
            }
        });
    }

    /*
    ** 获取科普文章
     */
    private void kepuArticleList(int tab_type) {
        // The list is emptied when the reply of the last requested type arrives, together with
        // the adapter's notification; replies of an earlier tab are dropped.
        listType = tab_type;
        Log.i(TAG, "获取文章列表 ---type--------- " + tab_type);
        // 数据
        OkHttpUtils.get()
                .url(Url.GETKEPUWENZHANGLIST + "?type=" + tab_type)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so the list keeps whatever rows it showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Empty responses are ignored. Only code "1" of the last requested type
                        // changes the list; any other reply leaves it as it was.
                        if (!PublicUtils.isEmpty(response)) {
                            Log.i(TAG, "获取文章列表 ------------ " + response);
                            KePuModel kePuModel = new Gson().fromJson(response, KePuModel.class);
                            if (kePuModel != null){
                                // Example: choosing 甲醛 and then 危害 sets listType to 7 and then 8.
                                // If the reply for 7 arrives last, tab_type 7 differs from
                                // listType 8 and that reply is skipped.
                                if (kePuModel.getCode().equals("1") && tab_type == listType) {
                                    new_list_view.clear();
                                    new_list_view.addAll(kePuModel.getData());
                                    // The first accepted reply creates the adapter and attaches
                                    // it. Later replies only notify, because the adapter already
                                    // wraps new_list_view and sees the refilled contents.
                                    if (kePuAdapter == null){
                                        kePuAdapter = new KePuAdapter(new_list_view, getActivity());
                                        kepu_list.setAdapter(kePuAdapter);
                                    } else {
                                        kePuAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /*
    ** 科普知识
     */
    private void kepuArticle() {
        // The old items are dropped before the request, but the adapter is told only after a
        // successful reply has added the new ones.
        if (kepuKnowledgeList != null && kepuKnowledgeList.size() > 0) {
            kepuKnowledgeList.clear();
        }
        OkHttpUtils.get()
                .url(Url.WENZHANGLIST + "?pid=1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!PublicUtils.isEmpty(response)) {
                            Log.i(TAG, "科普知识列表 ---------- " + response);
                            KePuHomeModel kePuHomeModel = new Gson().fromJson(response, KePuHomeModel.class);
                            if (kePuHomeModel != null) {
                                if (kePuHomeModel.getCode().equals("1")) {
                                    // The new items are appended to the list shared with the
                                    // category adapter, then the adapter is notified so the cards
                                    // redraw.
                                    kepuKnowledgeList.addAll(kePuHomeModel.getData());
                                    kepuKnowledgeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * banner的内容
     */
    private void bannerData() {
        // 数据
        OkHttpUtils.get()
                .url(Url.GETBANNERS + "kp")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!PublicUtils.isEmpty(response)) {
                            Log.e(TAG, "待支付 -response---- " + response);
                            kepuBanner = new Gson().fromJson(response, KePuBanner.class);
                            if (kepuBanner != null) {
                                if (kepuBanner.getCode().equals("1")) {
                                    // Image addresses are appended in the order of
                                    // kepuBanner.data, so carousel page i corresponds to data
                                    // entry i, which OnBannerClick relies on. The carousel is
                                    // configured and started only after a code "1" reply.
                                    for (int i = 0; i < kepuBanner.data.size(); i++) {
                                        imagePath.add(kepuBanner.data.get(i).getImg());
                                    }
                                    // Banner设置
                                    bannerSetting();
                                }

                            }
                        }
                    }
                });


    }

    /**
     * Banner的设置
     */
    private void bannerSetting() {
        // 适配器中的图片路径
        ImageLoader imageLoader = new MyImageLoader();
        //设置Banner的样式
        mBanner.setBannerStyle(1);
        //设置适配器中图片的路径
        mBanner.setImageLoader(imageLoader);
        //设置动画
        mBanner.setBannerAnimation(Transformer.DepthPage);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置是否为自动轮播
        mBanner.isAutoPlay(true);
        //设置指示器位置
        mBanner.setIndicatorGravity(6);
        //设置图片地址
        mBanner.setImages(imagePath)
                //轮播图的监听
                .setOnBannerListener(this)
                .start();
    }

    /**
     * Banner适配器
     */
    private class MyImageLoader extends com.youth.banner.loader.ImageLoader {
        /**
         * Receives each entry that bannerSetting passed through setImages, here the image address
         * strings from imagePath, and loads it with Glide using the application context rather
         * than the page's own context.
         */
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            Glide.with(context.getApplicationContext())
                    .load(o)
                    .into(imageView);
        }
    }

    /**
     * Banner的点击事件
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // The clicked page index is used directly as an index into kepuBanner.getData(), which
        // lines up with the carousel because imagePath was built from that list in the same order.
        // The id extra carries the page index as text, and num is "2" for this path.
        Intent intent = new Intent(getActivity(), KePuXQActivity.class);
        intent.putExtra("id", "" + position);
        intent.putExtra("url", "" + kepuBanner.getData().get(position).getUrl());
        intent.putExtra("num", "2");
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    @Override
    public void onClcik(int position) {
        // The card position indexes kepuKnowledgeList directly, since this RecyclerView has no
        // header. The entry's id is sent as the "type" extra and its name as "name".
        String id = kepuKnowledgeList.get(position).getId();
        String name = kepuKnowledgeList.get(position).getName();
        Log.i(TAG, "科普知识 -id----------- " + id);
        Log.i(TAG, "科普知识 -name----------- " + name);
        Intent intent = new Intent(getActivity(), KePuListActivity.class);
        intent.putExtra("type", id);
        intent.putExtra("name", name);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView的点击事件，position 0 是头部
        if (position < 1) {
            return;
        }
        // Row positions are offset by the header. Example: tapping the first article row (position
        // 1) sends id "0" and the url of new_list_view element 0. num is "0" for this path, versus
        // "2" for carousel clicks.
        Intent intent = new Intent(getActivity(), KePuXQActivity.class);
        intent.putExtra("id", "" + (position - 1));
        intent.putExtra("url", "" + new_list_view.get(position - 1).getUrl());
        intent.putExtra("num", "0");

        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }
}
