// Stand-in for ShareSDK (not served): the signed-in identity's fields.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Holds no access token or expiry, unlike ShareSDK's PlatformDb.
 */
public class PlatformDb {
    private final HashMap<String, Object> data;

    PlatformDb(HashMap<String, Object> data) {
        this.data = data;
    }

    public String get(String key) {
        Object v = data.get(key);
        return v == null ? null : v.toString();
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }
}
