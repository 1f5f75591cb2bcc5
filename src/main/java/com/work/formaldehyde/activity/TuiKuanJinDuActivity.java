/*
 * Shows the progress of a refund using only values passed in the intent; nothing is loaded from
 * the network. initView fills in the product name and image, the reason (falling back to "cause"
 * when "tkyy" is empty), the amount, the times and the refund number through formatted strings. It
 * then maps the status string to a step from 1 to 3 and highlights the steps and connecting lines
 * reached.
 */
package com.work.formaldehyde.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.util.ApiUtils;

/**
 * 退款进度。extra 都是字符串："gettype" 退款状态，"shangpingmingzi"、"gouwuche_img" 商品，
 * "tkyy" 退款原因（"cause" 同值），"tkje" 金额，"sqsj" 申请时间，"tkbm" 退款编号，"tksj" 商家处理时间。
 * 状态：旧的退货列表 "0" 用户申请 / "1" 商家同意退款 / "2" 退款成功；
 * 新的订单状态 "4" 已申请退款 / "5" 已退款 / "6" 商家拒绝。
 */
public class TuiKuanJinDuActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuikuanjindu);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView() {
        Intent intent = getIntent();
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.tuikuan_jindu);

        ((TextView) findViewById(R.id.tk_name)).setText(intent.getStringExtra("shangpingmingzi"));
        ApiUtils.GET_IMAGE(this, intent.getStringExtra("gouwuche_img"), (ImageView) findViewById(R.id.tk_img));

        // TextUtils.isEmpty treats both null and "" as missing, so an empty "tkyy" also falls back
        // to "cause".
        String reason = intent.getStringExtra("tkyy");
        if (TextUtils.isEmpty(reason)) {
            reason = intent.getStringExtra("cause");
        }
        ((TextView) findViewById(R.id.tk_reason)).setText(getString(R.string.tk_reason, text(reason)));
        ((TextView) findViewById(R.id.tk_money)).setText(getString(R.string.tk_money, text(intent.getStringExtra("tkje"))));
        ((TextView) findViewById(R.id.tk_apply_time)).setText(getString(R.string.tk_apply_time, text(intent.getStringExtra("sqsj"))));
        ((TextView) findViewById(R.id.tk_number)).setText(getString(R.string.tk_number, text(intent.getStringExtra("tkbm"))));
        ((TextView) findViewById(R.id.tk_merchant_time)).setText(getString(R.string.tk_merchant_time, text(intent.getStringExtra("tksj"))));

        // 走到第几步：1 已申请，2 商家已处理，3 退款成功
        String type = intent.getStringExtra("gettype");
        // Starting at step 1 with the apply status covers "0", "4", a missing status and any value
        // not listed below.
        int step = 1;
        TextView tk_step2 = findViewById(R.id.tk_step2);
        TextView tk_status = findViewById(R.id.tk_status);
        tk_status.setText(R.string.tk_status_apply);
        if ("1".equals(type)) {
            step = 2;
            tk_step2.setText(R.string.tk_step_agree);
            tk_status.setText(R.string.tk_status_agree);
        } else if ("2".equals(type) || "5".equals(type)) {
            step = 3;
            tk_step2.setText(R.string.tk_step_agree);
            tk_status.setText(R.string.tk_status_done);
        } else if ("6".equals(type)) {
            // A refusal stops at step 2 with the refusal label on step 2, and step 3 stays unlit.
            step = 2;
            tk_step2.setText(R.string.tk_step_refuse);
            tk_status.setText(R.string.tk_status_refuse);
        }
        int on = ContextCompat.getColor(this, R.color.home_bottom_text_color_ischeck);
        ((TextView) findViewById(R.id.tk_step1)).setTextColor(on);
        // Each higher step also lights the line leading to it; for example, step 3 lights line1,
        // step2, line2 and step3.
        if (step >= 2) {
            findViewById(R.id.tk_line1).setBackgroundColor(on);
            tk_step2.setTextColor(on);
        }
        if (step >= 3) {
            findViewById(R.id.tk_line2).setBackgroundColor(on);
            ((TextView) findViewById(R.id.tk_step3)).setTextColor(on);
        }
    }

    /** 没有的值显示为空 */
    private String text(String s) {
        // Used by every formatted field above, so none of them ever receives null.
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
