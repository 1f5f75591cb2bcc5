/*
 * Shows the user's cart, lets rows be selected for checkout and keeps a running total of the
 * selected rows. getCart fetches the cart off the main thread and hands the JSON to the gethot1
 * Handler, which rebuilds three index-aligned static lists (rows, selection flags, quantities) and
 * binds a GouWuCheAdapter to them. Row clicks and the select-all control flip flags between "1"
 * (unselected) and "2" (selected), adjust moneyall and keep the select-all icon in step, while row
 * clicks consult select_list to refuse a row whose type differs from the last recorded one. A long
 * press opens a delete popup whose request result goes to gethotsd1, which resets the selection
 * and reloads; checkout passes the selected goods ids and total to GouWuCheJieSuanActivity, and a
 * result of 120 also resets and reloads. The static state outlives the instance and is cleared in
 * onDestroy.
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
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.model.SelectShopModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 购物车
 */
public class GouWuCheActivity extends Activity implements View.OnClickListener {
    private final static String TAG = GouWuCheActivity.class.getSimpleName();
    /** 已选中的行数（activityadapter.GouWuCheAdapter 绘制时累计） */
    public static int gouwuchecheck;

    /**
     * Loading indicator shown while getCart runs; it is hidden on a failed request or on any
     * non-null response.
     */
    private AVLoadingIndicatorView back_loding_avi;
    /**
     * Select-all icon: addc while allcheck_bl is 1, addnc while it is 0.
     */
    public static ImageView check_gouwuche;
    public static GouWuCheAdapter myAdapter;
    private ListView gouwuche_check_list;
    public static TextView allmoney;
    /**
     * Quantity of each row, at the same index as new_list_views; each line amount is the row's
     * discount price times this value.
     */
    public static ArrayList<Integer> intary = new ArrayList<>();
    /**
     * allcheck_bl is 1 while select-all is on and 0 otherwise; getlistsize counts selected rows
     * and turns select-all on when it reaches the row count.
     */
    public static int allcheck_bl = 0, getlistsize = 0;
    /**
     * Cart rows in server order; new_list_views1 holds one flag per row, "1" unselected and "2"
     * selected, and must stay the same length as this list and intary, since every loop indexes
     * all three with the same position.
     */
    public static ArrayList<GouWuCheModel.DataBean> new_list_views = new ArrayList<>();
    public static ArrayList<String> new_list_views1 = new ArrayList<>();
    /**
     * 选中种类集合
     */
    public static ArrayList<SelectShopModel> select_list = new ArrayList<>();

    /**
     * Sum of price times quantity over the selected rows; allmoneys is its text with two decimals,
     * shown after the ¥ sign and passed to checkout.
     */
    public static double moneyall = 0;
    public static String allmoneys;
    /**
     * Line amount of the row most recently toggled or summed.
     */
    double money;
    /**
     * Position of the last long-pressed row.
     */
    public int indexs = 0;
    private LinearLayout all_check;
    /**
     * Delete-confirmation popup; its dismiss listener also clears oks. popupW below is the
     * type-conflict warning popup.
     */
    private static PopupWindow popupWindows;
    private PopupWindow popupW;
    /**
     * Set by a long press and cleared when its delete popup closes, so only the item click that
     * follows the long press does not toggle selection.
     */
    public boolean oks = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_gouwuche);

        RelativeLayout back_layout = findViewById(R.id.rl_back);
        back_layout.setOnClickListener(this);
        TextView back_name = findViewById(R.id.tv_titile_name);
        back_name.setText(R.string.gouwuche);
        back_loding_avi = findViewById(R.id.back_loding_avi);

        // The cart views, their listeners and the first load are set up only when a network is
        // connected; otherwise no cart control gets a listener and no cart is fetched.
        if (ApiUtils.isNetworkConnected(this)) {
            init();
        }
    }

    /**
     * Binds the cart views and listeners, then loads the cart.
     */
    public void init() {
        allmoney = findViewById(R.id.allmoney);
        check_gouwuche = findViewById(R.id.check_gouwuche);
        all_check = findViewById(R.id.all_check);
        all_check.setOnClickListener(this);
        gouwuche_check_list = findViewById(R.id.gouwuche_check_list);
        Init();
        gouwuche_check_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int i,
                                           long arg3) {
                oks = true;
                windows(GouWuCheActivity.this, all_check, i);
                indexs = i;
                // Returning false leaves the long press unconsumed, so the list may still deliver
                // an item click for the same row; oks is already true by then.
                return false;
            }
        });

        // A row click runs the type check against select_list first and then toggles the row
        // unless oks is set.
        gouwuche_check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String conte;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                //选择某个item添加
                StringBuffer sb = new StringBuffer();
                // Collects the goods ids of the selected rows only to learn whether any row is
                // selected at all.
                for (int jj = 0; jj < new_list_views1.size(); jj++) {
                    if (new_list_views1.get(jj).equals("2")) {
                        sb.append(new_list_views.get(jj).getGoods_id() + ",");
                    }
                }
                Log.i(TAG, "str ------------ " + sb.toString());
                // With nothing selected, the recorded types are dropped, so the next row of either
                // type is accepted.
                if (PublicUtils.isEmpty(sb.toString()) && select_list != null && select_list.size() > 0) {
                    select_list.clear();
                }

                //记录商品分类 0-邮寄 1-上门
                int type = new_list_views.get(i).getType();
                Log.i(TAG, "type----0-邮寄 1-上门 ------------ " + new_list_views.get(i).getType());

                String goods_name = new_list_views.get(i).getGoods_name();
                Log.i(TAG, "goodname------------ " + goods_name);

                SelectShopModel selectShopModel = new SelectShopModel();
                // When types are already recorded, the clicked row's type must match the last
                // entry. Example: the last entry has type "0" and the clicked row has type 1, so
                // the else branch shows the warning and returns before any flag or total changes.
                if (select_list != null && select_list.size() > 0) {
                    Log.e(TAG, "2222222222222222222222222222------------ ");
                    if (select_list.get(select_list.size() - 1).getShop_type().equals(String.valueOf(type))) {
                        selectShopModel.setShop_type(String.valueOf(type));
                        selectShopModel.setShop_name(goods_name);
                        // num is the list size before this entry is added, so entries are numbered
                        // 0, 1, 2 in click order.
                        selectShopModel.setNum(select_list.size());
                        select_list.add(selectShopModel);
                        Log.e(TAG, "select_list--------2222222222222222222222222222---- " + select_list.size());

                    } else {
                        int spos = select_list.size() - 1;
                        String shopname = select_list.get(spos).getShop_name();
                        String shoptypes = select_list.get(spos).getShop_type();
                        Log.e(TAG, "shopnames------------ " + shopname);
                        Log.e(TAG, "shoptypes------------ " + shoptypes);

                        // conte is a field of the listener, so for a recorded type other than "0"
                        // or "1" it keeps the text of an earlier refusal, or stays null.
                        if (shoptypes.equals("0")) {
                            conte = "当前商品为邮寄，不能和上门检测类同时下单";
                        } else if (shoptypes.equals("1")) {
                            conte = "当前商品为上门检测，不能和邮寄类同时下单";
                        }
                        Log.e(TAG, "select_list--------33333333333333333333333333---- " + select_list.size());

                        // The warning is anchored to the clicked row's view, and the return leaves
                        // that row's flag and the total unchanged.
                        type_windows(GouWuCheActivity.this, view, shopname, conte);
                        return;
                    }

                } else {
                    Log.e(TAG, "1111111111111111111111111------------ ");
                    selectShopModel.setShop_type(String.valueOf(type));
                    selectShopModel.setShop_name(goods_name);
                    selectShopModel.setNum(0);
                    select_list.add(selectShopModel);
                }
                // Skipped for the click that follows a long press; any select_list entry above has
                // already been added by then.
                if (!oks) {
                    if (new_list_views1.get(i).equals("2")) {

                        Log.e(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa------------ ");
                        Log.e(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa----i-------- " + i);
                        if (select_list != null && select_list.size() > 0) {
                            Log.e(TAG, "select_list------------ " + select_list);
                            Log.e(TAG, "select_list------------ " + select_list.size());

                            // Removal goes through the iterator because removing from the list
                            // itself inside this loop would throw ConcurrentModificationException;
                            // entries whose num equals the row position are dropped.
                            for (Iterator<SelectShopModel> iterator = select_list.iterator(); iterator.hasNext(); ) {
                                SelectShopModel userObj = iterator.next();
                                Log.e(TAG, "userObj.getNum()------------ " + userObj.getNum());
                                Log.e(TAG, "i------------ " + i);
                                if (userObj.getNum() == i) {
                                    iterator.remove();
                                }
                            }

                            Log.e(TAG, "select_list------1111111------ " + select_list);
                            Log.e(TAG, "select_list-----1111111111------- " + select_list.size());
                        }
                        new_list_views1.set(i, "1");
                        // Worked example: discount price "12.50" and quantity 2 give 25.0 to
                        // subtract. The price text must parse as a double.
                        money = Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * Double.parseDouble("" + intary.get(i));
                        // 继续使用上次保留下来的结果
                        moneyall = Double.parseDouble(new DecimalFormat("0.00").format(moneyall));
                        moneyall -= money;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("¥" + allmoneys);
                    } else {
                        new_list_views1.set(i, "2");
                        money = Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * Double.parseDouble("" + intary.get(i));
                        // No rounding happens before adding; only the shown text is rounded by the
                        // format.
                        moneyall += money;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("¥" + allmoneys);
                    }
                    // Select-all turns off as soon as any row is unselected.
                    if (allcheck_bl == 1) {
                        for (int ii = 0; ii < new_list_views1.size(); ii++) {
                            if (new_list_views1.get(ii).equals("1")) {
                                allcheck_bl = 0;
                                check_gouwuche.setImageResource(R.mipmap.addnc);
                                break;
                            }
                        }
                    }
                    // getlistsize only moves while select-all is off, which includes the case just
                    // switched off above. Example: three rows all selected by select-all
                    // (getlistsize 3); deselecting one flips allcheck_bl to 0 and drops the count
                    // to 2, and reselecting it brings the count back to 3, which matches the size
                    // and turns select-all on again.
                    if (allcheck_bl == 0) {
                        if (new_list_views1.get(i).equals("2")) {
                            getlistsize++;
                        } else {
                            getlistsize--;
                        }
                    }
                    if (getlistsize == new_list_views1.size()) {
                        allcheck_bl = 1;
                        check_gouwuche.setImageResource(R.mipmap.addc);
                    }
                    // Redraws the rows so their check marks follow the new flags.
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        TextView jiesuan = findViewById(R.id.gouwuche_jiesuan);
        jiesuan.setOnClickListener(this);

        // The cart is loaded only after every listener is in place.
        getCart();
    }

    /**
     * 点击小勾勾时，警告按钮
     *
     * @param context
     * @param view
     * @param shop_name
     * @param content
     */
    public void type_windows(Context context, View view, String shop_name, String content) {
        // Inflated without a parent because the popup supplies its own window.
        final View popupview = LayoutInflater.from(context).inflate(R.layout.popup_types, null);

        TextView tv_name = popupview.findViewById(R.id.tv_name);
        tv_name.setText(shop_name);
        TextView tv_content = popupview.findViewById(R.id.tv_content);
        tv_content.setText(content);


        TextView tv_ok = popupview.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupW.dismiss();
            }
        });


        // The constructor's last argument makes the popup focusable, so a back press dismisses it,
        // and with outside touch enabled below a tap outside does too.
        popupW = new PopupWindow(popupview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupW.setAnimationStyle(R.style.popwin_anim_style);
        popupW.setTouchable(true);
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupW.setFocusable(true);
        popupW.setOutsideTouchable(true);
        // The activity window is dimmed to 40% opacity while the popup shows; the dismiss listener
        // restores full opacity, so every way of closing the popup undoes the dimming.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        popupW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 监听销毁此界面,清空数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These lists and counters are static, so they survive this instance; resetting them here
        // makes the next cart screen start with no rows, no selection and a zero total.
        intary.clear();
        allcheck_bl = 0;
        getlistsize = 0;
        new_list_views.clear();
        new_list_views1.clear();
        allmoneys = "";
        moneyall = 0;
        if (select_list != null && select_list.size() > 0) {
            select_list.clear();
        }
    }

    /**
     * 删除商品弹窗
     *
     * @param context
     * @param view
     * @param pos
     */
    public void windows(Context context, View view, final int pos) {
        // Bottom popup with two areas: dangqian sends the delete for pos, jieshu only closes the
        // popup.
        final View popupview = LayoutInflater.from(context).inflate(R.layout.popup_isdel, null);

        RelativeLayout dangqian = popupview.findViewById(R.id.dangqian);
        dangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a blocking loading popup while the delete request runs; gethotsd1 closes
                // it when a response arrives, and this timer closes it after 10 seconds in any
                // case.
                ApiUtils.windows(GouWuCheActivity.this, gouwuche_check_list, "删除中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiUtils.closepopup();
                    }
                }, 10000);
                // pos is the long-pressed row's position captured when this popup was built.
                okHttp_Del(pos);
                popupWindows.dismiss();
            }
        });
        RelativeLayout jieshu = popupview.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });

        popupWindows = new PopupWindow(popupview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setAnimationStyle(R.style.popwin_anim_style);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing oks here, on any dismissal, lets later item clicks toggle selection
                // again.
                oks = false;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindows.setFocusable(true);
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void okHttp_Del(final int pos) {
        // call.execute blocks, so the request runs on this new thread rather than on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Sends the negative of the long-pressed row's quantity as the quantity change.
                    // The row's id, not its goods_id, identifies the item.
                    FormBody requestBody = new FormBody.Builder().add("uid", Url.USER_ID).add("logintoken", Url.LOGIN_TOKEN)
                            .add("num", "-" + intary.get(pos))
                            .add("goodsid", "" + new_list_views.get(pos).getId())
                            .build();
                    ApiUtils.SetLog("num=" + intary.get(pos));
                    final Call call = client.newCall(new Request.Builder().url(Url.GOUWUCHEUP)
                            .post(requestBody).build());
                    Response response = call.execute();
                    String result = response.body().string();
                    // The body text is posted to gethotsd1 so parsing and view updates happen on
                    // the main thread; a network or read failure only prints the stack trace,
                    // leaving the loading popup to its timer.
                    Message message = new Message();
                    message.obj = result;
                    gethotsd1.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    public Handler gethotsd1 = new Handler() {
        public void handleMessage(Message message) {
            try {
                if (message.obj == null) {
                    return;
                }
                // The loading popup closes before parsing, so it closes even when the JSON is
                // malformed.
                ApiUtils.closepopup();
                JSONObject jsonObject = new JSONObject(message.obj.toString());
                // On code "1" the delete succeeded: every flag is cleared, select_list and the
                // counters are reset and the total shows ¥0.00 before the cart is fetched again;
                // any other code only shows the server's msg.
                if (jsonObject.getString("code").equals("1")) {
                    allcheck_bl = 0;
                    check_gouwuche.setImageResource(R.mipmap.addnc);
                    if (select_list != null && select_list.size() > 0) {
                        select_list.clear();
                    }
                    for (int ii = 0; ii < new_list_views1.size(); ii++) {
                        new_list_views1.set(ii, "1");
                    }
                    getlistsize = 0;
                    moneyall = 0;
                    allmoneys = new DecimalFormat("0.00").format(moneyall);
                    allmoney.setText("¥" + allmoneys);
                    ApiUtils.SetToast(GouWuCheActivity.this, jsonObject.getString("msg"));
                    getCart();
                }else{
                    ApiUtils.SetToast(GouWuCheActivity.this, jsonObject.getString("msg"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking; each onResume report is paired with the onPause report
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.all_check:
                // With no rows, the select-all control does nothing.
                if (new_list_views.size() > 0) {
                    if (allcheck_bl == 0) {
                        // As on a row click, mailed and on-site goods can't be selected together.
                        for (int ii = 1; ii < new_list_views.size(); ii++) {
                            if (new_list_views.get(ii).getType() != new_list_views.get(0).getType()) {
                                type_windows(GouWuCheActivity.this, v, new_list_views.get(0).getGoods_name(), new_list_views.get(0).getType() == 0
                                        ? "当前商品为邮寄，不能和上门检测类同时下单" : "当前商品为上门检测，不能和邮寄类同时下单");
                                return;
                            }
                        }
                        // The total is rebuilt from zero over every row rather than adjusted, so
                        // rows selected earlier are not counted twice. Example: prices 10.00 and
                        // 5.50 with quantities 1 and 2 give 10 + 11 = ¥21.00.
                        money = 0;
                        moneyall = 0;
                        allcheck_bl = 1;
                        check_gouwuche.setImageResource(R.mipmap.addc);
                        for (int ii = 0; ii < new_list_views1.size(); ii++) {
                            new_list_views1.set(ii, "2");
                        }
                        getlistsize = new_list_views.size();
                        if (new_list_views.size() > 0) {
                            for (int i = 0; i < new_list_views.size(); i++) {
                                money = Double.parseDouble(new_list_views.get(i).getGoods_discount_price()) * Double.parseDouble("" + intary.get(i));
                                moneyall += money;
                                // Formatting inside the loop leaves the full sum on screen once
                                // the loop ends.
                                allmoneys = new DecimalFormat("0.00").format(moneyall);
                                allmoney.setText("¥" + allmoneys);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // Turning select-all off clears every row and the total at once.
                        allcheck_bl = 0;
                        check_gouwuche.setImageResource(R.mipmap.addnc);
                        for (int ii = 0; ii < new_list_views1.size(); ii++) {
                            new_list_views1.set(ii, "1");
                        }
                        getlistsize = 0;
                        moneyall = 0;
                        allmoneys = new DecimalFormat("0.00").format(moneyall);
                        allmoney.setText("¥" + allmoneys);
                        myAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.gouwuche_jiesuan:
                // Checkout builds a comma list of the selected goods ids: rows with ids 7 and 9
                // selected give "7,9,", and the substring below cuts the trailing comma to give
                // "7,9".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < new_list_views1.size(); i++) {
                    if (new_list_views1.get(i).equals("2")) {
                        sb.append(new_list_views.get(i).getGoods_id() + ",");
                    }
                }
                Log.i(TAG, "str ------------ " + sb.toString());
                if (!PublicUtils.isEmpty(sb.toString())) {
                    String shangpingid = sb.substring(0, sb.length() - 1);
                    Log.i(TAG, "各个商品id-------- " + shangpingid);
                    Log.i(TAG, "各个商品数量 ------------ " + intary);
                    Log.i(TAG, "总价钱 ------------ " + allmoneys);
                    for (int i = 0; i < new_list_views.size(); i++) {
                        Log.i(TAG, "集合中商品数量 ------------ " + new_list_views.get(i).getGoods_num());
                    }

                    Intent intent = new Intent(GouWuCheActivity.this, GouWuCheJieSuanActivity.class);
                    intent.putExtra("shangpingid", shangpingid);
                    intent.putExtra("allmoney", allmoneys);
                    // Started for a result with a scene transition; request code 12 routes the
                    // checkout screen's result to onActivityResult.
                    startActivityForResult(intent, 12, ActivityOptions.makeSceneTransitionAnimation(GouWuCheActivity.this).toBundle());
                } else {
                    ApiUtils.SetToast(GouWuCheActivity.this, "请选择要结算的商品");
                }
                break;
        }
    }

    public void Init() {

    }

    /**
     * 获取购物车
     */
    private void getCart() {
        // Shown on the calling thread before the request starts; every caller in this class runs
        // on the main thread.
        back_loding_avi.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder().get().url(Url.getCart + "?uid=" + Url.USER_ID + "&logintoken=" + Url.LOGIN_TOKEN).build();
                    final Call c = okHttpClient.newCall(request);
                    // enqueue runs the call on OkHttp's own threads, so this thread only schedules
                    // it and then ends; the callbacks arrive off the main thread, hence
                    // runOnUiThread and the Handler below.
                    c.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // As on a refusal, the indicator hides and the old rows stay.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    back_loding_avi.hide();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The body is read on the callback thread and handed to gethot1; a
                                // read failure is only logged and leaves the indicator showing.
                                final String result = response.body().string();
                                Log.i(TAG, "获取购物车 ------------ " + result);
                                Message message = new Message();
                                message.obj = result;
                                gethot1.sendMessage(message);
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
     * Runs on the main thread for the same reason as gethotsd1.
     */
    public Handler gethot1 = new Handler() {
        public void handleMessage(Message message) {
            try {
                if (message.obj != null) {
                    // The indicator hides for any non-null response, before the code is checked.
                    back_loding_avi.hide();
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    if (jsonObject.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        // Gson maps the same JSON text onto GouWuCheModel, whose getData gives the
                        // rows.
                        GouWuCheModel model = gson.fromJson(message.obj.toString(), GouWuCheModel.class);

                        if ((new_list_views != null)) {
                            // The rows, flags and quantities are rebuilt from the server's on every
                            // load, even with the same row count.
                            new_list_views.clear();
                            new_list_views1.clear();
                            intary.clear();
                            new_list_views.addAll(model.getData());

                            for (int i = 0; i < model.getData().size(); i++) {
                                // Every reloaded row starts unselected.
                                new_list_views1.add("1");
                                // A goods_num that is not an integer throws NumberFormatException,
                                // which the catch below only prints, leaving the lists partly
                                // filled and no new adapter set.
                                intary.add(Integer.parseInt("" + new_list_views.get(i).getGoods_num()));
                            }
                        }

                        // A fresh adapter is created over the three lists and this activity on
                        // each successful load, replacing the one on the list.
                        myAdapter = new GouWuCheAdapter(new_list_views, GouWuCheActivity.this, new_list_views1, intary, GouWuCheActivity.this);
                        gouwuche_check_list.setAdapter(myAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode ------------ " + requestCode);
        Log.i(TAG, "resultCode ------------ " + resultCode);
        switch (requestCode) {
            case 12:
                // 120 is the result the checkout screen is expected to return. Clearing the type
                // lock, the select-all state and the total, and reloading reflects the items it
                // removed (the reloaded rows start unselected).
                if (resultCode == 120) {
                    if (select_list != null && select_list.size() > 0) {
                        select_list.clear();
                    }
                    allcheck_bl = 0;
                    check_gouwuche.setImageResource(R.mipmap.addnc);
                    getlistsize = 0;
                    moneyall = 0;
                    allmoneys = new DecimalFormat("0.00").format(moneyall);
                    allmoney.setText("¥" + allmoneys);
                    getCart();
                }
                break;
        }

    }
}
