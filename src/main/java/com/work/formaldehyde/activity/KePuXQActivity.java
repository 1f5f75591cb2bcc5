/*
 * Opens a popular-science article in a WebView inside the app. initView sets a default title and
 * reads the "url" extra, stopping there when it is empty. Otherwise it enables JavaScript, keeps
 * link navigation inside the WebView, swaps in the page's own title once one arrives, and loads
 * the URL.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;

/**
 * 科普文章详情：在 WebView 里打开 "url"。
 * 旧的调用方只传 "id"/"num" 不传 url，这时只显示标题栏。
 */
public class KePuXQActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView kepu_webview;
    /**
     * Kept as a field so the WebChromeClient callback can change it after loading starts.
     */
    private TextView tv_titile_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kepu_xq);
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
        tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.kepu_xq_title);

        kepu_webview = findViewById(R.id.kepu_webview);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // With no url the WebView is left unconfigured and blank, and the default title stays.
            return;
        }
        kepu_webview.getSettings().setJavaScriptEnabled(true);
        // 文章内的链接也在本页打开
        kepu_webview.setWebViewClient(new WebViewClient());
        kepu_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 用网页自己的标题
                if (!TextUtils.isEmpty(title)) {
                    // onReceivedTitle can fire more than once as pages load, and each non-empty
                    // title replaces the previous one.
                    tv_titile_name.setText(title);
                }
            }
        });
        kepu_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Back closes the activity rather than stepping back through the WebView's
                // history.
                finish();
                break;
        }
    }
}
