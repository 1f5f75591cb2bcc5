/*
 * Shows the terms-of-service text in the shared text-page layout, with the title taken from a
 * string resource; tapping the back row behaves like the system back key.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.work.formaldehyde.R;

/**
 * 服务条款页面
 */
public class FuWuTiaoKuanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.fuwu_tiaokuan);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.fuwu_tiaokuan_text);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here overrides back handling, so this simply finishes the page.
                onBackPressed();
            }
        });
    }
}
