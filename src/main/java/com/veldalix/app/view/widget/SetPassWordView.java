/*
 * Runs a two-round entry in one EditText. The first six characters are kept in first and the field
 * is cleared for the repeat. The repeat either matches and is reported through inputComplete, or
 * on a mismatch sends the view back to round one with the hint shown. Round state lives in first
 * (null means round one) and lastLength, and both are reset only through clear and restart.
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
 * Sets a 6-digit pay password: it is entered twice and reported only when both entries match;
 * a mismatch starts over. Every edit is reported through deleteContent (true when a digit was
 * removed).
 */
public class SetPassWordView extends LinearLayout {

    public interface InputCompleteListener {
        void inputComplete(String content);

        void close();

        void deleteContent(boolean isDelete);
    }

    private static final int LENGTH = 6;
    private final TextView tvTitle;
    private final TextView tvHint;
    private final EditText etPassword;
    private InputCompleteListener listener;
    private String first;
    /**
     * Length seen at the last reported change; compared with the new length, it tells additions
     * from deletions.
     */
    private int lastLength;

    public SetPassWordView(Context context) {
        this(context, null);
    }

    public SetPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_set_pass_word, this);
        tvTitle = findViewById(R.id.setPwdTitle);
        tvHint = findViewById(R.id.setPwdHint);
        etPassword = findViewById(R.id.setPwdInput);
        findViewById(R.id.setPwdClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                restart(false);
                if (listener != null) listener.close();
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
                int length = s.length();
                // Callbacks that leave the length unchanged are ignored. Because clear zeroes
                // lastLength before emptying the field, the watcher call that the clearing causes
                // sees 0 == 0 and reports no deletion.
                if (length == lastLength) return;
                boolean isDelete = length < lastLength;
                lastLength = length;
                // deleteContent fires before the completion check, so the sixth digit is reported
                // as an addition even though the field is then cleared.
                if (listener != null) listener.deleteContent(isDelete);
                if (length < LENGTH) return;
                String content = s.toString();
                if (first == null) {
                    first = content;
                    tvTitle.setText(R.string.set_pwd_again);
                    tvHint.setVisibility(INVISIBLE);
                    clear();
                } else if (first.equals(content)) {
                    // Example: first "123456", then "123456" resets the view and reports it; a
                    // repeat of "123450" goes to restart(true) and nothing is reported.
                    restart(false);
                    if (listener != null) listener.inputComplete(content);
                } else {
                    restart(true);
                }
            }
        });
    }

    private void clear() {
        lastLength = 0;
        etPassword.getText().clear();
    }

    private void restart(boolean mismatch) {
        first = null;
        tvTitle.setText(R.string.set_pwd_title);
        tvHint.setVisibility(mismatch ? VISIBLE : INVISIBLE);
        clear();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
