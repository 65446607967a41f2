/*
 * A PopupWindow built from a layout through its Builder, since the constructor is private. The
 * Builder collects the layout, size, animation and touch settings. create inflates the layout,
 * applies those settings, and passes the inflated view and layout id to ViewInterface for binding
 * before returning the window.
 */
package com.veldalix.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout: the Builder inflates it, sizes the window and hands the view
 * to ViewInterface so the caller can bind it.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 keeps PopupWindow's default animation; create applies any other value.
         */
        private int animationStyle = -1;
        /**
         * Also decides focus in create, so one flag controls both outside taps and key events.
         */
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be called before create; there is no default layout.
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popup = new CommonPopupWindow(context);
            // Inflated with no parent, so the root's own layout size is not used; the window size
            // comes from the width and height set below.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popup.setContentView(view);
            popup.setWidth(width);
            popup.setHeight(height);
            if (animationStyle != -1) popup.setAnimationStyle(animationStyle);
            // A non-null background is what lets PopupWindow react to outside touches on older
            // Android versions; a transparent one leaves the layout's own look unchanged.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            // Focus follows outsideTouchable. A focusable popup takes key events such as Back, so
            // with true both a tap outside and Back close it; with false both go to the screen
            // below.
            popup.setFocusable(outsideTouchable);
            // Called last, after sizing, so the caller binds the views of the finished window. The
            // layout id lets one callback serve several layouts.
            if (listener != null) listener.getChildView(view, layoutResId);
            return popup;
        }
    }
}
