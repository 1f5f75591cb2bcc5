/*
 * Builds a screen whose header holds an image carousel, three cards and four category tabs, with a
 * list of articles below it. onCreateView inflates the layout and, only when the network is up,
 * calls InitView. InitView calls Init, which starts three background POST requests before the
 * header is inflated. Each request thread sends its raw response string as a Message to its own
 * Handler: gethot1 fills the list, gethot fills the carousel and getkp fills the cards. The static
 * models, the type field and the is_onein and isloaded flags carry state between the requests, the
 * handlers and the click callbacks.
 */
package com.work.formaldehyde.homefragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.KePuListActivity;
import com.work.formaldehyde.activity.KePuXQActivity;
import com.work.formaldehyde.mainadapter.KePuAdapter;
import com.work.formaldehyde.model.KePuBanner;
import com.work.formaldehyde.model.KePuHomeModel;
import com.work.formaldehyde.model.KePuModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One object serves as the click listener for the three header cards, the carousel and the list
 * rows.
 */
public class KepuFragment extends Fragment implements View.OnClickListener,OnBannerListener, AdapterView.OnItemClickListener {
    private View root;
    private Banner mBanner;
    private ArrayList<String> imagePath;
    private ArrayList<String> imageTitle;
    private ArrayList<String> msgtext;
    private MyImageLoader mMyImageLoader;
    private ListView kepu_list;
    /**
     * Backing list shared with every adapter that gethot1 creates; it is refilled from each
     * successful list response.
     */
    private ArrayList<KePuModel.data> new_list_view;
    /**
     * The last parsed responses are kept in static fields, so they outlive this fragment instance
     * and are shared by all instances; onClick and OnBannerClick read them.
     */
    public static KePuModel kePuModel;
    public static KePuBanner jcbner;
    public static KePuHomeModel kePuHomeModel;
    private ImageView kepu_one,kepu_two,kepu_the;
    private TextView kepu_one_text,kepu_two_text,kepu_the_text;
    private RelativeLayout kepu_one_rela,kepu_two_rela,kepu_the_rela;

    private LinearLayout baba;
    private RelativeLayout kp_title;
    private TabLayout list_tab;
    /**
     * Category sent to the list endpoint, 0 to 3, set by the tab listener; 0 sends no type
     * parameter at all.
     */
    private int type = 0;
    /**
     * Stays false until the first successful list response, so the first response appends to the
     * empty list and every later one replaces its contents.
     */
    private boolean is_onein = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a network connection InitView is skipped, so no views are looked up, no requests
        // are sent and the bare layout is returned.
        root = inflater.inflate(R.layout.home_listhead, container, false);
        if (ApiUtils.isNetworkConnected(getActivity())) {
            InitView(root);
        }
        return root;
    }

    /**
     * Handles the list response: the code field is read through JSONObject and only "1" goes on to
     * parse the full body with Gson; a missing field or bad JSON throws and is only printed.
     */
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        // On a tab switch the old category's items are removed here, so the list
                        // shows only the newly selected type.
                        if(is_onein){
                            new_list_view.clear();
                        }
                        kePuModel = new Gson().fromJson(msg.obj.toString(), KePuModel.class);
                        // The adapter is built before addAll, but it wraps the same list object,
                        // so it still sees the items added on the next line.
                        KePuAdapter adapter = new KePuAdapter(new_list_view, getActivity());
                        new_list_view.addAll(kePuModel.getData());
                        kepu_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if(!is_onein){
                            is_onein = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the carousel response: on code "1" it stores the model, rebuilds the image and title
     * lists, collects one image URL per data entry in order, then configures and starts the
     * carousel.
     */
    public Handler gethot = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        jcbner = new Gson().fromJson(msg.obj.toString(), KePuBanner.class);
                        // ListInit replaces imagePath with a new empty list, so only this
                        // response's images reach the carousel, even if it is called again.
                        ListInit();
                        for (int i = 0; i < jcbner.data.size(); i++) {
                            imagePath.add(jcbner.data.get(i).getImg());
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
     * Configures the carousel with the Glide loader, the depth-page animation, the three fixed
     * titles from ListInit and autoplay with a 3000 ms delay between pages. Per the existing note,
     * start() has to be the last call.
     */
    private void initViews() {
        mMyImageLoader = new MyImageLoader();
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(mMyImageLoader);
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.setBannerTitles(imageTitle);
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(6);
        //设置图片集合
        mBanner.setImages(imagePath)
                //点击事件
                .setOnBannerListener(this)
                //必须最后调用的方法，启动轮播图。
                .start();
    }

    /**
     * Finds the list, creates its backing list, registers row clicks, starts the three requests
     * and logs an analytics event. The three requests run on separate threads, so their handlers
     * can fire in any order.
     */
    public void Init(View v) {
        kepu_list = v.findViewById(R.id.kepu_list);
        new_list_view = new ArrayList<>();
        kepu_list.setOnItemClickListener(this);
        okHttp_postFromParameters();
        okHttp_postFromParameters1();
        okhttpgetkepu();
        //科普页面统计
        Map<String, Object> onEvent = new HashMap<>();
        onEvent.put("科普页面","1");
        // Sends the "polular_science" event with a one-entry map, once each time Init runs.
        MobclickAgent.onEventObject(getActivity(), "polular_science", onEvent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position counts the header as row 0, so the first article at position 1 is sent
        // as id "0". List rows send num "0" and carousel clicks send "2".
        Intent intent = new Intent(getActivity(), KePuXQActivity.class);
        //列表头部占用第0位
        intent.putExtra("id", (position - 1) + "");
        intent.putExtra("num", "0");
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    /**
     * Posts to GETKEPU on a new thread and passes the body string to gethot1. Any exception, such
     * as a network failure, is printed and no message is sent, so the list keeps what it showed.
     */
    private void okHttp_postFromParameters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = null;
                    // type is read when the thread runs, not when the method is called. Type 2
                    // posts the form "type=2", and type 0 posts an empty form.
                    if (type == 0) {
                        formBody = new FormBody.Builder()
                                .build();
                    } else {
                        formBody = new FormBody.Builder()
                                .add("type", type + "")
                                .build();
                    }
                    Request request = new Request.Builder().url(Url.GETKEPU).post(formBody).build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    gethot1.sendMessage(msg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts an empty form to GETKEPUHOME on a new thread and passes the body string to getkp.
     */
    private void okhttpgetkepu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .build();
                    Request request = new Request.Builder().url(Url.GETKEPUHOME).post(formBody).build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    getkp.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Init starts the requests before the header views are found here. The handlers that write to
     * those views run as queued messages once this method has returned.
     */
    public void InitView(View v) {
        Init(v);
        ListInit();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View head = layoutInflater.inflate(R.layout.fragment_kepu, kepu_list, false);
        // The header is added as list row 0, which is why onItemClick subtracts one from the
        // position.
        kepu_list.addHeaderView(head);
        mBanner = head.findViewById(R.id.banner);
        kepu_one = head.findViewById(R.id.kepu_one);
        kepu_two = head.findViewById(R.id.kepu_two);
        kepu_the = head.findViewById(R.id.kepu_the);
        baba = head.findViewById(R.id.baba);
        kp_title = head.findViewById(R.id.kp_title);
        // The status bar height becomes the title's top padding, so the title is drawn below the
        // status bar.
        int height = ApiUtils.getStatusBarHeight(getActivity());
        kp_title.setPadding(0, height, 0, 0);
        kepu_one_rela = head.findViewById(R.id.kepu_one_rela);
        kepu_one_rela.setOnClickListener(this);
        kepu_two_rela = head.findViewById(R.id.kepu_two_rela);
        kepu_two_rela.setOnClickListener(this);
        kepu_the_rela = head.findViewById(R.id.kepu_the_rela);
        kepu_the_rela.setOnClickListener(this);
        kepu_one_text = head.findViewById(R.id.kepu_one_text);
        kepu_two_text = head.findViewById(R.id.kepu_two_text);
        kepu_the_text = head.findViewById(R.id.kepu_the_text);
        list_tab = head.findViewById(R.id.list_tab);
        tab_init();
    }

    /**
     * Adds four tabs and reloads the list whenever one is selected. Reselecting the current tab
     * does nothing, and with no network a selection leaves both type and the list unchanged.
     */
    public void tab_init(){
        list_tab.addTab(list_tab.newTab().setText("综合"));
        list_tab.addTab(list_tab.newTab().setText("甲醛"));
        list_tab.addTab(list_tab.newTab().setText("危害"));
        list_tab.addTab(list_tab.newTab().setText("健康"));
        list_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their label text, so a changed label in addTab must also be
                // changed in the matching check, or that tab will stop loading.
                if (tab.getText().equals("综合")) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        type = 0;
                        okHttp_postFromParameters();
                    }
                }
                if (tab.getText().equals("甲醛")) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        type = 1;
                        okHttp_postFromParameters();
                    }
                }
                if (tab.getText().equals("危害")) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        type = 2;
                        okHttp_postFromParameters();
                    }
                }
                if (tab.getText().equals("健康")) {
                    if (ApiUtils.isNetworkConnected(getActivity())) {
                        type = 3;
                        okHttp_postFromParameters();
                    }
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

    /**
     * Set by getkp on a code "1" response; until then tokepulist shows the loading toast instead
     * of opening the list screen.
     */
    private boolean isloaded = false;

    /**
     * Fills the three cards from kpzs entries 0 to 2. If there are fewer than three entries, get
     * throws after the earlier cards are set, and the exception is only printed.
     */
    public Handler getkp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.getString("code").equals("1")) {
                        // isloaded is set before parsing, so it stays true even if a later step in
                        // this block throws.
                        isloaded = true;
                        kePuHomeModel = new Gson().fromJson(msg.obj.toString(), KePuHomeModel.class);
                        kepu_one_text.setText(kePuHomeModel.getData().getKpzs().get(0).getTitle());
                        kepu_two_text.setText(kePuHomeModel.getData().getKpzs().get(1).getTitle());
                        kepu_the_text.setText(kePuHomeModel.getData().getKpzs().get(2).getTitle());
                        //获取图片
                        ApiUtils.GET_IMAGE(getActivity(), kePuHomeModel.getData().getKpzs().get(0).getImg(),kepu_one);
                        ApiUtils.GET_IMAGE(getActivity(), kePuHomeModel.getData().getKpzs().get(1).getImg(),kepu_two);
                        ApiUtils.GET_IMAGE(getActivity(), kePuHomeModel.getData().getKpzs().get(2).getImg(),kepu_the);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the category list screen with the given type and name, but only after the card data
     * has loaded.
     */
    public void tokepulist(String i,String name) {
        if(isloaded){
            Intent intent = new Intent(getActivity(), KePuListActivity.class);
            intent.putExtra("type",i);
            intent.putExtra("name",name);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }else{
            ApiUtils.SetToast(getActivity(),"加载中~");
        }
    }

    @Override
    public void onClick(View v) {
        //数据未加载完成时提示加载中
        if (kePuHomeModel == null) {
            ApiUtils.SetToast(getActivity(),"加载中~");
            return;
        }
        // Past the null check, each card still checks the kpzs size, because the static model may
        // hold fewer than three entries.
        switch (v.getId()) {
            case R.id.kepu_one_rela:
                // Card one sends type "1" with kpzs entry 0, and each card is offset by one the
                // same way. A card with no entry does nothing.
                if (kePuHomeModel.getData().getKpzs().size() > 0)
                    tokepulist("1",kePuHomeModel.getData().getKpzs().get(0).title);
                break;
            case R.id.kepu_two_rela:
                if (kePuHomeModel.getData().getKpzs().size() > 1)
                    tokepulist("2",kePuHomeModel.getData().getKpzs().get(1).title);
                break;
            case R.id.kepu_the_rela:
                if (kePuHomeModel.getData().getKpzs().size() > 2)
                    tokepulist("3",kePuHomeModel.getData().getKpzs().get(2).title);
                break;
        }
    }

    /**
     * Recreates all three lists. imageTitle always gets exactly three fixed titles, whatever the
     * number of images.
     */
    public void ListInit() {
        //放图片地址的集合
        imagePath = new ArrayList<>();
        //放标题的集合
        imageTitle = new ArrayList<>();
        msgtext = new ArrayList<>();
        //添加数据，这里是虚拟数据例子,顺序是和上面的图片地址相对应
        imageTitle.add("我是海鸟一号");
        imageTitle.add("我是海鸟二号");
        imageTitle.add("我是海鸟三号");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.10元奖");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.20元奖");
        msgtext.add("恭喜【简单爱】完成每日任务，获得0.30元奖");
    }


    @Override
    public void OnBannerClick(int position) {
        // position indexes jcbner.data in the same order the image URLs were added. An entry with
        // an empty image string opens nothing.
        if (!jcbner.getData().get(position).getImg().equals("")) {
            Intent intent = new Intent(getActivity(), KePuXQActivity.class);
            // The carousel sends the raw position, so the third slide gives id "2", with num "2".
            intent.putExtra("id", (position) + "");
            intent.putExtra("num", "2");
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }
    }

    //轮播图的加载类
    private class MyImageLoader extends ImageLoader {
        /**
         * Glide loads the URL or resource passed as path into the carousel's ImageView, bound to
         * the application context rather than this fragment.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * Posts type "kp" to GETBANNER on a new thread and passes the body string to gethot, which
     * builds the carousel from it.
     */
    private void okHttp_postFromParameters1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("type", "kp")
                            .build();
                    Request request = new Request.Builder().url(Url.GETBANNER).post(formBody).build();
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    gethot.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }


}
