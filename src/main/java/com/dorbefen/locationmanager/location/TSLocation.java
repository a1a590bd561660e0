package com.dorbefen.locationmanager.location;

import android.location.Location;

/**
 * A location fix.
 */
public class TSLocation {
    private final Location location;

    public TSLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location.getLatitude() + "," + location.getLongitude();
    }
}
