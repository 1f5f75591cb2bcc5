/*
 * Shows a merchant's user reviews from data the caller passes in. The "goodsInfo" intent extra
 * holds JSON that Gson turns into a ShangJiaCommentModel. Its data list is copied into commentList
 * and shown through ShangjiaCommentAdapter in a MyListView. Nothing is fetched from the network
 * here.
 */
package com.work.formaldehyde.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.ShangjiaCommentAdapter;
import com.work.formaldehyde.model.ShangJiaCommentModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ShangJiaCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ShangJiaCommentActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Public, and filled once in initView; the adapter gets this same list instance.
     */
    public List<ShangJiaCommentModel.DataBean> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_shangjia_comment);
        mContext = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();    //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause(); //统计时长
        MobclickAgent.onPause(this);
    }

    public void initView() {
        // The extra must be present and must parse to an object with a data list. Gson returns
        // null for a null string, and getData and addAll below need non-null values.
        String compileInfo = getIntent().getStringExtra("goodsInfo");
        Log.i(TAG, "获取商家的所有的评论--goodsInfo------------- " + compileInfo);
        Gson gson = new Gson();
        ShangJiaCommentModel jsonBean = gson.fromJson(compileInfo, ShangJiaCommentModel.class);
        List<ShangJiaCommentModel.DataBean> data = jsonBean.getData();

        RelativeLayout rl_back = findViewById(R.id.rl_back); //返回
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name); //标题名称
        tv_titile_name.setText(R.string.yonghupingjia);
        MyListView comment_list = findViewById(R.id.comment_list);
        // The entries are copied into commentList, so the adapter holds that list rather than the
        // parsed one.
        commentList.addAll(data);
        Log.i(TAG, "评论数量--------------- " + data.size());
        comment_list.setAdapter(new ShangjiaCommentAdapter(commentList, mContext, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:    //返回键
                // Closes the screen directly with finish.
                finish();
                break;
        }
    }
}
