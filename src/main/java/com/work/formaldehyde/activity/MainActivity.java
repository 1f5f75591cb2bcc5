/*
 * Hosts the four main tabs in one container and switches among them with a single
 * FragmentTransaction per tap. onCreate wires the tab views, looks up any fragments already
 * restored under their tags, and selects tab 0. select creates a tab's fragment the first time it
 * is shown, hides every other existing fragment, recolours all four labels and commits at once.
 * Location permission results with request code 300 are forwarded to every fragment created so
 * far.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.fragment.KepuFragment;
import com.work.formaldehyde.fragment.ServiceFragment;
import com.work.formaldehyde.fragment.TianqiFragment;
import com.work.formaldehyde.fragment.WodeFragment;

/**
 * 主界面：底部标签切换 天气 / 科普 / 服务 / 我的。四个页面只创建一次，切换时显示或隐藏。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One index links a tag, a fragment slot, a tab view and a class in newFragment, so all four
     * must keep the same order.
     */
    private static final String[] TAGS = {"weather", "science", "service", "mine"};
    private Fragment[] fragments = new Fragment[4];
    private TextView[] tabs = new TextView[4];
    /**
     * -1 means nothing is selected yet, so the first select(0) always runs.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs[0] = findViewById(R.id.tab_weather);
        tabs[1] = findViewById(R.id.tab_science);
        tabs[2] = findViewById(R.id.tab_service);
        tabs[3] = findViewById(R.id.tab_mine);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        for (int i = 0; i < 4; i++) {
            // After the activity is recreated, the fragment manager already holds fragments added
            // earlier under these tags; reusing them keeps select from adding a second copy.
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
        select(0);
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

    @Override
    public void onClick(View v) {
        for (int i = 0; i < 4; i++) {
            if (v == tabs[i]) {
                select(i);
            }
        }
    }

    /** 显示第 index 个页面，其余隐藏 */
    public void select(int index) {
        if (index == current) {
            // Tapping the tab that is already shown does nothing.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = newFragment(i);
                    transaction.add(R.id.main_content, fragments[i], TAGS[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(i == index ? ContextCompat.getColor(this, R.color.home_bottom_text_color_ischeck)
                    : ContextCompat.getColor(this, R.color.text_black));
        }
        // commitNow applies the change synchronously instead of posting it, so the fragments match
        // current as soon as select returns.
        transaction.commitNow();
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new TianqiFragment();
            case 1:
                return new KepuFragment();
            case 2:
                return new ServiceFragment();
            // The default branch covers index 3; select only passes 0 to 3.
            default:
                return new WodeFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位权限（300）的结果交给各页面
        if (requestCode == 300) {
            // Slots for tabs never opened are still null and are skipped.
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
