/*
 * Shows one order's details taken from string extras on the launching Intent: the recipient, the
 * first item, the order number, the times, the payment state and the totals. When "duoge" is
 * "true", create() reads this order from a static list on the order fragment chosen by "type". It
 * adds one row for each further good and adds that good's price into money. money is shared by
 * init(), create() and onClick(), so the quzhifu button passes the full total on to
 * QuXiaoDingDanActivity. All views except the back arrow are bound in init(), which runs only when
 * ApiUtils.isNetworkConnected returns true.
 */
package com.work.formaldehyde.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.AllDingDanModel;
import com.work.formaldehyde.orderfragment.AllFragment;
import com.work.formaldehyde.orderfragment.DPJFragment;
import com.work.formaldehyde.orderfragment.DSHFragment;
import com.work.formaldehyde.orderfragment.DZFFragment;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class DingDanXiangQingActivity extends Activity implements View.OnClickListener {

    /**
     * Filled in init(): title, phone and address_msg take the "username", "userphone" and
     * "address" extras, and ddbh and xdsj take "dingdannum" and "xiadanshijian".
     */
    private TextView spzj, hdyh, yf, sfk, title, phone, ddbh, xdsj, address_msg;
    /**
     * init() overwrites these defaults with getStringExtra, which yields null for an absent extra.
     * duoge, type and ispay steer init(), and the other four are kept so onClick() can forward
     * them.
     */
    private String dingdanhao = "", duoge = "false", type = "", shangpingnum, shangpingimg, shangpingname, ispay = "";
    private TextView zffs, zfsj;
    private ImageView comeback, gouwuche_img;
    private TextView shangpingmingzi, gouwuche_money;
    private RelativeLayout quzhifu;
    /**
     * Index of this order in the chosen fragment's list, parsed from the "position" extra.
     * create() calls datas.get(position), so it must be within that list's size.
     */
    private int position;
    private LinearLayout addview;
    /**
     * Running order total. init() sets it from the first item, create() raises it by each extra
     * good, and onClick() sends it as "dingdanallmoney".
     */
    double money;
    private TextView ddzj;
    /**
     * Subtotal of the row being built in create(); it is overwritten on each pass.
     */
    double xiaoji = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_dingdanxiangqing);
        // The back arrow is wired before the network check, so it works even when init() is
        // skipped.
        comeback = (ImageView) findViewById(R.id.querendingdan_comeback);
        comeback.setOnClickListener(this);
        if (ApiUtils.isNetworkConnected(DingDanXiangQingActivity.this)) {

            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page session; it is paired with MobclickAgent.onPause in onPause().
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reads every extra and fills the views. "position", "shangpingzongjia" and "shangpingnum"
     * must parse as numbers, and "ispay", "duoge" and "type" must be present because equals is
     * called on them.
     */
    public void init() {
        Intent intent = getIntent();
        duoge = intent.getStringExtra("duoge");
        ispay = intent.getStringExtra("ispay");
        type = intent.getStringExtra("type");
        position = Integer.parseInt(intent.getStringExtra("position"));
        addview = (LinearLayout) findViewById(R.id.addview);
        gouwuche_img = (ImageView) findViewById(R.id.gouwuche_img);
        // The same image extra fills the first row's picture here and is kept below for the click
        // hand-off.
        ApiUtils.GET_IMAGE(DingDanXiangQingActivity.this, intent.getStringExtra("shangpingimg"), gouwuche_img);
        shangpingimg = intent.getStringExtra("shangpingimg");
        quzhifu = (RelativeLayout) findViewById(R.id.quzhifu);
        quzhifu.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(intent.getStringExtra("username"));
        phone = (TextView) findViewById(R.id.phone);
        phone.setText(intent.getStringExtra("userphone"));
        address_msg = (TextView) findViewById(R.id.address_msg);
        address_msg.setText(intent.getStringExtra("address"));
        shangpingmingzi = (TextView) findViewById(R.id.shangpingmingzi);
        shangpingmingzi.setText(intent.getStringExtra("shangpingname"));
        shangpingname = intent.getStringExtra("shangpingname");
        gouwuche_money = (TextView) findViewById(R.id.gouwuche_money);
        gouwuche_money.setText("x" + intent.getStringExtra("shangpingnum"));
        shangpingnum = intent.getStringExtra("shangpingnum");
        spzj = (TextView) findViewById(R.id.spzj);
        spzj.setText(intent.getStringExtra("shangpingzongjia") + "元");
        hdyh = (TextView) findViewById(R.id.hdyh);
        yf = (TextView) findViewById(R.id.yf);
        sfk = (TextView) findViewById(R.id.sfk);
        ddzj = (TextView) findViewById(R.id.ddzj);
        ddbh = (TextView) findViewById(R.id.ddbh);
        xdsj = (TextView) findViewById(R.id.xdsj);
        zffs = (TextView) findViewById(R.id.zffs);
        zfsj = (TextView) findViewById(R.id.zfsj);
        // Discount and shipping always read "0元".
        hdyh.setText("0" + "元");
        yf.setText("0" + "元");
        // Total of the first item is the "shangpingzongjia" extra times the count, e.g. "12.5" ×
        // "2" gives 25.0, shown as "25.0元".
        money = Double.parseDouble(intent.getStringExtra("shangpingzongjia")) * Double.parseDouble(intent.getStringExtra("shangpingnum"));
        ddzj.setText(money + "元");
        ddbh.setText(intent.getStringExtra("dingdannum"));
        dingdanhao = intent.getStringExtra("dingdannum");
        xdsj.setText(intent.getStringExtra("xiadanshijian"));
        // ispay "0" is the unpaid case: all three payment fields read "待支付" and quzhifu is hidden,
        // so onClick() reaches the hand-off only for other ispay values.
        if (ispay.equals("0")) {
            sfk.setText("待支付");
            zffs.setText("待支付");
            zfsj.setText("待支付");
            quzhifu.setVisibility(View.GONE);
        } else {
            // The paid amount starts equal to money; create() may raise it further below.
            sfk.setText(money + "元");
            zffs.setText(intent.getStringExtra("zhifufangshi"));
            zfsj.setText(intent.getStringExtra("zhifushijian"));
        }
        // Only multi-item orders draw extra rows. type "0", "1" and "2" pick the AllFragment,
        // DZFFragment and DSHFragment lists, and any other value picks DPJFragment. That static
        // list must still hold this order at position.
        if (duoge.equals("true")) {
            if (type.equals("0")) {
                create(AllFragment.new_list_views, position);
            } else if (type.equals("1")) {
                create(DZFFragment.new_list_views, position);
            } else if (type.equals("2")) {
                create(DSHFragment.new_list_views, position);
            } else {
                create(DPJFragment.new_list_views, position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.querendingdan_comeback:
                onBackPressed();
                break;
            case R.id.quzhifu:
                // Hands the order number, the total as text (25.0 becomes "25.0") and the first
                // item's details to QuXiaoDingDanActivity with a scene transition.
                Intent intent = new Intent(DingDanXiangQingActivity.this, QuXiaoDingDanActivity.class);
                intent.putExtra("dingdannum", dingdanhao);
                intent.putExtra("dingdanallmoney", money + "");
                intent.putExtra("shangpingname", shangpingname);
                intent.putExtra("shangpingnum", shangpingnum);
                intent.putExtra("shangpingimg", shangpingimg);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DingDanXiangQingActivity.this);
                startActivity(intent, options.toBundle());
                break;
        }
    }

    /**
     * Builds one horizontal row for each good after the first. Index 0 is skipped because the
     * static row already shows the first good from the extras. With zero or one goods the loop
     * body never runs and money keeps the value init() gave it.
     */
    public void create(ArrayList<AllDingDanModel.data> datas, int position) {
        for (int i = 1; i < datas.get(position).getGoods().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout linearLayout1 = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            TextView textView = new TextView(this);
            TextView textView02 = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives extra pictures the same width and height as gouwuche_img, so it must already
            // have layout params from the layout.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(gouwuche_img.getLayoutParams().width, gouwuche_img.getLayoutParams().height);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not dp.
            params1.setMargins(24, 0, 0, 0);
            params2.setMargins(14, 0, 0, 0);
            params4.setMargins(4, 4, 4, 4);
            params3.setMargins(0, 12, 0, 0);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setLayoutParams(params1);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            imageView.setLayoutParams(params2);
            ApiUtils.GET_IMAGE(DingDanXiangQingActivity.this, datas.get(position).getGoods().get(i).getGoodsinfo().getGoods_img(), imageView);
            textView.setLayoutParams(params3);
            // Limits the name to two lines and ends it with an ellipsis when it is cut.
            textView.setLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(datas.get(position).getGoods().get(i).getGoodsinfo().getGoods_name());
            textView.setTextColor(getResources().getColor(R.color.text_black));
            textView.setTextSize(14);
            textView02.setLayoutParams(params3);
            textView02.setText("x" + datas.get(position).getGoods().get(i).getGoods_num());
            textView02.setTextColor(getResources().getColor(R.color.home_bottom_text_color_ischeck));
            textView02.setTextSize(11);
            // Extra items are priced by discount price times count, e.g. 8.0 × 3 adds 24.0. ddzj
            // and, on a paid order, sfk are rewritten on every pass, so after the loop they show the
            // full sum.
            xiaoji = Double.parseDouble(datas.get(position).getGoods().get(i).getGoodsinfo().getGoods_discount_price()) * Double.parseDouble(datas.get(position).getGoods().get(i).getGoods_num());
            money += xiaoji;
            ddzj.setText(money + "元");
            if (!ispay.equals("0")) {
                sfk.setText(money + "元");
            }
            // The picture sits left of the name and count column, and each finished row is
            // appended to addview below the static first row.
            linearLayout.addView(imageView);
            linearLayout.addView(linearLayout1);
            linearLayout1.addView(textView);
            linearLayout1.addView(textView02);
            addview.addView(linearLayout);
        }
    }
}
