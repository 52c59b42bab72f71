/*
 * Resets the payment password in two steps on one screen. Step one, in ll1, compares the typed
 * name and ID number with the stored user info on the device, and only a match hides ll1 and shows
 * ll2. Step two checks the two new password fields and sends the name, ID number and new password,
 * along with the user id, through ReSetCashPwdRequestTask. goToPreview returns to step one without
 * clearing any field, so goToConfirm sends whatever the step-one fields hold. On success the
 * activity sets RESULT_OK and closes.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

/*
 * ClassName    ReSetPayPwdActivity.java
 * Description  activity_resetpaypwd
 */
public class ReSetPayPwdActivity extends BaseActivity {

    /**
     * Container for step one, the name and ID number fields.
     */
    LinearLayout ll1;
    Button btn_next, btn_preview, btn_confirm;
    EditText edit_name, edit_num, edit_newpwd, edit_confirmpwd;
    /**
     * Container for step two, the new password fields; it is shown only after step one matches.
     */
    LinearLayout ll2;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_next:
                    goToNext();
                    break;
                case R.id.btn_preview:
                    goToPreview();
                    break;
                case R.id.btn_confirm:
                    goToConfirm();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpaypwd);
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
        titlebar_name.setText(getString(R.string.resetpwd));

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_num = (EditText) findViewById(R.id.edit_num);
        btn_next = (Button) findViewById(R.id.btn_next);

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
        edit_confirmpwd = (EditText) findViewById(R.id.edit_confirmpwd);
        btn_preview = (Button) findViewById(R.id.btn_preview);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_next.setOnClickListener(onClickListener);
        btn_preview.setOnClickListener(onClickListener);
        btn_confirm.setOnClickListener(onClickListener);
    }

    /**
     * 第一步页面点击下一步
     */
    protected void goToNext() {
        // These checks test the raw text, while the comparison below uses the trimmed text.
        if (edit_name.getText().length() == 0) {
            CustomToast.show(this, "姓名不能为空！");
            return;
        }
        if (edit_num.getText().length() == 0) {
            CustomToast.show(this, "证件号不能为空！");
            return;
        }
        String Truename = edit_name.getText().toString().trim();
        String Idcard = edit_num.getText().toString().trim();
        // The match is an exact, case-sensitive string comparison with the locally stored user
        // info; no request is sent in this step.
        if (Truename.equals(LocalData.getInstance().getUserInfo().getRealName()) && Idcard.equals(LocalData.getInstance().getUserInfo().getIdCard())) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
        } else {
            CustomToast.show(this, "请确认姓名和证件号是否与本人一一致！");
            return;
        }
    }

    /**
     * 第二部页面点击返回上一步
     */
    public void goToPreview() {
        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.GONE);
    }

    /**
     * 第二部页面点击确认修改
     */
    public void goToConfirm() {
        if (edit_newpwd.getText().length() == 0) {
            CustomToast.show(this, "新密码不能为空！");
            return;
        }
        if (edit_confirmpwd.getText().length() == 0) {
            CustomToast.show(this, "请再次输入密码！");
            return;
        }
        // Both entries are trimmed before comparing, so "abc " and "abc" count as equal.
        if (!edit_newpwd.getText().toString().trim().equals(edit_confirmpwd.getText().toString().trim())) {
            CustomToast.show(this, "两次输入密码不一致，请重输！");
            return;
        }
        // The name and ID number are read again from the step-one fields, which keep the values
        // typed there.
        String Truename = edit_name.getText().toString().trim();
        String IDCard = edit_num.getText().toString().trim();
        String _Pwd = edit_newpwd.getText().toString().trim();
        // The order of these arguments must match params[0], params[1] and params[2] in
        // doInBackground.
        new ReSetCashPwdRequestTask().execute(Truename, IDCard, _Pwd);
    }

    class ReSetCashPwdRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it.
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            String Truename = params[0];
            String IDCard = params[1];
            String _Pwd = params[2];
            String UserID = "" + LocalData.getInstance().getUserInfo().getId();
            return HttpDataUtils.ReSetCashPwd(UserID,Truename,IDCard,_Pwd);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            // The server message is shown on success and on failure alike.
            CustomToast.show(ReSetPayPwdActivity.this, result.getMsg());
            if (result.isRt()) {
                // RESULT_OK tells the calling activity that the reset succeeded before this screen
                // closes.
                setResult(RESULT_OK);
                ReSetPayPwdActivity.this.finish();
            }
        }
    }

}
