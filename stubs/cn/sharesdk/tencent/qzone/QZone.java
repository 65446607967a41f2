// Stand-in for ShareSDK (not served): platform name constant.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
