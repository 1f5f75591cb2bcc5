/*
 * Builds a text page whose title is whatever the caller passes as "titlename" and whose body is
 * the string resource returned by getTextId, which each pollutant subclass overrides.
 */
package com.work.formaldehyde.activity_jianceshuju;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.work.formaldehyde.R;

/**
 * 污染物说明页面。标题取自 "titlename"，说明文字由 getTextId() 给出；
 * 其它五种污染物的页面继承本类，只换说明文字。
 */
public class PM25Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_titile_name)).setText(getIntent().getStringExtra("titlename"));
        ((TextView) findViewById(R.id.tv_content)).setText(getTextId());
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** 说明文字 */
    protected int getTextId() {
        return R.string.pm25_text;
    }
}
