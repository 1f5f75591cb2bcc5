/*
 * Order list screen with four status pages, AllFragment, DZFFragment, DSHFragment and DPJFragment,
 * in a ViewPager under four tabs. The pager and the tabs share indexes, so the tab listener moves
 * the pager and MyPagerChangeListener selects the tab for a swiped page. The starting page comes
 * from the static WodeFragment.sid, read in init(). While ApiUtils.popupWindows is showing,
 * touches on the screen are dropped.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.fragment.WodeFragment;
import com.work.formaldehyde.orderfragment.AllFragment;
import com.work.formaldehyde.orderfragment.DPJFragment;
import com.work.formaldehyde.orderfragment.DSHFragment;
import com.work.formaldehyde.orderfragment.DZFFragment;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView comeback;
    private ViewPager home_pager;
    private TabLayout order_tab;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Page order must match the tab order in init(), because index i means the same status in
     * both.
     */
    List<Fragment> aryfrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiUtils.ActivityIsLogin(this, 1);
        setContentView(R.layout.activity_order);
        comeback = (ImageView) findViewById(R.id.ordertitle_comeback);
        comeback.setOnClickListener(this);
        if (ApiUtils.isNetworkConnected(OrderActivity.this)) {
            init();
        }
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

    /**
     * Must run after home_pager and order_tab are bound, since the page listener reads order_tab.
     * An offscreen limit of 4 covers the other three pages, so all four fragments stay alive once
     * created.
     */
    public void SetViewPage() {
        aryfrag = new ArrayList<Fragment>();
        aryfrag.add(new AllFragment());
        aryfrag.add(new DZFFragment());
        aryfrag.add(new DSHFragment());
        aryfrag.add(new DPJFragment());
        home_pager.setOnPageChangeListener(new MyPagerChangeListener());
        pagerAdapter = new ViewPagerAdapter(OrderActivity.this.getSupportFragmentManager(), aryfrag);
        home_pager.setAdapter(pagerAdapter);
        home_pager.setCurrentItem(0);
        home_pager.setOffscreenPageLimit(4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch while the popup is shown, so the pages underneath
        // cannot be used.
        if (ApiUtils.popupWindows != null && ApiUtils.popupWindows.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void init() {
        // sid is read once on each init(). Values outside 0 to 3 leave the pager on page 0, as set
        // in SetViewPage.
        int sid = WodeFragment.sid;
        home_pager = (ViewPager) findViewById(R.id.home_pager);
        order_tab = (TabLayout) findViewById(R.id.order_tab);
        order_tab.addTab(order_tab.newTab().setText("全部"));
        order_tab.addTab(order_tab.newTab().setText("待支付"));
        order_tab.addTab(order_tab.newTab().setText("待收货"));
        order_tab.addTab(order_tab.newTab().setText("待评价"));
        order_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab p) {
                home_pager.setCurrentItem(p.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab p) {

            }
        });
        SetViewPage();
        // sid 0..2 open the matching status tab, sid 3 opens "all"
        switch (sid) {
            case 0:
                // Both the tab and the pager are set because select() fires no listener when the
                // tab is already selected, as tab 0 is after addTab.
                order_tab.getTabAt(1).select();
                home_pager.setCurrentItem(1);
                break;
            case 1:
                order_tab.getTabAt(2).select();
                home_pager.setCurrentItem(2);
                break;
            case 2:
                order_tab.getTabAt(3).select();
                home_pager.setCurrentItem(3);
                break;
            case 3:
                order_tab.getTabAt(0).select();
                home_pager.setCurrentItem(0);
                break;
        }
        // Logs an "order" event with the analytics SDK each time this screen initialises.
        Map<String, Object> map = new HashMap<>();
        map.put("订单页面", "1");
        MobclickAgent.onEventObject(this, "order", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordertitle_comeback:
                this.onBackPressed();
                break;
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page index i equals tab index, following the order built in SetViewPage.
            order_tab.getTabAt(i).select();
        }


        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
