package com.dorbefen.locationmanager.adapter.callback;

import com.dorbefen.locationmanager.location.TSLocation;

/**
 * Receives a location fix, or the code of the error that prevented one.
 */
public interface TSLocationCallback {
    void onLocation(TSLocation location);
    void onError(Integer error);
}
