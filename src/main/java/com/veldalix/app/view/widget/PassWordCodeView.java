/*
 * Collects a password in one EditText and hands it to a listener as soon as the field reaches six
 * characters, emptying the field so the next attempt starts blank. The constructor inflates
 * widget_pass_word_code, then wires the close view, the forgot-password view and a TextWatcher.
 * All three forward to the single listener field, which may be set or replaced at any time and,
 * while null, drops every event.
 */
package com.veldalix.app.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalix.app.R;

/**
 * Pay-password entry of the withdrawal dialog: shows the amount, takes a 6-digit password and
 * reports it once complete; it also has a close button and a "forgot password" link.
 */
public class PassWordCodeView extends LinearLayout {

    public interface InputCompleteListener {
        void inputComplete(String content);

        void close();

        void forgetPassword();
    }

    private static final int LENGTH = 6;
    private final TextView tvMoney;
    private final EditText etPassword;
    private InputCompleteListener listener;

    public PassWordCodeView(Context context) {
        this(context, null);
    }

    public PassWordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_pass_word_code, this);
        tvMoney = findViewById(R.id.pwdMoney);
        etPassword = findViewById(R.id.pwdInput);
        findViewById(R.id.pwdClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field before close is reported means a dialog that is shown again
                // starts with no digits.
                etPassword.setText("");
                if (listener != null) listener.close();
            }
        });
        findViewById(R.id.pwdForget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.forgetPassword();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below six characters nothing happens. The text is copied before s.clear(), and
                // clearing fires this watcher again with length 0, which stops here, so a
                // completed entry is reported once. A paste that takes the field past six
                // characters reports the whole pasted text.
                if (s.length() < LENGTH) return;
                String content = s.toString();
                s.clear();
                if (listener != null) listener.inputComplete(content);
            }
        });
    }

    public void setMoney(String money) {
        tvMoney.setText(getContext().getString(R.string.pwd_money, money));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
