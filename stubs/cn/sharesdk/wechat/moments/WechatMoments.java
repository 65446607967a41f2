// Stand-in for ShareSDK (not served): platform name constant.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
