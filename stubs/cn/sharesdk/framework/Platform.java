// Stand-in for ShareSDK (not served): no third-party sign-in here; showUser reports a local identity made once per
// device (a random id per platform, kept in SharedPreferences).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK it chooses between signing in through the platform's app and a web
     * page.
     */
    public void SSOSetting(boolean disable) {
    }

    /** True if the platform's own app is installed. */
    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm"
                : name.equals("SinaWeibo") ? "com.sina.weibo" : "com.tencent.mobileqq";
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return prefs().getBoolean(name + ".auth", false);
    }

    public void removeAccount(boolean removeCookie) {
        prefs().edit().putBoolean(name + ".auth", false).apply();
        db = null;
    }

    /**
     * Unlike ShareSDK, nothing is fetched from the platform: onComplete is called at once on the
     * calling thread, and onError or onCancel never.
     */
    public void showUser(String account) {
        SharedPreferences sp = prefs();
        String id = sp.getString(name + ".id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(name + ".id", id).apply();
        }
        sp.edit().putBoolean(name + ".auth", true).apply();
        HashMap<String, Object> res = new HashMap<>();
        res.put("userID", id);
        res.put("unionid", id);
        res.put("nickname", name + "_" + id.substring(0, 6));
        res.put("icon", "");
        res.put("gender", "");
        db = new PlatformDb(res);
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public PlatformDb getDb() {
        if (db == null) db = new PlatformDb(new HashMap<String, Object>());
        return db;
    }

    private static SharedPreferences prefs() {
        return MobSDK.getContext().getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
    }
}
