/*
 * Shows the user's shopping cart and lets them select rows with a running total, select or clear
 * all rows, delete a row from a long-press popup, and open checkout with the selected goods.
 * getCart fetches the cart off the UI thread and posts the reply to gethot1. gethot1 rebuilds
 * three static lists that share one index per row: new_list_views holds the rows, new_list_views1
 * holds flags ("1" unselected, "2" selected) and intary holds quantities. It also resets the
 * counters and builds a new ShoppingCartAdapter. Click handlers then change those lists and the
 * counters getlistsize, allcheck_bl and moneyall, and must keep them in step. Deleting goes
 * through okHttp_Del and getdel, and then reloads the cart.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.wang.avi.AVLoadingIndicatorView;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.GouWuCheAdapter;
import com.work.formaldehyde.adapter.ShoppingCartAdapter;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handles the back, select-all and checkout clicks itself, and sets list listeners in init.
 */
public class ShoppingCartActivity extends Activity implements View.OnClickListener {

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();
    private ListView gouwuche_check_list;
    private LinearLayout all_check;
    /**
     * Static, so the shown text and the lists below outlive one instance of the activity until
     * onDestroy resets them.
     */
    public static TextView allmoney;  // 总钱数
    public static ImageView check_gouwuche;  // 全选
    private static PopupWindow popupWindows;

    public static ShoppingCartAdapter myAdapter ;
    /**
     * Index i here, in new_list_views and in new_list_views1 always describes the same row,
     * because gethot1 fills all three in one loop.
     */
    public static ArrayList<Integer> intary = new ArrayList<>(); // 各个商品数量
    public static int allcheck_bl = 0; // 0 不全选, 1 全选
    /**
     * Counts rows flagged "2"; onItemClick compares it with the row count to decide when
     * select-all turns on.
     */
    public static int getlistsize = 0; // 当前选中的商品数量
    public int indexs = 0; // 当前选择删除的商品
    public boolean oks = false; // 长按弹出删除框后不再响应点击
    public static ArrayList<GouWuCheModel.DataBean> new_list_views = new ArrayList<>();
    public static ArrayList<String> new_list_views1 = new ArrayList<>();
    /**
     * Price times quantity of the last row handled, e.g. 12.50 × 2 = 25.0; moneyall adds or
     * subtracts it.
     */
    double money; //单个钱数
    public static double moneyall = 0; // 总钱数
    public static  String allmoneys;
    private String sbstrs;

    private AVLoadingIndicatorView back_loding_avi; // 动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ApiUtils.ActivityIsLogin runs before the layout is set, so it sees the activity before
        // any view exists.
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(ShoppingCartActivity.this, 1);
        setContentView(R.layout.activity_gouwuche);
        RelativeLayout rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name= (TextView) findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.gouwuche);
        back_loding_avi= (AVLoadingIndicatorView) findViewById(R.id.back_loding_avi);

        // Offline, init is skipped, so no list listeners are set and no cart request is sent.
        if (ApiUtils.isNetworkConnected(ShoppingCartActivity.this)) {//判断网络状态
            init();
        }
    }

    /**
     * Binds the views, sets the row listeners and sends the first cart request; the listeners are
     * in place before any reply fills the list.
     */
    public void init(){
        allmoney= (TextView) findViewById(R.id.allmoney);
        check_gouwuche= (ImageView) findViewById(R.id.check_gouwuche);
        all_check= (LinearLayout) findViewById(R.id.all_check);
        all_check.setOnClickListener(this);
        gouwuche_check_list= (ListView) findViewById(R.id.gouwuche_check_list);

        Init();

        gouwuche_check_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the popup opens so that a tap arriving while it is showing is ignored
                // by onItemClick; the popup's dismiss listener clears it.
                oks = true;
                windows(ShoppingCartActivity.this,all_check,position);
                indexs = position;
                // Returning false leaves the long press unconsumed; the oks flag, not this value,
                // is what blocks the row toggle.
                return false;
            }
        });

        gouwuche_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ( !oks ){
                    if ( new_list_views1.get(position).equals("2") ){ // 改变成未全选要把钱, 还有全选状态都改了
                        new_list_views1.set(position, "1");
                        // Quantity comes from intary, not from the row model, so a count kept in
                        // intary is what gets priced.
                        money = Double.parseDouble(new_list_views.get(position).getGoods_discount_price())*
                                Double.parseDouble(""+intary.get(position));
                        // The total is rounded to two places before the row's amount is taken off,
                        // e.g. 37.5 − 12.50 × 1 = 25.00.
                        moneyall = Double.parseDouble(new DecimalFormat("0.00").format(moneyall));
                        moneyall -= money;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("\u00A5" + allmoneys);
                    }else { // 改变成全选要把钱加进来
                        new_list_views1.set(position, "2");
                        money = Double.parseDouble(new_list_views.get(position).getGoods_discount_price())*
                                Double.parseDouble(""+intary.get(position));
                        moneyall += money;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("\u00A5" + allmoneys);
                    }
                    // A row just cleared leaves at least one "1", so select-all always turns off
                    // here when a row is deselected.
                    if ( allcheck_bl == 1 ){ // 只要只要有未全选的,全选按钮就变成未全选
                        for (int in = 0; in < new_list_views1.size(); in++) {
                            if ( new_list_views1.get(in).equals("1") ){
                                allcheck_bl = 0;
                                check_gouwuche.setImageResource(R.mipmap.addnc);
                                break;
                            }
                        }
                    }
                    // Worked case: three rows all selected (getlistsize 3, select-all on).
                    // Clearing one turns select-all off above, and this block lowers the count to
                    // 2.
                    if ( allcheck_bl == 0 ){ // 如果改变了, 要进行全选判断, 是否全部选择
                        if ( new_list_views1.get(position).equals("2") ){
                            getlistsize++;
                        }else {
                            getlistsize--;
                        }
                    }
                    // Worked case: three rows with two selected; tapping the third raises
                    // getlistsize to 3, which equals the size, so select-all turns on.
                    if ( getlistsize == new_list_views1.size() ){ // 当为全选时 , 把全选改为全选
                        allcheck_bl = 1;
                        check_gouwuche.setImageResource(R.mipmap.addc);
                    }
                    // The adapter was built on the same list objects, so redrawing it shows the
                    // new flags.
                    myAdapter.notifyDataSetChanged();
                }
            }
        });


        TextView gouwuche_jiesuan= (TextView) findViewById(R.id.gouwuche_jiesuan);
        gouwuche_jiesuan.setOnClickListener(this);

        // Sends the first cart request; the list stays empty until gethot1 handles the reply.
        getCart();
    }

    /**
     * The lists and totals are static, so a later instance would otherwise open with this
     * instance's rows, flags and total.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        intary.clear();
        allcheck_bl = 0;
        getlistsize = 0;
        new_list_views.clear();
        new_list_views1.clear();
        allmoneys = "";
        moneyall = 0;
    }

    public void Init(){


    }

    /**
     * pos is captured by the delete button and passed to okHttp_Del; the pop view only anchors the
     * popup to this window.
     */
    public void windows(Context mContext , View pop , int pos){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_isdel , null);
        RelativeLayout dangqian = (RelativeLayout) contentView.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() { // 当前
            @Override
            public void onClick(View v) {
                // ApiUtils.closepopup is scheduled for 10000 ms later, and getdel also calls it
                // when the delete reply arrives, so the progress popup closes even without a
                // reply.
                ApiUtils.windows(ShoppingCartActivity.this,gouwuche_check_list,"删除中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                } , 10000);
                // The popup is dismissed right after the request thread starts; its dismiss
                // listener restores full opacity and clears oks.
                okHttp_Del(pos);
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = (RelativeLayout) contentView.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() { // 结束
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
        // Full width and content height; passing true makes it focusable, so it receives key and
        // touch events before the activity does.
        popupWindows = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT , true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style); // 设置过渡动画
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() { //消失的时候把颜色恢复
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                oks = false; // 删除框关闭后恢复点击选择
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);

        // The whole window is dimmed to 40% opacity while the popup shows; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp=getWindow().getAttributes(); // 更改背景色
        lp.alpha=0.4f;
        getWindow().setAttributes(lp);
        // 点击其他地方消失
        popupWindows.showAtLocation(pop, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Runs a blocking OkHttp call on a new thread and hands the body to getdel. Any exception,
     * including a failed body read, is only printed, so getdel is never called and the progress
     * popup waits for the 10-second timer.
     */
    private void okHttp_Del(final int pos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient =new OkHttpClient();
                    // num is the row's quantity with a minus sign, e.g. a quantity of 3 sends
                    // "-3", together with that row's id from the model.
                    FormBody requestBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("num", "-"+intary.get(pos))
                            .add("goodsid", ""+new_list_views.get(pos).getId())
                            .build();
                    ApiUtils.SetLog("num="+ShoppingCartAdapter.item_num);
                    Request request = new Request.Builder()
                            .url(Url.GOUWUCHEUP)
                            .post(requestBody)
                            .build();
                    // A blocking call, which is why it runs on its own thread. The body is handed
                    // to getdel to reach the UI thread.
                    Response response=mOkHttpClient.newCall(request).execute();
                    String result=response.body().string();
                    Message message=new Message();
                    message.obj=result;
                    getdel.sendMessage(message);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created when the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch the views.
     */
    public Handler getdel=new Handler() { // 更新界面UI用的Handler
        @Override
        public void handleMessage(Message msg) {
            try{
                if(msg.obj!=null){
                    ApiUtils.closepopup();
                    JSONObject json=new JSONObject(msg.obj.toString());
                    String code=json.getString("code");
                    // On success every flag, the count, the select-all state and the total are
                    // reset before getCart reloads the rows; any other code only shows the
                    // server's msg.
                    if ( code.equals("1") ){ // 成功
                        allcheck_bl = 0;
                        check_gouwuche.setImageResource(R.mipmap.addnc);
                        for ( int i = 0; i < new_list_views1.size(); i++ ){
                            new_list_views1.set(i,"1");
                        }
                        getlistsize = 0;
                        moneyall = 0;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("\u00A5" + allmoneys);
                        ApiUtils.SetToast(ShoppingCartActivity.this, json.getString("msg"));
                        // The reload replaces the lists, so the deleted row disappears only after
                        // the new reply arrives.
                        getCart();
                    }else {
                        ApiUtils.SetToast(ShoppingCartActivity.this, json.getString("msg"));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause call below for the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * A single handler for the back button, select-all row and checkout button, switched on the
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.all_check: // 全选
                // With no rows loaded, tapping select-all does nothing and the icon keeps its
                // state.
                if (new_list_views.size() > 0 ){
                    if ( allcheck_bl == 0 ){ // 未全选修改为全选
                        money=0;
                        moneyall=0;
                        allcheck_bl = 1;
                        check_gouwuche.setImageResource(R.mipmap.addc);
                        for ( int i = 0; i < new_list_views1.size(); i++ ){
                            new_list_views1.set(i,"2");
                        }
                        // Every row is selected, so the count equals the row count, which keeps
                        // the equality test in onItemClick true.
                        getlistsize = new_list_views.size();
                        if (new_list_views.size()>0){
                            // The total is rebuilt from zero by summing every row, e.g. 10.00 × 2
                            // + 5.50 × 1 = 25.50. The label is set on each pass, and the last pass
                            // leaves the full sum.
                            for (int i = 0; i <new_list_views.size() ; i++) {
                                money=Double.parseDouble(new_list_views.get(i).getGoods_discount_price())*
                                        Double.parseDouble(""+intary.get(i));
                                moneyall += money;
                                allmoneys = new DecimalFormat("0.00").format(moneyall);
                                allmoney.setText("\u00A5" + allmoneys);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }else {
                        allcheck_bl = 0;
                        check_gouwuche.setImageResource(R.mipmap.addnc);
                        for ( int i = 0; i < new_list_views1.size(); i++ ){
                            new_list_views1.set(i,"1");
                        }
                        getlistsize = 0;
                        moneyall = 0;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("\u00A5" + allmoneys);
                        myAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.gouwuche_jiesuan: // 结算
                // Collects the goods id of each row flagged "2", each followed by a comma.
                StringBuffer str = new StringBuffer(); // 存放结算商品id用的地方
                for ( int i = 0; i < new_list_views1.size(); i++ ){
                    if ( new_list_views1.get(i).equals("2") ){
                        str.append(new_list_views.get(i).getGoods_id()+",");
                    }
                }
                Log.i(TAG, "str ------------ " + str.toString());
                // When no row is flagged the buffer stays empty and a toast asks the user to
                // choose goods.
                if ( !PublicUtils.isEmpty(str.toString()) ){
                    // Drops the trailing comma, e.g. "7,9," becomes "7,9".
                    String shangpingid = str.substring(0, str.length() - 1);
                    Log.i(TAG, "各个商品id-------- " + shangpingid);
                    Log.i(TAG, "各个商品数量 ------------ " + intary);
                    Log.i(TAG, "总价钱 ------------ " + allmoneys);
                    for ( int i = 0; i < new_list_views.size(); i++ ){
                        Log.i(TAG, "集合中商品数量 ------------ " + new_list_views.get(i).getGoods_num());
                    }
                    // the checkout screen takes the selection from GouWuCheAdapter's flags
                    GouWuCheAdapter.list1 = new_list_views1;
                    Intent intent = new Intent(ShoppingCartActivity.this, GouWuCheJieSuanActivity.class); // 切换Activity
                    intent.putExtra("shangpingid", shangpingid);
                    intent.putExtra("allmoney", allmoneys);
                    // Request code 12 is the one onActivityResult checks before reloading the
                    // cart.
                    startActivityForResult(intent, 12,
                            ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                }else {
                    ApiUtils.SetToast(ShoppingCartActivity.this, "请选择要结算的商品");
                }
                break;
        }
    }

    /**
     * Shows the loading indicator and requests the cart with uid and logintoken in the query
     * string. The reply, or an empty message on failure, goes to gethot1.
     */
    private void getCart() {
        back_loding_avi.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().get().url(Url.getCart+"?uid="+Url.USER_ID+"&logintoken="+Url.LOGIN_TOKEN).build();
                    Call call = mOkHttpClient.newCall(request);
                    // enqueue runs the call on OkHttp's own threads; the new thread above only
                    // builds and enqueues it.
                    call.enqueue(new Callback() {

                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            // A message with no obj is what gethot1 treats as a failed request.
                            gethot1.sendMessage(new Message()); // 没有回复: 收起加载动画
                        }

                        @Override
                        public void onResponse(Call arg0, Response response) {
                            try {

                                String str = response.body().string();
                                Log.i(TAG, "获取购物车 ------------ " + str);
                                Message message=new Message();
                                message.obj=str;
                                gethot1.sendMessage(message);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that cannot be read is reported the same way as a failed
                                // call.
                                gethot1.sendMessage(new Message());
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
     * Parses the cart reply on the UI thread. A code other than "1" hides the indicator but leaves
     * the current list as it is.
     */
    public Handler gethot1=new Handler() { // 更新界面UI用的Handler
        @Override
        public void handleMessage(Message msg) {
            try{
                if(msg.obj!=null){
                    // The loading indicator is hidden when a response body arrives, or below
                    // when the request failed.
                    back_loding_avi.hide();
                    // The JSON is parsed here only to read code; Gson then parses the same text
                    // again into the model.
                    JSONObject json=new JSONObject(msg.obj.toString());
                    String code=json.getString("code");
                    if ( code.equals("1") ){
                        GouWuCheModel gouWuCheModel = new Gson().fromJson(msg.obj.toString(), GouWuCheModel.class);
                        // Rows, flags and quantities are rebuilt from every reply (the server may
                        // hold other goods or quantities with the same item count), all rows
                        // unselected, so the selection count, all-select and total start at 0.
                        if ( new_list_views != null ){
                            allcheck_bl = 0;
                            check_gouwuche.setImageResource(R.mipmap.addnc);
                            getlistsize = 0;
                            moneyall = 0;
                            allmoneys = new DecimalFormat("0.00").format(moneyall);
                            allmoney.setText("\u00A5" + allmoneys);
                            new_list_views.clear();
                            new_list_views1.clear();
                            intary.clear();
                            // All rows from the reply are added; the loop below adds one "1" flag
                            // and one quantity for each, keeping the three lists the same length.
                            new_list_views.addAll(gouWuCheModel.getData());
                            for ( int i = 0; i < gouWuCheModel.getData().size(); i++ ){
                                new_list_views1.add("1");
                                intary.add(Integer.parseInt("" + new_list_views.get(i).getGoods_num()));
                            }
                        }

                        // A new adapter is built on each reload over the same static lists, so
                        // later changes to them show after notifyDataSetChanged.
                        myAdapter = new ShoppingCartAdapter(new_list_views,ShoppingCartActivity.this,new_list_views1,intary,ShoppingCartActivity.this);
                        gouwuche_check_list.setAdapter(myAdapter);
                    }
                }else { // 请求失败
                    // Reached when the callback sent a message without a body, i.e. the call
                    // failed or the body could not be read.
                    back_loding_avi.hide();
                    ApiUtils.SetToast(ShoppingCartActivity.this, "请检查网络");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };



    /**
     * Results from other requests, or from checkout with another result code, leave the cart as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode ------------ " + requestCode);
        Log.i(TAG, "resultCode ------------ " + resultCode);
        // Result 120 from the checkout started with request code 12 reloads the cart, which resets
        // every selection and the total.
        if ( requestCode == 12 && resultCode == 120 ){
            getCart();
        }
    }
}
