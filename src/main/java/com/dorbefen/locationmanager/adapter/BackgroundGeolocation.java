package com.dorbefen.locationmanager.adapter;

import android.content.Context;

import com.dorbefen.locationmanager.adapter.callback.TSCallback;
import com.dorbefen.locationmanager.geofence.TSGeofence;
import com.dorbefen.locationmanager.logger.TSLog;
import com.dorbefen.locationmanager.service.TrackingService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The location library's entry point: stops tracking, changes pace, holds the geofences and destroys the log.
 */
public class BackgroundGeolocation {
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();
    private static BackgroundGeolocation instance;

    private final Context context;
    private final Map<String, TSGeofence> geofences = new LinkedHashMap<>();

    private BackgroundGeolocation(Context context) {
        this.context = context;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static synchronized BackgroundGeolocation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new BackgroundGeolocation(app);
        }
        return instance;
    }

    public void stop(TSCallback callback) {
        TrackingService.stop(context);
        TSConfig.getInstance(context).setEnabled(false);
        callback.onSuccess();
    }

    public void changePace(boolean isMoving, TSCallback callback) {
        TSConfig.getInstance(context).setIsMoving(isMoving);
        callback.onSuccess();
    }

    public synchronized void addGeofence(TSGeofence geofence) {
        geofences.put(geofence.getIdentifier(), geofence);
    }

    public void addGeofences(List<TSGeofence> list, TSCallback callback) {
        for (TSGeofence geofence : list) {
            addGeofence(geofence);
        }
        callback.onSuccess();
    }

    public synchronized void removeGeofence(String identifier, TSCallback callback) {
        if (geofences.remove(identifier) == null) {
            callback.onFailure("no geofence " + identifier);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Removes the geofences with these identifiers; an empty list removes all.
     */
    public synchronized void removeGeofences(List<String> identifiers, TSCallback callback) {
        if (identifiers.isEmpty()) {
            geofences.clear();
        } else {
            geofences.keySet().removeAll(identifiers);
        }
        callback.onSuccess();
    }

    public void destroyLog(TSCallback callback) {
        TSLog.destroy();
        callback.onSuccess();
    }
}
