/*
 * Shows the records returned for the user id and login token in Url, loaded from the server as
 * JSON, and lets the user filter them by room and by year, open one for editing or delete it.
 * OkHttp_PostInfo fetches the records off the main thread and hands the body to the gethot1
 * handler, which refills jcdmodel and the year picker rows and resets any filter. The two picker
 * popups from windows record choices in tick lists and in the getroomname and getyears strings,
 * and closing a picker rebuilds the shown list from them. Tapping a record opens an action sheet
 * whose delete path posts through OkHttp_Del to getdel, which starts a fresh load; the caozuo flag
 * refuses record taps from a successful delete until that load succeeds.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.JianCeDateAdapter;
import com.work.formaldehyde.adapter.JianCeDatesAdapter;
import com.work.formaldehyde.adapter.JianCeJiLuAdapter;
import com.work.formaldehyde.adapter.JianCeJiLusAdapter;
import com.work.formaldehyde.model.JianCeDateModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Rows load at onCreate (with no network the request fails and the list stays empty). onRestart
 * reloads only when the static isboole flag is true, and clears it so each raise causes one reload.
 */
public class JianCeJiLuActivity extends Activity implements View.OnClickListener {

    public static boolean isboole;
    /**
     * Arrows beside the room and time headers; each turns to 180 while its picker is open and to
     * 360 when it closes.
     */
    private ImageView zhuwojiantou,shijianjiantou;
    /**
     * Holds whichever popup was opened last, picker or action sheet; the action sheet's click
     * handlers dismiss it through this field.
     */
    private PopupWindow popupWindows;
    /**
     * kq and hw are true while the room and time pickers are closed; a header tap opens its picker
     * only when its flag is true, so a second tap can't stack popups.
     */
    private Boolean kq = true,hw = true;
    /**
     * Concatenated labels of the ticked rooms and four-character years of the ticked time rows;
     * their lengths pick the filter branch when a picker closes.
     */
    private String getroomname = "",getyears = "";
    private LinearLayout gettop;
    /**
     * Adapter of the room picker, built on the tick flags in zhuwolist and the labels in
     * zhuwolist1.
     */
    private JianCeJiLuAdapter jianCeJiLuAdapter;
    JianCeDatesAdapter jianCesAdapter;
    /**
     * Adapter of the time picker; its lists are cleared and refilled in place by gethot1, so
     * notifying it is enough.
     */
    JianCeJiLusAdapter jianCeJiLusAdapter;
    JianCeDateAdapter myAdapter;
    /**
     * Backing list of myAdapter while no filter is chosen. It is cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<JianCeDateModel.data> jcdmodel = new ArrayList<>();
    private ArrayList<String> jcdmodels = new ArrayList<>();
    /**
     * Records kept by the last filter; the shown adapter uses it whenever a room or year is
     * chosen.
     */
    private ArrayList<JianCeDateModel.data> zhuwoary = new ArrayList<>();
    private ArrayList<JianCeDateModel.data> ciwolist = new ArrayList<>();
    private ArrayList<JianCeDateModel.data> ketinglist = new ArrayList<>();
    /**
     * Last parsed server response; the filter copies records out of its data list by the same
     * index used on jcdmodel.
     */
    private JianCeDateModel jianCeDateModel;
    /**
     * Tick flags of the three room rows, "1" for unticked and "2" for ticked, index-aligned with
     * the labels in zhuwolist1.
     */
    private ArrayList<String> zhuwolist = new ArrayList<>();
    private ArrayList<String> zhuwolist1 = new ArrayList<>();
    /**
     * Tick flags of the time picker, one per record, aligned with the record times in
     * zhuwolisttime.
     */
    private ArrayList<String> zhuwolists = new ArrayList<>();
    private ArrayList<String> zhuwolisttime = new ArrayList<>();
    private ArrayList<String> roomname = new ArrayList<>();
    private ArrayList<String> checktime = new ArrayList<>();
    private ListView jiancedate_list;
    /**
     * Gate for record taps: false from a successful delete until the following load succeeds.
     */
    public boolean caozuo=true;
    /**
     * Values of the last tapped record, passed to the edit screen.
     */
    private String shidus,wendus,jiaquans;
    /**
     * Id of the last tapped record; both the delete request and the edit screen read it.
     */
    public String recordid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this,1);
        setContentView(R.layout.activity_jiancejilu);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the two calls bracket each visible
        // period for the analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the three fixed room rows and the adapters. It must run before OkHttp_PostInfo(),
     * because gethot1 notifies jianCeJiLusAdapter.
     */
    public void Init(){
        // Each of the three rooms starts unticked ("1"); every label is two characters, which the
        // length checks in the picker's dismiss handler rely on.
        for (int i=0;i<3;i++){
            zhuwolist.add("1");
            if(i==0){
                zhuwolist1.add("主卧");
                checktime.add("2018年");
            }
            if(i==1){
                zhuwolist1.add("次卧");
                checktime.add("2019年");
            }
            if(i==2){
                zhuwolist1.add("客厅");
                checktime.add("2020年");
            }
        }
        jianCeJiLuAdapter = new JianCeJiLuAdapter(zhuwolist,zhuwolist1,this);
        jianCesAdapter = new JianCeDatesAdapter(checktime,this);
        jianCeJiLusAdapter = new JianCeJiLusAdapter(zhuwolisttime,zhuwolists,this);
        // The record list starts on jcdmodel, which stays empty until gethot1 fills it.
        myAdapter = new JianCeDateAdapter(jcdmodel,this);
        jiancedate_list.setAdapter(myAdapter);

    }
    /**
     * Looks up views and wires listeners, then builds adapters via Init and starts the load only
     * when a user id is set; otherwise it shows a toast and the list stays empty.
     */
    public void init(){
        jiancedate_list = (ListView) findViewById(R.id.jiancedate_list);
        gettop = (LinearLayout) findViewById(R.id.gettop);
        RelativeLayout iV_back = (RelativeLayout) findViewById(R.id.rl_back);
        iV_back.setOnClickListener(this);
        TextView tV_titileName = (TextView) findViewById(R.id.tv_titile_name);
        tV_titileName.setText(R.string.jiancejilu);
        TextView tV_right = (TextView) findViewById(R.id.tv_right);
        tV_right.setText(R.string.addceliangs);
        tV_right.setOnClickListener(this);
        LinearLayout zhuwo = (LinearLayout) findViewById(R.id.zhuwo);
        zhuwo.setOnClickListener(this);
        LinearLayout wendu = (LinearLayout) findViewById(R.id.wendu);
        wendu.setOnClickListener(this);
        LinearLayout shidu = (LinearLayout) findViewById(R.id.shidu);
        shidu.setOnClickListener(this);
        LinearLayout jiaquan = (LinearLayout) findViewById(R.id.jiaquan);
        jiaquan.setOnClickListener(this);
        LinearLayout shijian = (LinearLayout) findViewById(R.id.shijian);
        shijian.setOnClickListener(this);
        TextView zhuwotext = (TextView) findViewById(R.id.zhuwotext);
        zhuwojiantou = (ImageView) findViewById(R.id.zhuwojiantou);
        shijianjiantou = (ImageView) findViewById(R.id.shijianjiantou);
        Init();
        if(!Url.USER_ID.equals("")){
            OkHttp_PostInfo();

        }else{
            ApiUtils.SetToast(this,"请先登录");
        }
        jiancedate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(caozuo==true){
                        // The tapped row's record, from the list the shown adapter is built on
                        // (all records or the filtered ones).
                        recordid = ((JianCeDateModel.data) parent.getItemAtPosition(position)).getId();
                        wendus = ((JianCeDateModel.data) parent.getItemAtPosition(position)).getTemp();
                        shidus = ((JianCeDateModel.data) parent.getItemAtPosition(position)).getHumidity();
                        jiaquans = ((JianCeDateModel.data) parent.getItemAtPosition(position)).getHcho();
                        // The record fields are stored before the sheet opens, because its delete
                        // and edit rows read them later.
                        windows1(JianCeJiLuActivity.this, view);
                    }else{
                        ApiUtils.SetToast(JianCeJiLuActivity.this,"数据更新中");
                    }
                }
            });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // With no user id or no network the flag stays raised, and the reload waits for a later
        // restart.
        if(!Url.USER_ID.equals("")){
            if(ApiUtils.isNetworkConnected(this)){
                if(isboole == true){
                    OkHttp_PostInfo();
                    // Cleared right after the request starts, not when it succeeds, so a failed
                    // load isn't retried on the next restart.
                    isboole = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                // Opens the add screen in create mode: zhuangtai "0" with empty values and id,
                // unlike the edit row in windows1, which sends "1" and the tapped record's values.
                Intent intent = new Intent(this,AddCeLiangActivity.class);
                intent.putExtra("zhuangtai","0");
                intent.putExtra("wendu","");
                intent.putExtra("shidu","");
                intent.putExtra("jiaquan","");
                intent.putExtra("id","");
                ActivityOptions options1 = ActivityOptions.makeSceneTransitionAnimation(this);
                startActivity(intent, options1.toBundle());
                break;
            case R.id.zhuwo:
                // Rotates about the arrow's centre; a tap while kq is false, with the picker open,
                // does nothing.
                zhuwojiantou.setPivotX(zhuwojiantou.getWidth() / 2);
                zhuwojiantou.setPivotY(zhuwojiantou.getHeight() / 2);
                if (kq) {
                    zhuwojiantou.animate().rotation(180);
                    kq = false;
                    windows(JianCeJiLuActivity.this, 0);
                }
                break;
            case R.id.shijian:
                shijianjiantou.setPivotX(shijianjiantou.getWidth() / 2);
                shijianjiantou.setPivotY(shijianjiantou.getHeight() / 2);
                if (hw) {
                    shijianjiantou.animate().rotation(180);
                    hw = false;
                    // Type 1 shows the time picker; its onDismiss turns the arrow back and raises
                    // hw again.
                    windows(JianCeJiLuActivity.this, 1);
                }
                break;
        }
    }
    /**
     * type 0 shows the room picker and any other value shows the time picker. Tapping a row
     * toggles its flag between "1" and "2" and appends or removes its label in getroomname or
     * getyears.
     */
    public  void  windows(Context context,int type){
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_zhuwo, null);
        ListView zhuwo_check_list = (ListView) view.findViewById(R.id.zhuwo_check_list);
        if(type==0){
            // Both adapters live across popups, so ticks made earlier still show when a picker
            // reopens.
            zhuwo_check_list.setAdapter(jianCeJiLuAdapter);
        }else{
            zhuwo_check_list.setAdapter(jianCeJiLusAdapter);
        }
        zhuwo_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(type == 0){
                    if(zhuwolist.get(position).equals("2")){
                        zhuwolist.set(position,"1");
                        // For example, ticking 主卧 then 客厅 gives "主卧客厅", and unticking 主卧 then
                        // leaves "客厅".
                        getroomname = getroomname.replace(zhuwolist1.get(position),"");
                    }else{
                        zhuwolist.set(position,"2");
                        getroomname = getroomname + zhuwolist1.get(position);
                    }
                    jianCeJiLuAdapter.notifyDataSetChanged();
                }else{
                    if(zhuwolists.get(position).equals("2")){
                        zhuwolists.set(position,"1");
                        // Only the first four characters of the row's time go into getyears, so a
                        // time string must have at least four or substring throws; a time starting
                        // 2019 adds "2019".
                        getyears = getyears.replace(zhuwolisttime.get(position).substring(0,4),"");
                    }else{
                        zhuwolists.set(position,"2");
                        getyears = getyears + zhuwolisttime.get(position).substring(0,4);
                    }
                    jianCeJiLusAdapter.notifyDataSetChanged();
                }
            }
        });
        // The last argument makes the popup focusable, so a back press or outside tap dismisses it
        // and runs the filter in onDismiss.
        popupWindows = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4 dimming set before the picker was shown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                if(type == 0) {
                    zhuwojiantou.animate().rotation(360);
                    kq = true;
                }else{
                    shijianjiantou.animate().rotation(360);
                    hw = true;
                }
                    // The length counts selected rooms, since every label is two characters: 2, 4
                    // or 6 means one, two or three. With 0 no branch runs; with no room and no
                    // year chosen the list shows every record.
                    int roomnamelength=getroomname.length();
                    // One room: keep records whose room equals the whole string, for example "次卧".
                    if(roomnamelength==2){
                        zhuwoary.clear();
                        for (int y=0;y<jcdmodel.size();y++){
                            if(jcdmodel.get(y).getRoom().equals(getroomname)){
                                // Index y picks the same record from both lists because gethot1
                                // fills jcdmodel with addAll of getData() in order.
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                        }
                    }

                    if(roomnamelength==4){
                        zhuwoary.clear();
                        for (int y=0;y<jcdmodel.size();y++){
                            // Two rooms: a record is kept if its room matches either half; for
                            // "主卧客厅" that is "主卧" (0..2) or "客厅" (2..4).
                            if(jcdmodel.get(y).getRoom().equals(getroomname.substring(0,2))){
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                            if(jcdmodel.get(y).getRoom().equals(getroomname.substring(2,4))){
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                        }
                    }

                    // All three rooms ticked: every record whose room is any of the three labels.
                    if(roomnamelength==6){
                        zhuwoary.clear();
                        for (int y=0;y<jcdmodel.size();y++){
                            if(jcdmodel.get(y).getRoom().equals(getroomname.substring(0,2))){
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                            if(jcdmodel.get(y).getRoom().equals(getroomname.substring(2,4))){
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                            if(jcdmodel.get(y).getRoom().equals(getroomname.substring(4,6))){
                                zhuwoary.add(jianCeDateModel.getData().get(y));
                            }
                        }
                    }
                // This and the year branches below clear zhuwoary again, so when years are chosen
                // the result holds records of those years regardless of the chosen rooms.
                if(getyears.length()==4){
                    zhuwoary.clear();
                    for (int y=0;y<jcdmodel.size();y++){
                        // For getyears "2019", a record whose time starts with 2019 is kept.
                        if(jcdmodel.get(y).getTimes().substring(0,4).equals(getyears.substring(0,4))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                    }
                }


                // Two years, such as "20192020": a record is kept when its year equals characters
                // 0..4 ("2019") or 4..8 ("2020").
                if(getyears.length()==8){
                    zhuwoary.clear();
                    for (int y=0;y<jcdmodel.size();y++){
                        String times = jcdmodel.get(y).getTimes();
                        if(times.substring(0,4).equals(getyears.substring(0,4))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                        if(times.substring(0,4).equals(getyears.substring(4,8))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                    }
                }
                // Three years, split at 0, 4 and 8.
                if(getyears.length()==12){
                    zhuwoary.clear();
                    for (int y=0;y<jcdmodel.size();y++){
                        String times = jcdmodel.get(y).getTimes();
                        if(times.substring(0,4).equals(getyears.substring(0,4))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                        if(times.substring(0,4).equals(getyears.substring(4,8))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                        if(times.substring(0,4).equals(getyears.substring(8,12))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                    }
                }
                // Four or more years: every record of a chosen year.
                if(getyears.length()>12){
                    zhuwoary.clear();
                    for (int y=0;y<jcdmodel.size();y++){
                        if(getyears.contains(jcdmodel.get(y).getTimes().substring(0,4))){
                            zhuwoary.add(jianCeDateModel.getData().get(y));
                        }
                    }
                }


                // A fresh adapter is attached on every close, even if no tick changed.
                myAdapter = new JianCeDateAdapter(roomnamelength == 0 && getyears.length() == 0 ? jcdmodel : zhuwoary,JianCeJiLuActivity.this);
                jiancedate_list.setAdapter(myAdapter);
            }

        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // Dims the activity window and drops the picker below the gettop bar.
        popupWindows.showAsDropDown(gettop,0,0);
    }

    /**
     * Sends a GET to GETCELIANGS with the user id and login token in the query; the body arrives
     * later in gethot1 on the main thread.
     */
    private void OkHttp_PostInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(Url.GETCELIANGS+"?uid="+Url.USER_ID+"&logintoken="+Url.LOGIN_TOKEN)
                            .get()
                            .build();
                    // enqueue runs the call on OkHttp's own threads, so the thread started here
                    // only builds the request.
                    client.newCall(request).enqueue(new Callback() {
                        // A failed call does nothing: the list keeps its rows and caozuo keeps its
                        // value, so after a delete, taps stay refused until a later load succeeds.
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // Runs on an OkHttp worker thread, so the body goes to the handler
                                // instead of touching views here.
                                String result = response.body().string();
                                Message msg = new Message();
                                msg.obj = result;
                                gethot1.sendMessage(msg);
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
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages are handled on that thread, where views may be changed.
     */
    public Handler gethot1= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // A body that isn't JSON or lacks code throws and is only logged; a code other
                    // than "1" leaves the list as it was.
                    if (jsonObject.getString("code").equals("1")) {
                        caozuo=true;
                        Gson gson = new Gson();
                        jianCeDateModel = gson.fromJson(msg.obj.toString(),JianCeDateModel.class);
                        jcdmodel.clear();
                        jcdmodel.addAll(jianCeDateModel.getData());
                        zhuwolisttime.clear();
                        zhuwolists.clear();
                        // The time picker gets one row per record, in record order, each unticked.
                        for (int i=0;i<jcdmodel.size();i++){
                            zhuwolisttime.add(jcdmodel.get(i).getTimes());
                            zhuwolists.add("1");
                        }
                        // The year ticks start over, so the chosen rooms and years go with them
                        // and the list shows every record.
                        getroomname = "";
                        getyears = "";
                        Collections.fill(zhuwolist, "1");
                        jianCeJiLusAdapter.notifyDataSetChanged();
                        // A new adapter on jcdmodel replaces any filtered one left by a picker.
                        myAdapter = new JianCeDateAdapter(jcdmodel,JianCeJiLuActivity.this);
                        jiancedate_list.setAdapter(myAdapter);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bottom action sheet for the tapped record, with delete, edit and close rows; it reads
     * recordid and the values stored by the list tap.
     */
    public  void  windows1(Context context,View v){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_isdels, null);
        RelativeLayout dangqian=(RelativeLayout)view.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ApiUtils.windows is given a deleting message, and ApiUtils.closepopup runs after
                // 10000 ms in case getdel never gets a response, such as when the request throws.
                ApiUtils.windows(JianCeJiLuActivity.this, jiancedate_list, "删除中...");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                OkHttp_Del();
                // popupWindows holds this action sheet here, since the field was assigned when the
                // sheet opened.
                popupWindows.dismiss();
            }
        });
        RelativeLayout update = (RelativeLayout)view.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JianCeJiLuActivity.this,AddCeLiangActivity.class);
                // Edit mode: zhuangtai "1" with the values from getTemp, getHumidity and getHcho
                // and the record id.
                intent.putExtra("zhuangtai","1");
                intent.putExtra("wendu",wendus);
                intent.putExtra("shidu",shidus);
                intent.putExtra("jiaquan",jiaquans);
                intent.putExtra("id",recordid);
                ActivityOptions options1 = ActivityOptions.makeSceneTransitionAnimation(JianCeJiLuActivity.this);
                startActivity(intent, options1.toBundle());
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = (RelativeLayout)view.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });

        popupWindows = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }

        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        // Anchored to the bottom of the window that holds v.
        popupWindows.showAtLocation(v, Gravity.BOTTOM,0,0);
    }
    /**
     * Posts uid, logintoken and recordid as a form to DELCELIANG on a new thread, since execute
     * blocks and Android forbids network calls on the main thread.
     */
    private void OkHttp_Del(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("recordid", recordid)
                            .build();
                    Request request = new Request.Builder()
                            .url(Url.DELCELIANG)
                            .post(formBody)
                            .build();
                    // A network error throws here and is only logged, so getdel never hears of it
                    // and the progress popup waits for its 10-second timer.
                    String result = client.newCall(request).execute().body().string();
                    Message msg = new Message();
                    msg.obj = result;
                    getdel.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace(); }
            }
        }).start();
    }
    public Handler getdel= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // The progress popup closes as soon as any response arrives, before the code
                    // is checked.
                    ApiUtils.closepopup();
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        // Record taps are refused until the reload started here succeeds in
                        // gethot1.
                        caozuo=false;
                        OkHttp_PostInfo();
                        ApiUtils.SetToast(JianCeJiLuActivity.this, "操作成功");
                    }else{
                        ApiUtils.SetToast(JianCeJiLuActivity.this, "操作失败");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
