// Stand-in for ShareSDK (not served): platform name constant.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
