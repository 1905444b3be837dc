/*
 * Runs the location flow through the location SDK with Robolectric's location manager. The client
 * is built only after the location permission check succeeds; startLocation then requests updates,
 * and the result reaches the page as locationCallBack with a code and text. The SDK works on its
 * own threads and loopers, so the tests advance every looper and sleep briefly in turns until the
 * page call appears.
 */
package com.ixrovo.operation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Location for the page through the real AMap SDK. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends ShellTest {
    private void grantAndStartLocation() {
        // Grants both location permissions before start, so the permission check passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        start(new Intent());
        bridge.webCheckLocationPermissions();
        // The client only exists after the permission check, so startLocation must come after it.
        assertNotNull(activity.mLocationClient);
        bridge.startLocation();
    }

    /** Runs every looper for 100 ms of simulated time. */
    private static void tick() throws InterruptedException {
        // Moves the main looper clock forward, so timed work that the SDK posted there can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                // Drains the loopers of the SDK's own threads, which simulated time on the main
                // looper does not reach.
                shadowOf(looper).idle();
            }
        }
        // Real sleep gives the SDK's plain threads time to run.
        Thread.sleep(20);
    }

    @Test
    public void gpsFixReachesThePage() throws Exception {
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(GPS_PROVIDER, true);
        grantAndStartLocation();
        // The SDK registers with the GPS provider after a while; a fix sent before that would be
        // lost.
        await(() -> !gps.getLocationRequests(GPS_PROVIDER).isEmpty());
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(5);
        for (int i = 0; i < 1000 && !String.valueOf(lastCall()).startsWith("locationCallBack"); i++) {
            // Sends a new fix every tenth tick, stamped with the current time, so it does not look
            // stale.
            if (i % 10 == 0) {
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
            }
            tick();
        }
        // Code "0" means success, and the text is longitude first, then latitude.
        assertEquals("locationCallBack(\"0\",\"2.3522,48.8566\")", lastCall());
    }

    @Test
    public void withoutFixThePageGetsTheErrorCodeAndText() throws Exception {
        grantAndStartLocation();
        // With no provider enabled no fix comes, and the loop waits for any page call.
        for (int i = 0; i < 1000 && lastCall() == null; i++) {
            tick();
        }
        String call = lastCall();
        // The error form is a nonzero code without a leading zero and non-empty text.
        assertTrue(call, call.matches("locationCallBack\\(\"[1-9][0-9]*\",\".+\"\\)"));
    }

    @Test
    public void refusedLocationBuildsNoClient() {
        start(new Intent());
        bridge.webCheckLocationPermissions();
        // The location permission request uses request code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(0, activity.needPermissions, denied);
        // Refused permission leaves no client, and startLocation must then do nothing rather than
        // throw.
        assertNull(activity.mLocationClient);
        bridge.startLocation();
    }
}
