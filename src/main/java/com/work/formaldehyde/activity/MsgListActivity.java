/*
 * Shows a message list screen. onCreate calls ApiUtils.ActivityIsLogin, sets the layout, wires the
 * back button and the title, and fills the list only when the network is connected, through inti,
 * which calls Init. Init builds a list of strings and hands it with this activity to
 * MsgListAdapter. onResume and onPause report to MobclickAgent.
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
import com.work.formaldehyde.adapter.MsgListAdapter;
import com.work.formaldehyde.util.ApiUtils;

import java.util.ArrayList;

public class MsgListActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView home_msg_list;
    private ArrayList<String> new_list_view;
    /**
     * 获取界面
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        ApiUtils.ActivityIsLogin(MsgListActivity.this,1);
        setContentView(R.layout.activity_msg_list);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView textView = findViewById(R.id.tv_titile_name);
        textView.setText(getString(R.string.news));

        // Without a connection the adapter is never set, so the list stays empty.
        if (ApiUtils.isNetworkConnected(MsgListActivity.this)) {
            inti();
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(MsgListActivity.this);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(MsgListActivity.this);

    }



    /**
     * 加载控件，并赋值
     */
    public void Init() {

        home_msg_list = (ListView) this.findViewById(R.id.home_msg_list);

        new_list_view = new ArrayList<>();
        // The loop runs once, for i = 0, so the list holds the single string "0" and the adapter
        // gets one item.
        for (int i = 0; i < 1; i++) {
            new_list_view.add(i + "");
        }
        MsgListAdapter msgListAdapter = new MsgListAdapter(new_list_view, MsgListActivity.this);
        home_msg_list.setAdapter(msgListAdapter);

    }

    public void inti() {
        Init();
    }
    @Override
    public void onClick(View v) {
        // Only the back area is handled; clicks on any other view do nothing.
        if (v.getId() == R.id.rl_back) {
            MsgListActivity.this.onBackPressed();
        }

    }
}
