// Stand-in for hedan BaseDialog (not served): a Dialog showing the given layout, placed, animated and wired as built.
package com.hedan.basedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

public class BaseDialog extends Dialog {
    private final View content;

    private BaseDialog(Builder b) {
        super(b.context);
        content = View.inflate(b.context, b.viewId, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(b.gravity);
        if (b.animation != 0) window.setWindowAnimations(b.animation);
        setCanceledOnTouchOutside(b.onTouchCanceled);
        for (int i = 0; i < b.clickListeners.size(); i++) {
            content.findViewById(b.clickListeners.keyAt(i)).setOnClickListener(b.clickListeners.valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) content.findViewById(viewId);
    }

    public void close() {
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private int viewId;
        private int gravity;
        private int animation;
        private boolean onTouchCanceled = true;
        private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public Builder isOnTouchCanceled(boolean canceled) {
            onTouchCanceled = canceled;
            return this;
        }

        public Builder addViewOnClickListener(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public BaseDialog builder() {
            return new BaseDialog(this);
        }
    }
}
