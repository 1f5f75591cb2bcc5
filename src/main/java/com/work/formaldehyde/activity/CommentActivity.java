/*
 * Shows a read-only list of product reviews, copied when the page is built from a static list kept
 * by the product page that opened it. initView uses GoodsDetailsActivity.comment when it has
 * entries and ShangPingActivity.comment otherwise, then binds the copy to a CommentAdapter.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.CommentAdapter;
import com.work.formaldehyde.model.ShangPingXiangQingModel;

import java.util.ArrayList;

/**
 * 商品的全部评价。没有 extra：评价来自打开本页的商品页留下的静态列表
 * GoodsDetailsActivity.comment（新的商品页），它为空时用 ShangPingActivity.comment（旧的商品页）。
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Entries are copied into this list once, in initView, so later changes to the source lists do
     * not change what is shown.
     */
    public ArrayList<ShangPingXiangQingModel.comment> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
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
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.yonghupingjia);

        // 两个商品页都只在自己的列表不为空时才打开本页
        if (GoodsDetailsActivity.comment.size() > 0) {
            // The choice depends only on size, so any entries still held by
            // GoodsDetailsActivity.comment take priority over ShangPingActivity.comment.
            commentList.addAll(GoodsDetailsActivity.comment);
        } else {
            commentList.addAll(ShangPingActivity.comment);
        }
        ListView comment_list = findViewById(R.id.comment_list);
        // An empty string list is passed as the adapter's first argument, alongside the reviews.
        comment_list.setAdapter(new CommentAdapter(new ArrayList<String>(), commentList, this));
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
