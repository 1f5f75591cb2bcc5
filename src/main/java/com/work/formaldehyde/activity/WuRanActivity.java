/*
 * Shows the air-quality level guide text in the shared text-page layout under its resource title;
 * the back row acts like the system back key.
 */
package com.work.formaldehyde.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.work.formaldehyde.R;

/**
 * 污染等级说明：空气质量指数的六个等级和健康建议
 */
public class WuRanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.wuran_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.wuran_text);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no back handling of its own, this just finishes the page.
                onBackPressed();
            }
        });
    }
}
