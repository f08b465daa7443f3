/*
 * Robolectric tests for WmGps. WmGps takes fixes either by replaying NMEA lines from gps1.txt in a
 * given folder, or from the platform location service. It posts a NOTIFY_MSG_TYPE message to every
 * registered Handler when a fix arrives. The tests check the parsed position, altitude, speed,
 * direction and local time, and that quit stops both sources. Status is static, so setUp resets it
 * to LOSE and tearDown quits before unregistering.
 */
package com.RenveNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WmGpsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Notes at send time (on the sender's thread) whether a fix was held, and counts deliveries. */
    static class Recorder extends Handler {
        /**
         * Read on the sending thread, so each entry shows whether WmGps already held a fix when it
         * sent.
         */
        final List<Boolean> localedAtSend = new CopyOnWriteArrayList<>();
        int handled;
        Recorder() { super(Looper.getMainLooper()); }
        /**
         * Every send and post on a Handler passes through sendMessageAtTime, so no notice goes
         * unrecorded.
         */
        @Override public boolean sendMessageAtTime(Message m, long t) {
            localedAtSend.add(WmGps.isLocaled());
            return super.sendMessageAtTime(m, t);
        }
        @Override public void handleMessage(Message m) {
            // Only notices are counted, not other messages.
            if (m.what == WmGps.NOTIFY_MSG_TYPE) handled++;
        }
    }

    /**
     * GpsStatus calls as the platform answers them for an app that targets Q (the manifest's 29):
     * Robolectric's location manager throws UnsupportedOperationException for every target. Like
     * the platform, and unlike Robolectric, it refuses updates without the location permission.
     */
    @Implements(LocationManager.class)
    public static class PreRGpsStatus extends ShadowLocationManager {
        @Implementation protected boolean addGpsStatusListener(GpsStatus.Listener l) { return true; }
        @Implementation protected void removeGpsStatusListener(GpsStatus.Listener l) {}
        @Implementation protected void requestLocationUpdates(String provider, long time, float distance, LocationListener l) {
            // Throws like the platform does when fine-location permission is missing.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) throw new SecurityException("no location permission");
            super.requestLocationUpdates(provider, time, distance, l);
        }
    }

    private final Recorder rec = new Recorder();

    @Before
    public void setUp() {
        // Status is static, so each test starts with no fix.
        WmGps.setStatus(WmGps.Status.LOSE);
        WmGps.registerNotify(rec);
    }

    @After
    public void tearDown() {
        WmGps.quit();
        WmGps.unregisterNotify(rec);
    }

    @Test
    public void replayFileGivesFixes() throws Exception {
        // a GGA (not RMC: altitude only, no notice), an empty line, then an RMC fix
        Files.write(new File(tmp.getRoot(), "gps1.txt").toPath(), List.of(
            "$GPGGA,020536.00,4834.5153,S,00707.1621,W,1,08,0.9,123.4,M,46.9,M,,*47",
            "",
            "$GPRMC,020536.700,A,4834.5153,S,00707.1621,W,54.00,90.00,260416,,,A*6A"));
        // The folder holds gps1.txt, so the fixes come from the replay.
        assertTrue(WmGps.init(app, tmp.getRoot() + "/", 5));
        assertTrue(WmGps.isRunning());
        // Polls for up to 2 seconds, draining the main looper so that posted notices are handled.
        for (int i = 0; i < 200 && rec.handled == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(rec.localedAtSend.get(0)); // the first notice came with the RMC fix, none for the GGA
        // The GGA altitude of 123.4 is cut to 123.
        assertEquals(123, WmGps.getSealevel());
        // 48 + 34.5153 / 60 = 48.575255 degrees, times 100000 and cut gives 4857525, negative for
        // south. The longitude is 7 + 7.1621 / 60 = 7.119368, giving -711936 for west.
        assertEquals(-4857525, WmGps.getLat());
        assertEquals(-711936, WmGps.getLon());
        assertEquals(109, WmGps.getSpeed()); // 54 knots * 1.932 = 104, plus the speed mode above 40
        // A course of 90 gives 2. The other test's bearing of 180 gives 4.
        assertEquals(2, WmGps.getDirection());
        assertEquals("2016-04-26 10:05:36", WmGps.getTime().toString()); // UTC + 8 h
        WmGps.quit();
        assertFalse(WmGps.isRunning());
    }

    @Test
    @Config(shadows = PreRGpsStatus.class)
    public void locationServiceGivesFixes() {
        assertFalse(WmGps.init(app, tmp.getRoot() + "/", 3)); // refused: no location permission yet
        assertFalse(WmGps.isRunning());
        // With the permission granted, the same init call now succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(WmGps.init(app, tmp.getRoot() + "/", 3)); // no replay file there
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.5);
        l.setLongitude(114.25);
        l.setSpeed(10f);
        l.setBearing(180f);
        // The same instant as the RMC fix above, so the expected local time is the same.
        l.setTime(1461636336000L);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Delivered to the listener WmGps registered during init.
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rec.handled);
        assertTrue(WmGps.isLocaled());
        // 22.5 degrees times 100000.
        assertEquals(2250000, WmGps.getLat());
        assertEquals(11425000, WmGps.getLon());
        assertEquals(39, WmGps.getSpeed()); // 10 m/s = 36 km/h, plus the speed mode
        // A bearing of 180 gives 4.
        assertEquals(4, WmGps.getDirection());
        assertEquals("2016-04-26 10:05:36", WmGps.getTime().toString());
        WmGps.quit();
        // quit removes the location listener it registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
