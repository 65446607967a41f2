// Stand-in for ExpandableTextView (not served): a TextView showing the content, limited to a few lines while
// contracted; a tap toggles the state and tells the listener.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ctetin.expandabletextviewlibrary.app.StatusType;

public class ExpandableTextView extends TextView {
    private static final int CONTRACT_LINES = 4;
    private StatusType status = StatusType.STATUS_CONTRACT;
    private OnExpandOrContractClickListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(CONTRACT_LINES);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setCurrStatus(StatusType type) {
        status = type;
        setMaxLines(type == StatusType.STATUS_EXPAND ? Integer.MAX_VALUE : CONTRACT_LINES);
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener l) {
        listener = l;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the view toggles it. The library instead appends an expand or
                // collapse link to the truncated text and toggles from that link.
                setCurrStatus(status == StatusType.STATUS_EXPAND ? StatusType.STATUS_CONTRACT : StatusType.STATUS_EXPAND);
                listener.onClick(status);
            }
        });
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }
}
