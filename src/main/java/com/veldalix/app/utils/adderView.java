/*
 * Stepper view that keeps a gift count and shows it with the matching total price. Clicks on the
 * minus, plus and send children all arrive in onClick. Minus and plus change the count and call
 * show to redraw both texts, while send passes the current count to the listener without changing
 * it. setUnitMoney also calls show, so the total follows a price change at once.
 */
package com.veldalix.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import com.veldalix.app.R;

/**
 * Gift-count stepper of the gift dialog: "−" and "+" change the count (at least 1), the total is
 * count × unitMoney, and the send button reports the count to OnSureChangeListener.
 */
public class adderView extends LinearLayout implements View.OnClickListener {

    public interface OnSureChangeListener {
        void onSureChange(int count);
    }

    /**
     * Starts at 1 and minus never takes it below 1, so the count is always at least 1; plus has no
     * upper bound.
     */
    private int count = 1;
    private double unitMoney;
    private OnSureChangeListener onSureChangeListener;
    private final TextView tvCount;
    private final TextView tvMoney;

    public adderView(Context context) {
        this(context, null);
    }

    public adderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // widget_adder is inflated into this layout itself, so the find calls below search its
        // children. The final show call draws the total with unitMoney still 0 until setUnitMoney
        // is called.
        inflate(context, R.layout.widget_adder, this);
        tvCount = findViewById(R.id.adderCount);
        tvMoney = findViewById(R.id.adderMoney);
        findViewById(R.id.adderMinus).setOnClickListener(this);
        findViewById(R.id.adderPlus).setOnClickListener(this);
        findViewById(R.id.adderSure).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adderMinus) {
            // At 1, minus leaves the count unchanged but still redraws.
            if (count > 1) count--;
            show();
        } else if (id == R.id.adderPlus) {
            count++;
            show();
        } else if (id == R.id.adderSure && onSureChangeListener != null) {
            onSureChangeListener.onSureChange(count);
        }
    }

    private void show() {
        tvCount.setText(String.valueOf(count));
        // The "0.##" pattern keeps at most two decimals and drops trailing zeros: count 3 at unit
        // 1.5 gives 4.5, shown as "4.5"; count 2 at 1.5 gives 3.0, shown as "3".
        tvMoney.setText(getContext().getString(R.string.adder_money, new DecimalFormat("0.##").format(getMoney())));
    }

    public double getUnitMoney() {
        return unitMoney;
    }

    public void setUnitMoney(double unitMoney) {
        this.unitMoney = unitMoney;
        show();
    }

    /** Total price of the current count. */
    public double getMoney() {
        // Not stored; worked out from count and unitMoney on each call, so it always matches what
        // show last drew.
        return count * unitMoney;
    }

    public OnSureChangeListener getOnSureChangeListener() {
        return onSureChangeListener;
    }

    public void setOnSureChangeListener(OnSureChangeListener onSureChangeListener) {
        this.onSureChangeListener = onSureChangeListener;
    }
}
