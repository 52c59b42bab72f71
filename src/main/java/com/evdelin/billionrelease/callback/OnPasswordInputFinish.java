package com.evdelin.billionrelease.callback;

/**
 * Events of PasswordView.
 */
public interface OnPasswordInputFinish {
    /** All six digits are entered. */
    void inputFinish();

    /** The "forgot password" link was tapped. */
    void forgetPwd();

    /** The close button was tapped. */
    void outfo();
}
