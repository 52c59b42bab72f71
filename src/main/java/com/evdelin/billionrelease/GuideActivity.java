/*
 * A one-screen activity whose only behavior is the start button's handler, wired in initView after
 * the layout is inflated.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdelin.billionrelease.util.PreferencesUtils;

/**
 * First-run guide. Its button marks the guide as seen and opens the main tabs.
 */
public class GuideActivity extends BaseActivity {

    Button btn_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under SP_IsGuide in the SP preferences, then opens MainActivity;
                // finish removes the guide so back from the main screen does not return here.
                PreferencesUtils.setBooleanPreferences(PreferencesUtils.SP, PreferencesUtils.SP_IsGuide, true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
