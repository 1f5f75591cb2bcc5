/*
 * Shows a static text page whose title is the about-us string and whose body fills the
 * about_us_text format with the app name and the version string from PublicUtils.initVersion;
 * tapping the back row acts like the system back key.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.work.formaldehyde.R;
import com.work.formaldehyde.util.PublicUtils;

/**
 * 关于我们页面：应用名称和当前版本
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared activity_text_page layout supplies the title bar, the content text and the
        // back row used below.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.about_us);
        ((TextView) findViewById(R.id.tv_content)).setText(
                getString(R.string.about_us_text, getString(R.string.app_name), PublicUtils.initVersion(this)));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
