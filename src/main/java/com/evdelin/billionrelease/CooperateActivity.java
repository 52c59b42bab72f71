/*
 * Shows fixed partnership terms and a register button that opens WebViewActivity on a supplier
 * sign-up page with a fixed title. Only the back arrow and the button have listeners, and both go
 * through one shared click handler.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CooperateActivity extends BaseActivity {

    TextView tv_content;
    Button btn_register;

    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId=v.getId();
            switch (viewId){
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_register:
                    goToRegister();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperate);
        setView();
        setListener();
    }

    private void setView() {
        // titlebar_right is neither looked up nor hidden here, so it keeps whatever the layout
        // gives it.
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(getString(R.string.ToCooperate));

        tv_content=(TextView)findViewById(R.id.tv_content);
        btn_register=(Button)findViewById(R.id.btn_register);


        // Html.fromHtml turns each <br/> into a line break, so the four numbered terms appear
        // separated by blank lines.
        tv_content.setText(Html.fromHtml("1.合作广告商需要拥有相关资质和投放资源 <br/> <br/> 2.需要填写完整的企业资料和联系方式并进行实名制登记<br/><br/>3.需遵守国家的法律法规，合作成功后会第一时间公布于 平台之上<br/><br/>4.需保证服务质量和满足客户需求，差评多者平台有权利停 止合作关系"));
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_register.setOnClickListener(onClickListener);
    }

    /**
     * Passes the title and url as extras. The url is fixed here, so this screen needs no intent
     * data of its own.
     */
    protected void goToRegister(){//供应商注册
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "供应商注册");
        intent.putExtra("url","https://www.supplier-portal.example/Supplier/SignUp");
        this.startActivity(intent);
    }

}
