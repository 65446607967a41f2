// Stand-in for banner 1.4 (not served): indicator style and gravity constants.
package com.youth.banner;

public class BannerConfig {
    public static final int NUM_INDICATOR = 2;
    public static final int RIGHT = 7;
}
