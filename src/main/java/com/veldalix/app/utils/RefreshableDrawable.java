package com.veldalix.app.utils;

import android.graphics.drawable.Drawable;

/**
 * 表示一种可刷新的Drawable
 */
public interface RefreshableDrawable {

    /**
     * 是否可刷新
     *
     * @return true可刷新
     */
    public boolean canRefresh();

    /**
     * 刷新间隔时间
     *
     * @return 间隔时间
     */
    public int getInterval();

    /**
     * 增加通知接收者
     *
     * @param who 接收者
     */
    public void addCallback(Drawable.Callback who);

    /**
     * 移除通知接收者
     *
     * @param who 接收者
     */
    public void removeCallback(Drawable.Callback who);
}
