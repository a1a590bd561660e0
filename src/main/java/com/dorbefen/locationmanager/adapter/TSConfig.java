package com.dorbefen.locationmanager.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's location config, kept in SharedPreferences so that it survives a restart.
 */
public class TSConfig {
    private static final String KEY = "config";
    private static TSConfig instance;

    private final Context context;
    private final SharedPreferences prefs;

    private TSConfig(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("TSConfig", Context.MODE_PRIVATE);
    }

    public static synchronized TSConfig getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TSConfig(app);
        }
        return instance;
    }

    private JSONObject load() {
        try {
            return new JSONObject(prefs.getString(KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Merges the given keys into the stored config.
     */
    public synchronized void updateWithJSONObject(JSONObject changes) {
        JSONObject data = load();
        try {
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, changes.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        prefs.edit().putString(KEY, data.toString()).apply();
    }

    private void set(String key, Object value) {
        updateWithJSONObject(new JSONObject(Collections.singletonMap(key, value)));
    }

    public boolean getEnabled() {
        return load().optBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        set("enabled", enabled);
    }

    public int getTrackingMode() {
        return load().optInt("trackingMode", 1);
    }

    public void setTrackingMode(int trackingMode) {
        set("trackingMode", trackingMode);
    }

    public boolean getIsMoving() {
        return load().optBoolean("isMoving", false);
    }

    public void setIsMoving(boolean isMoving) {
        set("isMoving", isMoving);
    }
}
