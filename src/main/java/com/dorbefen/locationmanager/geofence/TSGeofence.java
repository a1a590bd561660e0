package com.dorbefen.locationmanager.geofence;

import org.json.JSONObject;

/**
 * A circular geofence, built and checked by its Builder.
 */
public class TSGeofence {
    private String identifier;
    private Double latitude;
    private Double longitude;
    private float radius;
    private Boolean notifyOnEntry;
    private Boolean notifyOnExit;
    private Boolean notifyOnDwell;
    private Integer loiteringDelay;
    private JSONObject extras;

    public String getIdentifier() {
        return identifier;
    }

    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }
    }

    public static class Builder {
        private final TSGeofence geofence = new TSGeofence();

        public Builder setIdentifier(String identifier) {
            geofence.identifier = identifier;
            return this;
        }

        public Builder setLatitude(double latitude) {
            geofence.latitude = latitude;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            geofence.longitude = longitude;
            return this;
        }

        public Builder setRadius(float radius) {
            geofence.radius = radius;
            return this;
        }

        public Builder setNotifyOnEntry(Boolean notifyOnEntry) {
            geofence.notifyOnEntry = notifyOnEntry;
            return this;
        }

        public Builder setNotifyOnExit(Boolean notifyOnExit) {
            geofence.notifyOnExit = notifyOnExit;
            return this;
        }

        public Builder setNotifyOnDwell(Boolean notifyOnDwell) {
            geofence.notifyOnDwell = notifyOnDwell;
            return this;
        }

        public Builder setLoiteringDelay(Integer loiteringDelay) {
            geofence.loiteringDelay = loiteringDelay;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            geofence.extras = extras;
            return this;
        }

        /**
         * Refuses a geofence without identifier, latitude or longitude, or with a radius not above 0.
         */
        public TSGeofence build() throws Exception {
            if (geofence.identifier == null || geofence.identifier.isEmpty()) {
                throw new Exception("geofence needs an identifier");
            }
            if (geofence.latitude == null || geofence.longitude == null) {
                throw new Exception("geofence " + geofence.identifier + " needs a latitude and a longitude");
            }
            if (!(geofence.radius > 0)) {
                throw new Exception("geofence " + geofence.identifier + " needs a radius above 0");
            }
            return geofence;
        }
    }
}
