/*
 * Checks the pure helpers of PokemonScanUtils, HexGrid and AppVersion against exact numbers, and
 * checks the RequestSender upload flow through broadcasts. The helper tests keep no state. The
 * upload test uses the database, the default preferences and a shadowed ActivityManager that
 * reports a running scan. It follows the need_waitscan_ok and delete_reqs_until preferences across
 * three broadcasts.
 */
package com.melvirel.pompomon.scango;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.AppVersion;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.HexGrid;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melvirel.pompomon.scango.PokemonScanUtils.distanceMeters;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.resetSingletons();
    }

    /**
     * distanceMeters takes both latitudes first and both longitudes after, unlike GeoPoint's
     * latitude and longitude pairs.
     */
    static double meters(GeoPoint a, GeoPoint b) {
        return distanceMeters(a.latitude, b.latitude, a.longitude, b.longitude);
    }

    @Test
    public void hexGridRingsOfTouchingCells() {
        GeoPoint c = new GeoPoint(45.0, 7.0);
        HexGrid grid = new HexGrid(c, 70);
        // Rings 0 to 2 hold 1, 7 and 19 cells, which is 1 + 3n(n + 1).
        assertEquals(1, grid.gridPoints(c, 0).size());
        assertEquals(7, grid.gridPoints(c, 1).size());
        List<GeoPoint> points = grid.gridPoints(c, 2);
        assertEquals(19, points.size());
        assertEquals(0, meters(c, points.get(0)), 0.01);
        // Neighbouring centres of hexagons with a 70 m radius lie √3 × 70 ≈ 121.2 m apart.
        // Outer-ring cells lie between √3 and 2 cells out, inside the 1.5 to 2 window, with 1.5 m
        // of slack.
        double cell = Math.sqrt(3) * 70;
        for (int i = 1; i <= 6; i++) {
            assertEquals(cell, meters(c, points.get(i)), 1.5);
        }
        for (int i = 7; i < 19; i++) {
            double d = meters(c, points.get(i));
            assertTrue(d + " m", d > 1.5 * cell - 1.5 && d < 2 * cell + 1.5);
        }
        // No two centres are closer than one cell spacing, so the 19 cells do not overlap.
        for (int i = 0; i < 19; i++) {
            for (int j = i + 1; j < 19; j++) {
                assertTrue(i + "," + j, meters(points.get(i), points.get(j)) > cell - 1.5);
            }
        }
        List<LatLng> corners = grid.hexagonVertices(c);
        // All six vertices lie on the 70 m radius around the centre.
        assertEquals(6, corners.size());
        for (LatLng v : corners) {
            assertEquals(70, distanceMeters(c.latitude, v.latitude, c.longitude, v.longitude), 1);
        }
    }

    @Test
    public void pokemonIdByNameTakesBothSpellings() {
        // As the pairs show, case and the punctuation or underscore between words do not matter.
        // An unknown name gives -1.
        assertEquals(122, PokemonScanUtils.getPokemonId("Mr. Mime"));
        assertEquals(122, PokemonScanUtils.getPokemonId("mr_mime"));
        assertEquals(83, PokemonScanUtils.getPokemonId("Farfetch'd"));
        assertEquals(83, PokemonScanUtils.getPokemonId("FARFETCHD"));
        assertEquals(29, PokemonScanUtils.getPokemonId("nidoran_female"));
        assertEquals(25, PokemonScanUtils.getPokemonId(PokemonScanUtils.getPokemonName(25, RuntimeEnvironment.getApplication())));
        assertEquals(-1, PokemonScanUtils.getPokemonId("Missingno"));
    }

    @Test
    public void distanceAndSearchArea() {
        // One degree of latitude comes to 111194.9 m, which matches a sphere of 6371 km radius. A
        // degree of longitude at 45° comes to about cos 45° of that.
        assertEquals(111194.9, distanceMeters(45, 46, 7, 7), 0.5);
        assertEquals(78626.2, distanceMeters(45, 45, 7, 8), 0.5);

        GeoPoint p = new GeoPoint(60, 10);
        List<GeoPoint> bounds = PokemonScanUtils.getSearchBounds(p, 5);
        // At 60° the longitude half-width is nearly twice the latitude one, since meridians there
        // are half as far apart.
        assertEquals(60 - 0.1073308, bounds.get(0).latitude, 1e-6);
        assertEquals(10 - 0.2132231, bounds.get(0).longitude, 1e-6);
        assertEquals(60 + 0.1073308, bounds.get(1).latitude, 1e-6);
        assertEquals(10 + 0.2132231, bounds.get(1).longitude, 1e-6);

        List<LatLng> square = PokemonScanUtils.getSearchPolygon(p, 5);
        // These offsets are 1.2 times the bounds above, e.g. 0.1073308 × 1.2 = 0.1287970. The
        // corners are listed south-west, south-east, north-east, north-west.
        double dy = 0.1287970, dx = 0.2558678;
        double[][] corners = {{-dy, -dx}, {-dy, dx}, {dy, dx}, {dy, -dx}};
        for (int i = 0; i < 4; i++) {
            assertEquals(60 + corners[i][0], square.get(i).latitude, 1e-6);
            assertEquals(10 + corners[i][1], square.get(i).longitude, 1e-6);
        }
    }

    @Test
    public void timeFormatsAndSplitSeconds() {
        long now = System.currentTimeMillis();
        // 125.999 s is cut down to 125 s and shown as 2m 5s. A time already past shows 0s.
        assertEquals("2m 5s", PokemonScanUtils.formatTimeLeft(now + 125999));
        assertEquals("0s", PokemonScanUtils.formatTimeLeft(now - 1000));
        // The OrUnknown form gives whole seconds without minutes, and "?" for UNSET_VALUE.
        assertEquals("125s", PokemonScanUtils.formatTimeLeftOrUnknown(System.currentTimeMillis() + 125999));
        assertEquals("?", PokemonScanUtils.formatTimeLeftOrUnknown(PokemonSighting.UNSET_VALUE));
        // 3725 s splits into 1 h 2 m 5 s. 90000 s is 25 h, and the hours wrap at a day to 1.
        assertArrayEquals(new Integer[]{1, 2, 5}, PokemonScanUtils.splitSeconds(3725));
        assertArrayEquals(new Integer[]{23, 59, 59}, PokemonScanUtils.splitSeconds(86399));
        assertArrayEquals(new Integer[]{1, 0, 0}, PokemonScanUtils.splitSeconds(90000));
    }

    @Test
    public void keysAndHashes() {
        // The exact key is pinned. Swapping latitude with longitude, or changing the last
        // argument, must change it.
        assertEquals(404177902898083873L, PokemonScanUtils.makeKey(40.5, -3.25, 2));
        assertNotEquals(PokemonScanUtils.makeKey(40.5, -3.25, 2), PokemonScanUtils.makeKey(-3.25, 40.5, 2));
        assertNotEquals(PokemonScanUtils.makeKey(40.5, -3.25, 2), PokemonScanUtils.makeKey(40.5, -3.25, 3));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", PokemonScanUtils.sha1Hex("abc"));
        // A single non-ASCII character, so the expected digest also fixes how the string is turned
        // into bytes.
        assertEquals("bf15be717ac1b080b4f1c456692825891ff5073d", PokemonScanUtils.sha1Hex("\u00e9"));
    }

    @Test
    public void appVersionParseAndCompare() {
        // Parsing trims spaces and a leading v and keeps only two parts, so 1.2.3 equals 1.2;
        // toString puts the v back.
        assertEquals(AppVersion.parse("1.2"), AppVersion.parse(" v1.2.3 "));
        assertEquals("v1.2", AppVersion.parse("1.2").toString());
        assertTrue(AppVersion.parse("v2.0").compareVersions(AppVersion.parse("1.9")) > 0);
        // Parts compare as numbers, so 1.9 is below 1.10, and Collections.sort uses the same
        // order.
        assertTrue(AppVersion.parse("1.9").compareVersions(AppVersion.parse("1.10")) < 0);
        assertEquals(0, AppVersion.parse("v1.0").compareVersions(AppVersion.parse("1.0")));
        List<AppVersion> list = new ArrayList<>();
        list.add(AppVersion.parse("1.10"));
        list.add(AppVersion.parse("0.9"));
        list.add(AppVersion.parse("1.2"));
        Collections.sort(list);
        assertEquals("[v0.9, v1.2, v1.10]", list.toString());
    }

    @Test
    public void uploadWaitsForRunningScanAndDeletesOnWaitOk() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ScanDatabase db = new ScanDatabase(app);
        db.insertRequest(new DBRequest(1, 1000L));
        db.insertRequest(new DBRequest(2, 2000L));
        // A foreground ScanRequestService reported by the shadowed ActivityManager makes the
        // sender see a scan still running.
        ActivityManager.RunningServiceInfo scan = new ActivityManager.RunningServiceInfo();
        scan.service = new ComponentName(app, ScanRequestService.class);
        scan.foreground = true;
        ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
        shadowOf(am).setServices(Collections.singletonList(scan));
        int uploads = server.uploads.size();

        // SYNC_REQUESTS while the scan runs only sets need_waitscan_ok; no upload reaches the
        // server.
        app.sendBroadcast(new Intent(RequestSender.SYNC_REQUESTS_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("need_waitscan_ok", false));
        TestSupport.waitForTasks(5000);
        assertEquals(uploads, server.uploads.size());

        // wait_ok while the scan still runs: the upload goes, the deletion waits for the next wait_ok
        app.sendBroadcast(new Intent(RequestSender.WAIT_OK_ACTION));
        TestSupport.waitForTasks(10000);
        // The upload records a delete_reqs_until cutoff but keeps both rows and the flag while the
        // scan runs.
        assertNotEquals(0, prefs.getLong("delete_reqs_until", 0));
        assertEquals(uploads + 1, server.uploads.size());
        assertTrue(prefs.getBoolean("need_waitscan_ok", false));
        assertEquals(2, db.loadRequests().size());
        // Request 3 is one millisecond newer than the cutoff, so the coming deletion must keep it.
        db.insertRequest(new DBRequest(3, prefs.getLong("delete_reqs_until", 0) + 1));

        // With no service running, the next WAIT_OK deletes the rows up to the cutoff and resets
        // the cutoff to 0 and the flag to false. It uploads nothing new.
        shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        app.sendBroadcast(new Intent(RequestSender.WAIT_OK_ACTION));
        TestSupport.waitForTasks(5000);
        List<DBRequest> left = db.loadRequests();
        assertEquals(1, left.size());
        assertEquals(3, left.get(0).getServerId());
        assertEquals(0, prefs.getLong("delete_reqs_until", -1));
        assertFalse(prefs.getBoolean("need_waitscan_ok", true));
        assertEquals(uploads + 1, server.uploads.size());
    }
}
