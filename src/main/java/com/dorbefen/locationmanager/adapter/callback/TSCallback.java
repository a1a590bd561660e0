package com.dorbefen.locationmanager.adapter.callback;

/**
 * Receives the outcome of an operation.
 */
public interface TSCallback {
    void onSuccess();
    void onFailure(String error);
}
