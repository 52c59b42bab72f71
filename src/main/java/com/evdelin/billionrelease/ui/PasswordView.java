/*
 * Builds the whole panel in code as a vertical stack: a top bar, a row of six bordered boxes, a
 * link, a weighted spacer and a four-row keypad. Each key tap goes to onKey, which changes the
 * password buffer and the dot in the matching box together. The six boxes mirror the buffer at
 * each step. The listener must be set with setOnFinishInput before the close button, the link or a
 * sixth digit calls it.
 */
package com.evdelin.billionrelease.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.callback.OnPasswordInputFinish;

/**
 * Six-digit password entry with its own number pad: a close button and title, six boxes that
 * show a dot per digit, a "forgot password" link, and keys 0–9 plus delete. The listener's
 * inputFinish runs when the sixth digit is entered.
 */
public class PasswordView extends LinearLayout {

    /**
     * The number of digits; it sizes the box array and caps the buffer.
     */
    private static final int LENGTH = 6;

    private final float density;
    private final TextView tvTitle;
    private final TextView[] tvBoxes = new TextView[LENGTH];
    /**
     * The digits entered so far; its length always matches how many boxes show a dot.
     */
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputFinish listener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // close button and title
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvClose = text("×", 26, Color.GRAY);
        tvClose.setPadding(dp(16), 0, dp(16), 0);
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only calls the listener's outfo; any dismissing is left to the
                // listener.
                listener.outfo();
            }
        });
        top.addView(tvClose, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(50)));
        tvTitle = text("请输入支付密码", 17, 0xFF333333);
        top.addView(tvTitle, new LayoutParams(0, dp(50), 1));
        // An empty 50dp view on the right balances the close button, so the weighted title sits
        // near the centre.
        top.addView(new View(context), new LayoutParams(dp(50), dp(50)));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // six boxes
        LinearLayout boxes = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), 0xFFB4B4B4);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = text("", 22, 0xFF333333);
            // Each box gets its own drawable made from the shared border's constant state, rather
            // than the one border object.
            box.setBackground(border.getConstantState().newDrawable());
            tvBoxes[i] = box;
            boxes.addView(box, new LayoutParams(0, dp(48), 1));
        }
        LayoutParams boxesLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        boxesLp.setMargins(dp(24), dp(20), dp(24), 0);
        addView(boxes, boxesLp);

        TextView tvForget = text("忘记密码？", 14, 0xFF1E88E5);
        tvForget.setGravity(Gravity.RIGHT);
        tvForget.setPadding(0, dp(12), dp(24), dp(12));
        tvForget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.forgetPwd();
            }
        });
        addView(tvForget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View space = new View(context);
        // This weight-1 spacer takes the leftover height and pushes the keypad to the bottom.
        addView(space, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // number pad
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        // The keys are read as keys[row * 3 + col]. The empty key is a grey filler with no
        // listener, and "删除" is the only key longer than one character, which onKey treats as
        // delete.
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(VERTICAL);
        pad.setBackgroundColor(0xFFD8D8D8);
        pad.setPadding(0, dp(1), 0, 0);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = keys[row * 3 + col];
                // Single-character keys (the digits) use 24sp; the longer delete label uses 16sp.
                TextView tvKey = text(key, key.length() == 1 ? 24 : 16, 0xFF333333);
                tvKey.setBackgroundColor(key.length() == 0 ? 0xFFD8D8D8 : Color.WHITE);
                if (key.length() > 0) {
                    tvKey.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                LayoutParams keyLp = new LayoutParams(0, dp(54), 1);
                // A 1dp left margin on the second and third columns, a 1dp bottom margin on every
                // key and the pad's 1dp top padding let the grey background show through as grid
                // lines.
                keyLp.setMargins(col == 0 ? 0 : dp(1), 0, 0, dp(1));
                line.addView(tvKey, keyLp);
            }
            pad.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFinishInput(OnPasswordInputFinish listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    private void onKey(String key) {
        // A key longer than one character is delete. On an empty buffer it does nothing.
        if (key.length() > 1) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                // After the delete, the buffer length is the index of the box to clear. For
                // example, three digits become two, and box 2 is cleared.
                tvBoxes[password.length()].setText("");
            }
            return;
        }
        // Once six digits are entered, more digits are ignored until one is deleted.
        if (password.length() >= LENGTH) {
            return;
        }
        password.append(key);
        // The new length minus one is the box to fill; the first digit gives length 1 and fills
        // box 0.
        tvBoxes[password.length() - 1].setText("●");
        if (password.length() == LENGTH) {
            // This runs only on the step that reaches exactly six digits, so it fires once per
            // full entry.
            listener.inputFinish();
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; at density 1.5, 1dp gives 1.5 + 0.5, so 2px.
        return (int) (value * density + 0.5f);
    }
}
