// Stand-in for Getui push SDK (not served): holds the application context given to PushManager.initialize.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
