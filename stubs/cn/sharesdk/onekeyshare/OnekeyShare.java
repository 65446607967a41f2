// Stand-in for ShareSDK OnekeyShare (not served): no share targets here; show() writes the share to the log and
// reports it complete to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.mob.MobSDK;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageData;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK, no share panel opens and nothing is sent: any set callback always gets
     * onComplete at once on the calling thread, even with no platform set, and never gets onError
     * or onCancel.
     */
    public void show(Context context) {
        if (MobSDK.getContext() == null) MobSDK.init(context);
        String image = imageUrl != null ? imageUrl : imagePath != null ? imagePath
                : imageData != null ? "bitmap " + imageData.getWidth() + "x" + imageData.getHeight() : null;
        Log.i("OnekeyShare", "share to " + platform + ": title=" + title + " text=" + text + " url=" + url
                + " titleUrl=" + titleUrl + " siteUrl=" + siteUrl + " image=" + image);
        if (callback != null) callback.onComplete(ShareSDK.getPlatform(platform), Platform.SHARE, new HashMap<String, Object>());
    }
}
