/*
 * Inflates widget_pay_selector and reads its RadioGroup on demand: getSelectIndex returns 1 when
 * the checked id is payWeChat and 2 for any other id, including -1 when no button is checked.
 */
package com.veldalix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.veldalix.app.R;

/**
 * Choice of payment method: WeChat (selectIndex 1, the default) or Alipay (selectIndex 2).
 */
public class PaySelectorView extends LinearLayout {

    private final RadioGroup group;

    public PaySelectorView(Context context) {
        this(context, null);
    }

    public PaySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.widget_pay_selector, this);
        group = findViewById(R.id.payGroup);
    }

    public int getSelectIndex() {
        return group.getCheckedRadioButtonId() == R.id.payWeChat ? 1 : 2;
    }
}
