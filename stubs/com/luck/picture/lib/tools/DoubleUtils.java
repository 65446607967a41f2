// Stand-in for PictureSelector 2.x (not served): tells a second tap within 800 ms from a fresh one.
package com.luck.picture.lib.tools;

public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) return true;
        lastClickTime = time;
        return false;
    }
}
