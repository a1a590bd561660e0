package com.dorbefen.locationmanager.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.dorbefen.locationmanager.adapter.TSConfig;
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback;
import com.dorbefen.locationmanager.location.TSLocation;
import com.dorbefen.locationmanager.logger.TSLog;

/**
 * Tracks the device's location with LocationManager's GPS provider.
 * Tracking mode 1 tracks locations; mode 0 (geofences only) keeps no updates after the first fix.
 */
public class TrackingService {
    public static final int ERROR_PERMISSION_DENIED = 1;
    public static final int ERROR_PROVIDER_DISABLED = 2;

    private static LocationListener listener;

    /**
     * Starts tracking in the stored tracking mode.
     */
    public static void start(Context context, TSLocationCallback callback) {
        start(context, TSConfig.getInstance(context).getTrackingMode(), callback);
    }

    /**
     * Starts tracking in the given mode, in place of any tracker running.
     */
    public static synchronized void start(Context context, int trackingMode, TSLocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(ERROR_PERMISSION_DENIED);
            return;
        }
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onError(ERROR_PROVIDER_DISABLED);
            return;
        }
        stop(context);
        TSConfig config = TSConfig.getInstance(context);
        config.setTrackingMode(trackingMode);
        config.setEnabled(true);
        listener = new LocationListener() {
            private boolean first = true;

            @Override
            public void onLocationChanged(Location location) {
                if (!first) {
                    TSLog.logger.info("location " + new TSLocation(location));
                    return;
                }
                first = false;
                if (trackingMode == 0) {
                    stop(context);
                }
                callback.onLocation(new TSLocation(location));
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
    }

    /**
     * Turns location updates off and forgets the tracker.
     */
    public static synchronized void stop(Context context) {
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
            listener = null;
        }
    }
}
