/*
 * Checks the drive's speed-camera lookup end to end under Robolectric. A one-row SQLite camera
 * dictionary is written to a temporary folder, and a user with a default vehicle is logged in and
 * bound to a Bluetooth box. A DrivingCamera built on a LocalRoute of that box is then fed GPS
 * fixes. Its listener records found cameras and spoken messages into synchronized lists, which the
 * test thread polls with short sleeps. Each test starts the camera before sending fixes and stops
 * it before asserting.
 */
package com.prirevan.gooddriver.module.driving.route;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.CameraHandler;
import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.camera.model.CameraType;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBluetooth;
import com.prirevan.gooddriver.obd.model.VehicleParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A speed-camera warning while driving: the drive's camera worker looks the position up in the
 * downloaded camera dictionary and reports the camera ahead with its spoken warning.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingCameraTest {

    /**
     * Each test gets a fresh folder that is removed afterwards, so dictionary files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One speed camera facing north at (30.2530, 120.1500), kept as the dictionary keeps it. */
    private File dictionary() throws Exception {
        File file = folder.newFile("camera.db");
        // newFile creates an empty file; deleting it leaves just the name for openOrCreateDatabase
        // to build a real database at.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE DICT_CAMERA (DC_ID INTEGER, DC_TYPE INTEGER, DC_ANGLE INTEGER, DC_SPEEDLIMIT INTEGER,"
                + " DC_LNG INTEGER, DC_LAT INTEGER, DC_INDEX_LNG INTEGER, DC_INDEX_LAT INTEGER)");
        // Stored coordinates are the camera's position plus fixed offsets, scaled by a million and
        // truncated to int, so the lookup must undo the same shift to place the camera at 30.2530,
        // 120.1500.
        int lngE6 = (int) ((120.1500 + 0.0085) * 1E6), latE6 = (int) ((30.2530 + 0.008) * 1E6);
        // The index columns are the scaled values divided by 10000: latitude 30.261 becomes
        // 30261000, giving 3026, and longitude about 120158500 gives 12015. Angle 0 faces north
        // and 60 is the limit.
        db.execSQL("INSERT INTO DICT_CAMERA VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, CameraType.speed_limit, 0, 60, lngE6, latE6, lngE6 / 10000, latE6 / 10000});
        db.close();
        return file;
    }

    /** Logs in user 31 with vehicle 7 and gives that vehicle's box. */
    private static DeviceConnect loggedInDevice() {
        Application app = RuntimeEnvironment.getApplication();
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setUV_DEFAULT(1);
        USER user = new USER();
        user.setU_ID(31);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        // Logging in through UserControler makes user 31 with default vehicle 7 the current user
        // for the code under test.
        UserControler.loginOrLogout(user);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Robolectric's default adapter yields a remote device for the fixed address; no
        // connection is opened here.
        DeviceConnect device = new DeviceConnectBluetooth(app, bluetooth, bluetooth.getRemoteDevice("00:1D:A5:00:0B:D2"), "1234", 0);
        VehicleParams params = new VehicleParams();
        params.setUvId(7);
        // The params carry uvId 7, matching the logged-in default vehicle.
        device.setVehicleParams(params);
        return device;
    }

    /** Starts the camera search on the dictionary, keeping the cameras it finds and the words it speaks. */
    private DrivingCamera startCamera(LocalRoute route, final List<CameraData> found, final List<String> spoken) throws Exception {
        // Each call writes the dictionary under the same name, so a second call in one test fails
        // because newFile rejects an existing file.
        DrivingCamera camera = new DrivingCamera(route, dictionary());
        // Only new cameras and spoken messages are recorded; the update, close and pass callbacks
        // are left empty.
        camera.setCameraListener(new CameraHandler.CameraListener() {
            @Override
            public void onNewCameraData(CameraData data) {
                found.add(data);
            }

            @Override
            public void onCameraUpdate(int type, int distance, int speedLimit) {
            }

            @Override
            public void onCloseToCamera(CameraData data) {
            }

            @Override
            public void onPassCamera(CameraData data) {
            }

            @Override
            public void onVoiceCameraData(int type, String message) {
                spoken.add(message);
            }
        });
        // The camera must be started before onLocationChanged so a fix has something running to
        // handle it.
        camera.start();
        return camera;
    }

    @Test
    public void theCameraAheadIsWarnedOf() throws Exception {
        DeviceConnect device = loggedInDevice();

        // Synchronized because the callbacks may run off the test thread while this thread polls
        // the lists.
        final List<CameraData> found = Collections.synchronizedList(new ArrayList<CameraData>());
        final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
        DrivingCamera camera = startCamera(new LocalRoute(device), found, spoken);

        LocationData fix = new LocationData();
        fix.setLat(30.2500);
        fix.setLng(120.1500);
        fix.setSpeed(50);
        // Bearing 1 heads almost due north, towards the north-facing camera.
        fix.setBearing(1);
        fix.setTime(System.currentTimeMillis());
        camera.onLocationChanged(fix);
        // Polls every 20 ms, at most 100 times (about 2 s), and stops at the first spoken warning.
        for (int i = 0; i < 100 && spoken.isEmpty(); i++) Thread.sleep(20);
        camera.stop();

        assertEquals(1, found.size());
        assertEquals(60, found.get(0).getSpeedLimit());
        // From latitude 30.2500 to 30.2530 is 0.003 degrees, about 333 m at roughly 111 km per
        // degree; 20 m of slack is allowed.
        assertTrue(String.valueOf(found.get(0).getDistance()), Math.abs(found.get(0).getDistance() - 333) < 20);
        assertEquals(1, spoken.size());
        assertTrue(spoken.get(0), spoken.get(0).contains("60"));
    }

    @Test
    public void aSpeedingApproachIsWarnedOfAgainCloseToTheCamera() throws Exception {
        LocalRoute route = new LocalRoute(loggedInDevice());
        // the car's own speedometer reads 75 km/h (shown a little higher), over the camera's 60
        route.getLocalRouteObd().setValue(269, 75);

        final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
        DrivingCamera camera = startCamera(route, new ArrayList<CameraData>(), spoken);

        // first seen 333 m ahead, then 111 m ahead
        for (double lat : new double[]{30.2500, 30.2520}) {
            // The count taken before each fix lets the wait below end only on a message caused by
            // this fix.
            int heard = spoken.size();
            LocationData fix = new LocationData();
            fix.setLat(lat);
            fix.setLng(120.1500);
            fix.setSpeed(75);
            fix.setBearing(1);
            fix.setTime(System.currentTimeMillis());
            camera.onLocationChanged(fix);
            // Waits up to about 2 s for one new message.
            for (int i = 0; i < 100 && spoken.size() == heard; i++) Thread.sleep(20);
        }
        camera.stop();

        // The first fix gives the ordinary warning at 333 m. The second, 0.001 degrees or about
        // 111 m away while over the limit, adds one more, for two messages in all.
        assertEquals(spoken.toString(), 2, spoken.size());
        // The second message is the speeding form: it opens with the current-speed words and ends
        // asking the driver to slow down.
        assertTrue(spoken.get(1), spoken.get(1).startsWith("当前车速") && spoken.get(1).endsWith("请减速"));
    }
}
