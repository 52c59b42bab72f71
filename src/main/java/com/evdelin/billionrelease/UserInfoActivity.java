/*
 * Shows the signed-in user's display name, phone number and round avatar, and opens the settings
 * and feedback screens. setView binds the title bar and fields, and setListener routes the back,
 * settings and feedback taps to one shared listener. onResume re-reads the stored user info each
 * time the screen comes back to the front, so values stored while another screen was on top appear
 * when the user returns.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.UserInfo;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    ImageView iv_head;
    TextView tv_nickname;
    TextView tv_phone;
    TextView tv_setting;
    TextView tv_feedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setView();
        setListener();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("个人信息");

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_setting.setOnClickListener(onClickListener);
        tv_feedback.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }

    // 显示用户信息
    private void showUserInfo() {
        // Read on every resume rather than once in onCreate, so the fields always match the
        // currently stored user info.
        UserInfo userInfo = LocalData.getInstance().getUserInfo();
        tv_nickname.setText(userInfo.getShowName());
        tv_phone.setText(userInfo.getTel());
        // The avatar is loaded only for a non-empty URL, otherwise iv_head keeps what the layout
        // gives it; Glide crops the loaded image to a circle.
        if (userInfo.getHeadImg() != null && !userInfo.getHeadImg().equals("")) {
            Glide.with(this).load(userInfo.getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
        }
    }

    /**
     * One listener serves all three views and branches on the clicked view's id; an id without a
     * case does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.tv_setting:
                    startActivity(new Intent(UserInfoActivity.this, SettingActivity.class));
                    break;
                case R.id.tv_feedback:
                    startActivity(new Intent(UserInfoActivity.this, FeedBackActivity.class));
                    break;
            }
        }
    };
}
