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
    private static final List<a> queue = new ArrayList<>();
    private static final AtomicBoolean running = new AtomicBoolean(false);

    private WeakReference<Context> context;
    private String name;
    private Object argument = null;
    private Callback callback;

    private a(JSONArray command) throws CommandException {
        try {
            this.name = command.getString(0);
            if (command.length() > 1) {
                this.argument = command.get(1);
            }
        } catch (JSONException e) {
            throw new CommandException(Application.iH(""));
        }
    }

    class CommandException extends Exception {
        private String message;
        CommandException(String message) {
            this.message = message;
        }
        @Override
        public String toString() {
            return Application.iH("") + message;
        }
    }

    private static TSGeofence buildGeofence(JSONObject params) throws TSGeofence.Exception, JSONException {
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

    private static void enqueue(JSONArray command) {
        try {
            queue.add(new a(command));
        } catch (CommandException e) {
            TSLog.logger.error(TSLog.error(e.toString()), e);
        }
    }

    public static void a(Context ctx, JSONArray commands) {
        synchronized (queue) {
            try {
                if (commands.get(0).getClass() == JSONArray.class) {
                    for (int i = 0, n = commands.length(); i < n; i++) {
                        enqueue(commands.getJSONArray(i));
                    }
                } else {
                    enqueue(commands);
                }
            } catch (JSONException e) {
                TSLog.logger.error(TSLog.error(Application.iH("") + e.getMessage()));
            }
        }
        if (running.compareAndSet(false, true)) {
            runNext(ctx);
        }
    }

    private static void runNext(final Context ctx) {
        synchronized (queue) {
            if (queue.isEmpty()) {
                running.set(false);
                return;
            }
            a command = queue.remove(0);
            command.execute(ctx, new Callback() {
                public void onSuccess() {
                    runNext(ctx);
                }
                public void onFailure(CommandException error) {
                    TSLog.logger.error(TSLog.error(error.toString() + Application.iH("")), error);
                    // Drain next command in queue.
                    runNext(ctx);
                }
            });
        }
    }

    private void execute(Context context, Callback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;
        BackgroundGeolocation.getThreadPool().execute(this);
    }

    public void run() {
        TSLog.logger.info(Application.iH("") + name + Application.iH("") + argument + Application.iH(""));
        try {
            if (name.equalsIgnoreCase(Application.iH(""))) {
                stop();
            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                start(1);

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                start(0);

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                changePace();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                setConfig();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                addGeofence();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                addGeofences();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                removeGeofence();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                removeGeofences();

            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                uploadLog();
            } else if (name.equalsIgnoreCase(Application.iH(""))) {
                destroyLog();
            } else {
                callback.onFailure(new CommandException(Application.iH("") + name));
            }
        } catch (CommandException e) {
            callback.onFailure(e);
        }
    }

    private void stop() throws CommandException {
        BackgroundGeolocation.getInstance(getContext()).stop(new TSCallback() {
            public void onSuccess() {
                callback.onSuccess();
            }

            public void onFailure(String error) {
                callback.onFailure(new CommandException(error));
            }
        });
    }

    private void start(int trackingMode) throws CommandException {
        Context context = getContext();
        TSConfig config = TSConfig.getInstance(context);
        boolean enabled  = config.getEnabled();
        boolean changeTrackingMode = (config.getTrackingMode() != trackingMode);
        config.setTrackingMode(trackingMode);

        TSLocationCallback locationCallback = new TSLocationCallback() {
            @Override
            public void onError(Integer error) {
                callback.onFailure(new CommandException(error.toString()));
            }

            @Override
            public void onLocation(TSLocation location) {
                callback.onSuccess();
            }
        };

        if (changeTrackingMode && enabled) {
            TrackingService.start(context, trackingMode, locationCallback);
        } else {
            TrackingService.start(context, locationCallback);
        }
    }

    private void changePace() throws CommandException {
        requireArgument(Boolean.class);

        Context context = getContext();

        BackgroundGeolocation bgGeo = BackgroundGeolocation.getInstance(context);
        TSConfig config           = TSConfig.getInstance(context);
        boolean isMoving          = (Boolean) argument;

        if (config.getIsMoving() != isMoving) {
            bgGeo.changePace(isMoving, new TSCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }
                @Override
                public void onFailure(String error) {
                    callback.onFailure(new CommandException(error));
                }
            });
        } else {
            callback.onSuccess();
        }
    }
    /**
     * Apply a full or partial config update
     */
    private void setConfig() throws CommandException {
        requireArgument(JSONObject.class);

        TSConfig config = TSConfig.getInstance(getContext());
        config.updateWithJSONObject((JSONObject) argument);

        callback.onSuccess();
    }

    /**
     * Add a geofence
     */
    private void addGeofence() throws CommandException {
        requireArgument(JSONObject.class);

        try {
            BackgroundGeolocation.getInstance(getContext()).addGeofence(buildGeofence((JSONObject) argument));
            callback.onSuccess();
        } catch (JSONException | TSGeofence.Exception e) {
            callback.onFailure(new CommandException(e.getMessage()));
        }
    }

    /**
     * Add multiple geofences
     */
    private void addGeofences() throws CommandException {
        requireArgument(JSONArray.class);

        JSONArray data = (JSONArray) argument;
        List<TSGeofence> lst = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                lst.add(buildGeofence(data.getJSONObject(i)));
            } catch (JSONException | TSGeofence.Exception e) {
                callback.onFailure(new CommandException(e.getMessage()));
                return;
            }
        }

        BackgroundGeolocation.getInstance(getContext()).addGeofences(lst, new TSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
            @Override
            public void onFailure(String error) {
                callback.onFailure(new CommandException(error));
            }
        });
    }


    /**
     * Remove a geofence by identifier
     */
    private void removeGeofence() throws CommandException {
        requireArgument(String.class);

        String identifier = String.valueOf(argument);
        BackgroundGeolocation.getInstance(getContext()).removeGeofence(identifier, new TSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
            @Override
            public void onFailure(String error) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Remove geofences by identifiers
     */
    private void removeGeofences() throws CommandException {
        if (argument == null) {
            argument = new JSONArray();
        }
        requireArgument(JSONArray.class);

        List<String> identifiers = new ArrayList<>();

        try {
            JSONArray data = (JSONArray) argument;

            int count = data.length();
            for (int i=0;i<count;i++) {
                identifiers.add(data.get(i).toString());
            }
        } catch (JSONException e) {
            throw new CommandException(e.getMessage());
        }

        BackgroundGeolocation.getInstance(getContext()).removeGeofences(identifiers, new TSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
            @Override
            public void onFailure(String error) {
                callback.onSuccess();
            }
        });
    }

    private void destroyLog() throws CommandException {
        BackgroundGeolocation.getInstance(getContext()).destroyLog(new TSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
            @Override
            public void onFailure(String error) {
                callback.onFailure(new CommandException(error));
            }
        });
    }

    private void uploadLog() throws CommandException {
        requireArgument(String.class);

        String url = String.valueOf(argument);
        TSLog.uploadLog(getContext(), url, SQLQuery.create(), new TSCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
            @Override
            public void onFailure(String error) {
                callback.onFailure(new CommandException(error));
            }
        });
    }

    private void requireArgument(Class klass) throws CommandException {
        if (argument == null) {
            throw new CommandException(name + Application.iH("") + klass + Application.iH(""));
        } else if (argument.getClass() != klass) {
            throw new CommandException(name + Application.iH("") + klass + Application.iH("") + argument.getClass().toString());
        }
    }

    private Context getContext() throws CommandException {
        Context context = this.context.get();
        if (context == null) {
            throw new CommandException(Application.iH(""));
        }
        return context;
    }

    /**
     * Receives the outcome of a command.
     */
    interface Callback {
        void onSuccess();
        void onFailure(CommandException error);
    }
}
