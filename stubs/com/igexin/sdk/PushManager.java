// Stand-in for Getui push SDK (not served): no push server here; a client id is made once per device and kept, and
// messages arrive only through sendLocalMessage, this stand-in's own entry point.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_standin";
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<?> userService) {
        GTServiceManager.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        if (isPushOn(context)) deliver(context, GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    public String getClientid(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", id).apply();
        }
        return id;
    }

    /** Stand-in entry point: hands a pass-through payload to the registered intent service. False if push is off or none is registered. */
    public boolean sendLocalMessage(Context context, byte[] payload) {
        if (!isPushOn(context)) return false;
        return deliver(context, GTIntentService.EXTRA_PAYLOAD, payload);
    }

    private boolean isPushOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    private boolean deliver(Context context, String key, Object value) {
        if (intentService == null) return false;
        Intent intent = new Intent(context, intentService);
        if (value instanceof byte[]) intent.putExtra(key, (byte[]) value);
        else intent.putExtra(key, (String) value);
        return context.startService(intent) != null;
    }
}
