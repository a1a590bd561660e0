package com.dorbefen.locationmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorbefen.locationmanager.adapter.BackgroundGeolocation;
import com.dorbefen.locationmanager.adapter.TSConfig;
import com.dorbefen.locationmanager.adapter.callback.TSCallback;
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback;
import com.dorbefen.locationmanager.c.a;
import com.dorbefen.locationmanager.data.SQLQuery;
import com.dorbefen.locationmanager.geofence.TSGeofence;
import com.dorbefen.locationmanager.location.TSLocation;
import com.dorbefen.locationmanager.logger.TSLog;
import com.dorbefen.locationmanager.service.TrackingService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationLibraryTest implements TSCallback, TSLocationCallback {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = app.getSystemService(LocationManager.class);
    private final List<Object> answers = new ArrayList<>();

    public void onSuccess() {
        answers.add("ok");
    }

    public void onFailure(String error) {
        answers.add("failed " + error);
    }

    public void onLocation(TSLocation location) {
        answers.add(location.getLocation().getLatitude());
    }

    public void onError(Integer error) {
        answers.add(error);
    }

    private void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int listeners() {
        return shadowOf(manager).getLocationUpdateListeners().size();
    }

    private List<String> errorLines() {
        return TSLog.read(SQLQuery.create()).stream().filter(line -> line.contains(" ERROR "))
                .map(line -> line.substring(line.indexOf(" ERROR ") + 7)).collect(Collectors.toList());
    }

    private void awaitErrorLines(int count) throws InterruptedException {
        for (int i = 0; i < 500 && errorLines().size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void queueRunsBatchInOrderDropsUnreadableLogsUnknownAndRunsAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackingService.start(app, this);
        TSLog.destroy();

        // The hidden command names stay "", so "" is the first branch: stop.
        a.a(app, new JSONArray("[[\"\"], [\"x\"], [], [\"y\"]]"));
        awaitErrorLines(3);
        assertEquals(Arrays.asList("[!] ", "[!] x", "[!] y"), errorLines());
        assertEquals(0, listeners());
        assertFalse(TSConfig.getInstance(app).getEnabled());

        a.a(app, new JSONArray("[\"z\"]"));
        awaitErrorLines(4);
        assertEquals("[!] z", errorLines().get(3));
    }

    @Test
    public void startAnswersFirstFixOrErrorCodeAndGeofencesOnlyKeepsNoUpdates() {
        TrackingService.start(app, this);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TrackingService.start(app, this);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        TrackingService.start(app, this);
        fix(1);
        fix(2);
        assertEquals(Arrays.asList(TrackingService.ERROR_PERMISSION_DENIED, TrackingService.ERROR_PROVIDER_DISABLED, 1.0), answers);
        assertTrue(TSConfig.getInstance(app).getEnabled());
        assertEquals(1, listeners());

        TrackingService.start(app, 0, this);
        fix(3);
        assertEquals(3.0, answers.get(3));
        assertEquals(0, TSConfig.getInstance(app).getTrackingMode());
        assertEquals(0, listeners());
    }

    @Test
    public void changePaceRecordsIt() {
        BackgroundGeolocation bgGeo = BackgroundGeolocation.getInstance(app);

        bgGeo.changePace(false, this);
        assertFalse(TSConfig.getInstance(app).getIsMoving());
        bgGeo.changePace(true, this);
        assertTrue(TSConfig.getInstance(app).getIsMoving());
        assertEquals(Arrays.asList("ok", "ok"), answers);
    }

    @Test
    public void setConfigMergesKeys() throws Exception {
        TSConfig.getInstance(app).updateWithJSONObject(new JSONObject("{\"trackingMode\": 0}"));
        TSConfig.getInstance(app).updateWithJSONObject(new JSONObject("{\"enabled\": true}"));
        assertEquals(0, TSConfig.getInstance(app).getTrackingMode());
        assertTrue(TSConfig.getInstance(app).getEnabled());
    }

    @Test
    public void geofencesAreCheckedAddedAndRemovedByIdentifier() throws Exception {
        for (TSGeofence.Builder bad : Arrays.asList(
                new TSGeofence.Builder().setLatitude(1).setLongitude(2.0).setRadius(100),
                new TSGeofence.Builder().setIdentifier("home").setLatitude(1).setLongitude(2.0))) {
            try {
                bad.build();
                fail();
            } catch (TSGeofence.Exception expected) {
            }
        }
        BackgroundGeolocation bgGeo = BackgroundGeolocation.getInstance(app);
        List<TSGeofence> geofences = new ArrayList<>();
        for (String id : Arrays.asList("home", "work")) {
            geofences.add(new TSGeofence.Builder().setIdentifier(id).setLatitude(1).setLongitude(2.0).setRadius(100).build());
        }
        bgGeo.addGeofences(geofences, this);
        bgGeo.removeGeofence("home", this);
        bgGeo.removeGeofence("home", this);
        bgGeo.removeGeofences(new ArrayList<>(), this);
        bgGeo.removeGeofence("work", this);
        assertEquals(Arrays.asList("ok", "ok", "failed no geofence home", "ok", "failed no geofence work"), answers);
    }

    @Test
    public void uploadPostsLogLinesAndDestroyLeavesNone() throws Exception {
        List<String> bodies = new ArrayList<>();
        int[] status = {200};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        try {
            TSLog.destroy();
            TSLog.logger.info("first");
            TSLog.logger.error("second");
            TSLog.uploadLog(app, url, SQLQuery.create(), this);
            BackgroundGeolocation.getInstance(app).destroyLog(this);
            TSLog.uploadLog(app, url, SQLQuery.create(), this);
            status[0] = 500;
            TSLog.uploadLog(app, url, SQLQuery.create(), this);
        } finally {
            server.stop(0);
        }
        assertTrue(bodies.get(0).matches("\\S+ \\S+ INFO first\n\\S+ \\S+ ERROR second"));
        assertEquals("", bodies.get(1));
        assertEquals(Arrays.asList("ok", "ok", "ok", "failed 500"), answers);
    }
}
