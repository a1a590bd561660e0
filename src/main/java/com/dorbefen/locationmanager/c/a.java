package com.dorbefen.locationmanager.c;

import android.content.Context;

import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.TSConfig;
import com.dorbefen.locationmanager.adapter.callback.TSCallback;
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback;
import com.dorbefen.locationmanager.data.SQLQuery;
import com.dorbefen.locationmanager.geofence.TSGeofence;
import com.dorbefen.locationmanager.location.TSLocation;
import com.dorbefen.locationmanager.logger.TSLog;
import com.dorbefen.locationmanager.service.TrackingService;
import com.dorbefen.tslocationmanager.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues commands given as JSON arrays and executes them asynchronously, one after another.
 */
public class a implements Runnable {
    public static final String a_3 = Application.iH("");
    private static final String b = Application.iH("");
    private static final List<a> c = new ArrayList<>();
    private static final AtomicBoolean d = new AtomicBoolean(false);

    private WeakReference<Context> e;
    private String f;
    private Object g = null;
    private a_2 h;

    private a(JSONArray command) throws b {
        try {
            this.f = command.getString(0);
            if (command.length() > 1) {
                this.g = command.get(1);
            }
        } catch (JSONException e) {
            throw new b(Application.iH(""));
        }
    }

    class b extends Exception {
        private String b;
        b(String message) {
            this.b = message;
        }
        @Override
        public String toString() {
            return Application.iH("") + b;
        }
    }

    private static TSGeofence a(JSONObject params) throws TSGeofence.Exception, JSONException {
        TSGeofence.Builder builder = new TSGeofence.Builder();

        if (params.has(Application.iH("")))              { builder.setIdentifier(params.getString(Application.iH(""))); }
        if (params.has(Application.iH("")))           { builder.setLatitude(params.getDouble(Application.iH(""))); }
        if (params.has(Application.iH("")))           { builder.setLongitude(params.getDouble(Application.iH(""))); }
        if (params.has(Application.iH("")))                { builder.setRadius((float) params.getDouble(Application.iH(""))); }
        if (params.has(Application.iH("")))        { builder.setNotifyOnEntry((Boolean) params.get(Application.iH(""))); }
        if (params.has(Application.iH("")))         { builder.setNotifyOnExit((Boolean) params.get(Application.iH(""))); }
        if (params.has(Application.iH("")))         { builder.setNotifyOnDwell((Boolean) params.get(Application.iH(""))); }
        if (params.has(Application.iH("")))       { builder.setLoiteringDelay((Integer) params.get(Application.iH(""))); }
        if (params.has(Application.iH("")))                { builder.setExtras(params.getJSONObject(Application.iH(""))); }

        return builder.build();
    }

    private static void a(JSONArray command) {
        try {
            c.add(new a(command));
        } catch (b e) {
            TSLog.logger.error(TSLog.error(e.toString()), e);
        }
    }

    public static void a(Context ctx, JSONArray commands) {
        synchronized (c) {
            try {
                if (commands.get(0).getClass() == JSONArray.class) {
                    for (int i = 0, n = commands.length(); i < n; i++) {
                        a(commands.getJSONArray(i));
                    }
                } else {
                    a(commands);
                }
            } catch (JSONException e) {
                TSLog.logger.error(TSLog.error(Application.iH("") + e.getMessage()));
            }
        }
        if (d.compareAndSet(false, true)) {
            b(ctx);
        }
    }

    private static void b(final Context ctx) {
        synchronized (c) {
            if (c.isEmpty()) {
                d.set(false);
                return;
            }
            a command = c.remove(0);
            command.a(ctx, new a_2() {
                public void a() {
                    b(ctx);
                }
                public void a(b error) {
                    TSLog.logger.error(TSLog.error(error.toString() + Application.iH("")), error);
                    // Drain next command in queue.
                    b(ctx);
                }
            });
        }
    }

    private void a(Context context, a_2 callback) {
        this.e = new WeakReference<>(context);
        this.h = callback;
        BackgroundGeolocation.getThreadPool().execute(this);
    }

    public void run() {
        TSLog.logger.info(Application.iH("") + f + Application.iH("") + g + Application.iH(""));
        try {
            if (f.equalsIgnoreCase(Application.iH(""))) {
                a();
            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                a(1);

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                a(0);

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                b();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                c();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                d();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                e();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                f();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                g();

            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                i();
            } else if (f.equalsIgnoreCase(Application.iH(""))) {
                h();
            } else {
                h.a(new b(Application.iH("") + f));
            }
        } catch (b e) {
            h.a(e);
        }
    }

    private void a() throws b {
        BackgroundGeolocation.getInstance(j()).stop(new TSCallback() {
            public void onSuccess() {
                h.a();
            }

            public void onFailure(String error) {
                h.a(new b(error));
            }
        });
    }

    private void a(int trackingMode) throws b {
        Context context = j();
        TSConfig config = TSConfig.getInstance(context);
        boolean enabled  = config.getEnabled();
        boolean changeTrackingMode = (config.getTrackingMode() != trackingMode);
        config.setTrackingMode(trackingMode);

        TSLocationCallback locationCallback = new TSLocationCallback() {
            @Override
            public void onError(Integer error) {
                h.a(new b(error.toString()));
            }

            @Override
            public void onLocation(TSLocation location) {
                h.a();
            }
        };

        if (changeTrackingMode && enabled) {
            TrackingService.start(context, trackingMode, locationCallback);
        } else {
            TrackingService.start(context, locationCallback);
        }
    }

    private void b() throws b {
        a(Boolean.class);

        Context context = j();

        BackgroundGeolocation bgGeo = BackgroundGeolocation.getInstance(context);
        TSConfig config           = TSConfig.getInstance(context);
        boolean isMoving          = (Boolean) g;

        if (config.getIsMoving() != isMoving) {
            bgGeo.changePace(isMoving, new TSCallback() {
                @Override
                public void onSuccess() {
                    h.a();
                }
                @Override
                public void onFailure(String error) {
                    h.a(new b(error));
                }
            });
        } else {
            h.a();
        }
    }
    /**
     * Apply a full or partial config update
     */
    private void c() throws b {
        a(JSONObject.class);

        TSConfig config = TSConfig.getInstance(j());
        config.updateWithJSONObject((JSONObject) g);

        h.a();
    }

    /**
     * Add a geofence
     */
    private void d() throws b {
        a(JSONObject.class);

        try {
            BackgroundGeolocation.getInstance(j()).addGeofence(a((JSONObject) g));
            h.a();
        } catch (JSONException | TSGeofence.Exception e) {
            h.a(new b(e.getMessage()));
        }
    }

    /**
     * Add multiple geofences
     */
    private void e() throws b {
        a(JSONArray.class);

        JSONArray data = (JSONArray) g;
        List<TSGeofence> lst = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                lst.add(a(data.getJSONObject(i)));
            } catch (JSONException | TSGeofence.Exception e) {
                h.a(new b(e.getMessage()));
                return;
            }
        }

        BackgroundGeolocation.getInstance(j()).addGeofences(lst, new TSCallback() {
            @Override
            public void onSuccess() {
                h.a();
            }
            @Override
            public void onFailure(String error) {
                h.a(new b(error));
            }
        });
    }


    /**
     * Remove a geofence by identifier
     */
    private void f() throws b {
        a(String.class);

        Context context = j();
        String identifier = String.valueOf(g);
        BackgroundGeolocation.getInstance(context).removeGeofence(identifier, new TSCallback() {
            @Override
            public void onSuccess() {
                h.a();
            }
            @Override
            public void onFailure(String error) {
                h.a();
            }
        });
    }

    /**
     * Remove geofences by identifiers
     */
    private void g() throws b {
        if (g == null) {
            g = new JSONArray();
        }
        a(JSONArray.class);

        List<String> identifiers = new ArrayList<>();

        try {
            JSONArray data = (JSONArray) g;

            int count = data.length();
            for (int i=0;i<count;i++) {
                identifiers.add(data.get(i).toString());
            }
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }

        BackgroundGeolocation.getInstance(j()).removeGeofences(identifiers, new TSCallback() {
            @Override
            public void onSuccess() {
                h.a();
            }
            @Override
            public void onFailure(String error) {
                h.a();
            }
        });
    }

    private void h() throws b {
        BackgroundGeolocation.getInstance(j()).destroyLog(new TSCallback() {
            @Override
            public void onSuccess() {
                h.a();
            }
            @Override
            public void onFailure(String error) {
                h.a(new b(error));
            }
        });
    }

    private void i() throws b {
        a(String.class);

        String url = String.valueOf(g);
        SQLQuery query = SQLQuery.create();
        TSLog.uploadLog(j(), url, query, new TSCallback() {
            @Override
            public void onSuccess() {
                h.a();
            }
            @Override
            public void onFailure(String error) {
                h.a(new b(error));
            }
        });
    }

    private void a(Class klass) throws b {
        if (g == null) {
            throw new b(f + Application.iH("") + klass + Application.iH(""));
        } else if (g.getClass() != klass) {
            throw new b(f + Application.iH("") + klass + Application.iH("") + g.getClass().toString());
        }
    }

    private Context j() throws b {
        Context context = e.get();
        if (context == null) {
            throw new b(Application.iH(""));
        }
        return context;
    }

    /**
     * Receives the outcome of a command.
     */
    interface a_2 {
        void a();
        void a(b error);
    }
}
