/*
 * Drives the scanning, alert, location and storage services under Robolectric and checks what they
 * broadcast, store, notify and show. setUp gets the shared server from TestSupport and resets
 * singletons. It then writes preferences for an empty profile list, radius id 0 and delay 0, so
 * every test starts from the same state. The helpers count broadcasts by action, build sightings,
 * start ScanRequestService with the player position set first, and install an active profile.
 * Delays are passed by idling the main looper, while results that arrive later are polled with
 * TestSupport.waitFor and a timeout.
 */
package com.melvirel.pompomon.scango;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    /**
     * Prefix shared by the scan status actions; the tests append SCANDONE, SCANWAIT, SCANWAITEND,
     * SCANPROGRESSENDOK and others to it.
     */
    static final String A = "update.scanner.pokescanner.";
    /**
     * Action the alert service answers; the alert test sends it by hand to make the running
     * service look at the cache again.
     */
    static final String NEWPOKEMON = "update.location.pokescanner.NEWPOKEMON";

    StandInServer server;
    Application app;
    SharedPreferences prefs;
    /**
     * Shadow of the main looper; idling it for a duration fires delayed main-thread callbacks such
     * as the 45 second wait between loops.
     */
    ShadowLooper main;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Clears singletons kept from an earlier test, so the cache and profile list are rebuilt
        // from this test's database and preferences.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        main = shadowOf(Looper.getMainLooper());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit, not apply, so the values are written before any service reads them; radius id
        // "0" and delay 0 are the baseline each test changes.
        prefs.edit().putString("profile_list", "{\"profile_list\":{},\"activeProfile\":\"NO_FILTERS\"}")
                .putString("idRadiusScan", "0").putInt("time_between_scan_id", 0).commit();
    }

    /**
     * Counts every broadcast with the action since the test began, so waits compare running totals
     * such as SCANWAIT == 2 rather than new arrivals.
     */
    static long sent(String action) {
        List<Intent> list = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts can be added while a test polls, so the stream runs while holding the list's
        // lock.
        synchronized (list) {
            return list.stream().filter(i -> action.equals(i.getAction())).count();
        }
    }

    static PokemonSighting sighting(long id, int pokemon, double lat, double lng, long expires) {
        // The name is "P" plus the number, so pokemon 25 gives "P25", which the alert test looks
        // for in the title; the found time is now and the last four values are -1.
        return new PokemonSighting(id, pokemon, "P" + pokemon, new GeoPoint(lat, lng), expires, System.currentTimeMillis(), -1, -1, -1, -1);
    }

    ServiceController<ScanRequestService> scan(int type, String mode, GeoPoint at) {
        // The position is set before the start command, so it is already in place when the command
        // runs.
        SharedSettings.getInstance().playerPosition = at;
        Intent intent = new Intent(app, ScanRequestService.class).putExtra("type", mode).putExtra("service_type", type);
        // create then startCommand with flags 0 and start id 1; the controller is returned so a
        // test can destroy the service to end a loop.
        return Robolectric.buildService(ScanRequestService.class, intent).create().startCommand(0, 1);
    }

    FilterProfileNew activeProfile() {
        // Builds an empty profile named "mine", adds it and makes it active; callers then change
        // the returned object with disableId or disableNotiId.
        FilterProfileNew profile = new FilterProfileNew();
        profile.createEmptyProfile();
        profile.setName("mine");
        ProfileListSingletonNew.getInstance(app).addProfile(app, profile);
        ProfileListSingletonNew.getInstance(app).setActiveProfile(app, "mine");
        return profile;
    }

    /** Job 5: every cell of the hex grid scanned, sightings filtered by the profile, spawns and requests stored. */
    @Test
    public void gridScanStoresFilteredSightingsSpawnsAndRequests() {
        // Radius id 1 with 70 m per area gives the seven cells counted below; spawns are enabled,
        // so each stored sighting also stores a spawn.
        prefs.edit().putString("idRadiusScan", "1").putFloat("meters_area_scan_1", 70f)
                .putString("spawns", "enabled").putBoolean("show_spawns", true).commit();
        FilterProfileNew profile = activeProfile();
        // Disables every odd id from 1 to 151, so only even pokemon may be stored, which pokemonId
        // % 2 checks below.
        for (int id = 1; id <= 151; id += 2) {
            profile.disableId(id);
        }
        GeoPoint here = new GeoPoint(48, 11);
        ScanRequestService service = scan(1, "single", here).get();
        // A single scan sends SCANDONE once when it ends; the poll gives up after 15 seconds.
        TestSupport.waitFor(() -> sent(A + "SCANDONE") == 1, 15000);

        // Seven cells, each ending with one SCANPROGRESSENDOK broadcast.
        assertEquals(7, sent(A + "SCANPROGRESSENDOK"));
        ScanDatabase db = new ScanDatabase(app);
        List<PokemonSighting> stored = db.loadPokemons();
        assertFalse(stored.isEmpty());
        for (PokemonSighting p : stored) {
            assertEquals(0, p.pokemonId % 2);
            // Every stored sighting must lie less than 250 m from the scanned position.
            assertTrue(PokemonScanUtils.distanceMeters(here.latitude, p.position.latitude, here.longitude, p.position.longitude) < 250);
        }
        // Database, cache, spawn table and NEWSPAWN broadcasts must all hold the same number, one
        // for each sighting.
        assertEquals(stored.size(), ScanCache.getInstance(app).pokemons.size());
        assertEquals(stored.size(), db.countSpawns());
        assertEquals(stored.size(), sent("update.spawn.pokescanner.NEWSPAWN"));
        assertTrue(sent(NEWPOKEMON) > 0);
        List<DBRequest> requests = db.loadRequests();
        // One request row per cell, each with server id 1 as passed to scan() and marked
        // successful.
        assertEquals(7, requests.size());
        for (DBRequest r : requests) {
            assertTrue(r.getServerId() == 1 && r.isSuccessful());
        }
        // A single scan stops itself after SCANDONE, without a destroy.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Job 5: loop mode waits the set delay, scans again without storing an encounter twice; the cleaner drops expired sightings; Stop ends it. */
    @Test
    public void loopScanWaitsTheDelayAndCleansExpiredSightings() {
        // Loop mode with radius id 1; the delay preference stays 0 from setUp.
        prefs.edit().putString("idRadiusScan", "1").commit();
        ServiceController<ScanRequestService> scan = scan(1, "loop", new GeoPoint(47, 9));
        TestSupport.waitFor(() -> sent(A + "SCANWAIT") == 1, 10000);
        ScanDatabase db = new ScanDatabase(app);
        assertEquals(7, db.loadRequests().size());
        // With delay 0 the wait lasts 45 seconds: after 44 seconds SCANWAITEND is still missing,
        // and one more second sends it.
        main.idleFor(Duration.ofSeconds(44));
        assertEquals(0, sent(A + "SCANWAITEND"));
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(1, sent(A + "SCANWAITEND"));
        TestSupport.waitFor(() -> sent(A + "SCANWAIT") == 2, 10000);
        // The second loop adds seven more requests, 14 in all.
        assertEquals(14, db.loadRequests().size());
        // PokeEye's encounter ids are hashes of its id strings, and some are negative
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT encounter FROM pokemons GROUP BY encounter HAVING COUNT(*) > 1", null).getCount());

        ScanCache cache = ScanCache.getInstance(app);
        int live = cache.pokemons.size();
        // Puts a sighting with encounter 7 that expired a second ago straight into the database,
        // then asks the cleaner to run by broadcast.
        db.insertPokemon(sighting(7, 12, 47, 9, System.currentTimeMillis() - 1000));
        app.sendBroadcast(new Intent("dead.activity.pokescanner.STARTMEMORYCHECK"));
        // The cleaner must drop sighting 7 from cache and table while the live count stays the
        // same.
        TestSupport.waitFor(() -> !cache.hasPokemon(7), 5000);
        assertEquals(live, cache.pokemons.size());
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM pokemons WHERE encounter = 7", null).getCount());

        // A loop never sends SCANDONE by itself; destroying the service ends it and sends SCANDONE
        // once.
        assertEquals(0, sent(A + "SCANDONE"));
        scan.destroy();
        TestSupport.waitFor(() -> sent(A + "SCANDONE") == 1, 10000);
    }

    /** Job 5 rule: failures add up over loops; past 15 the loop gives up with the error toast. */
    @Test
    public void serverErrorsAbortTheLoopPastTheLimit() {
        prefs.edit().putString("idRadiusScan", "1").commit();
        // Adds an entry to the server's failing set so this scan's requests fail; the finally
        // block clears it so later tests see a working server.
        server.failing.add("dwynr");
        try {
            // Service type 5 in loop mode.
            ServiceController<ScanRequestService> scan = scan(5, "loop", new GeoPoint(46, 8));
            for (int loop = 1; loop <= 2; loop++) {
                int n = loop;
                TestSupport.waitFor(() -> sent(A + "SCANWAIT") == n, 15000);
                // Each loop aborts all seven cells, so loop n brings SCANPROGRESSENDABORT to 7 *
                // n, that is 7 and then 14; neither is past 15, so no toast is shown yet.
                assertEquals(7 * n, sent(A + "SCANPROGRESSENDABORT"));
                assertEquals(0, ShadowToast.shownToastCount());
                // Passing the 45 second delay starts the next loop.
                main.idleFor(Duration.ofSeconds(45));
            }
            // The third loop takes the failures past 15, so it ends with SCANDONE instead of
            // another wait.
            TestSupport.waitFor(() -> sent(A + "SCANDONE") > 0, 15000);
            // Runs pending main-looper work so the give-up toast is shown before its text is read.
            main.idle();
            assertEquals(app.getString(R.string.server_error) + "\n" + app.getString(R.string.server_error_giveup), ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(1, sent(A + "SCANDONE"));
            // Only the two completed waits ended; no third wait began.
            assertEquals(2, sent(A + "SCANWAITEND"));
            assertTrue(shadowOf(scan.get()).isStoppedBySelf());
            for (DBRequest r : new ScanDatabase(app).loadRequests()) {
                // Every failed request is stored with code "err".
                assertEquals("err", r.getCode());
            }
        } finally {
            server.failing.clear();
        }
    }

    /** Job 6: the crowd search stores sightings, spawns and its request, then loops after the delay. */
    @Test
    public void crowdScanStoresAndLoops() {
        prefs.edit().putString("spawns", "enabled").commit();
        SharedSettings.getInstance().playerPosition = new GeoPoint(45, 7);
        // Service type 101 in loop mode; the stored request must carry the same server id.
        Intent intent = new Intent(app, CrowdRequestService.class).putExtra("type", "loop").putExtra("service_type", 101);
        ServiceController<CrowdRequestService> crowd = Robolectric.buildService(CrowdRequestService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> sent(A + "SCANWAIT") == 1, 10000);

        ScanDatabase db = new ScanDatabase(app);
        int stored = db.loadPokemons().size();
        // One crowd search stores at least three sightings; cache and spawn table must hold the
        // same count.
        assertTrue(stored >= 3);
        assertEquals(stored, ScanCache.getInstance(app).pokemons.size());
        assertEquals(stored, db.countSpawns());
        // Each search sends NEWPOKEMON, NEWLOCATION and SCANPROGRESS once, not once per cell.
        assertEquals(1, sent(NEWPOKEMON));
        assertEquals(1, sent("update.location.pokescanner.NEWLOCATION"));
        assertEquals(1, sent(A + "SCANPROGRESS"));
        List<DBRequest> requests = db.loadRequests();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).getServerId() == 101 && requests.get(0).isSuccessful());

        // After the 45 second delay a second search runs and stores a second request.
        main.idleFor(Duration.ofSeconds(45));
        TestSupport.waitFor(() -> sent(A + "SCANWAIT") == 2, 10000);
        assertEquals(1, sent(A + "SCANWAITEND"));
        assertEquals(2, db.loadRequests().size());
        // Destroying ends the loop; SCANDONE follows and the service stops itself.
        crowd.destroy();
        TestSupport.waitFor(() -> sent(A + "SCANDONE") == 1, 10000);
        assertTrue(shadowOf(crowd.get()).isStoppedBySelf());
        // the stop ends the loop without another search
        assertEquals(2, db.loadRequests().size());
    }

    /** Jobs 5 and 6 rule: without a known service type both scans open the launcher, search nothing and end. */
    @Test
    public void unknownServiceTypeOpensTheLauncherAndEnds() {
        // Type 0 is not a known service type, so the grid scan aborts once and ends without
        // storing a request.
        ServiceController<ScanRequestService> grid = scan(0, "single", new GeoPoint(44, 6));
        TestSupport.waitFor(() -> sent(A + "SCANDONE") == 1, 10000);
        assertEquals(1, sent(A + "SCANPROGRESSENDABORT"));
        // The crowd scan gets no service_type extra at all and must end the same way.
        Intent intent = new Intent(app, CrowdRequestService.class).putExtra("type", "single");
        ServiceController<CrowdRequestService> crowd = Robolectric.buildService(CrowdRequestService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> sent(A + "SCANDONE") == 2, 10000);
        assertTrue(shadowOf(grid.get()).isStoppedBySelf() && shadowOf(crowd.get()).isStoppedBySelf());
        assertTrue(new ScanDatabase(app).loadRequests().isEmpty());
        int launched = 0;
        // Drains every started activity; each must be MainActivity with FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when an activity is started from a service.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; launched++) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // At least one launch per service; extra launches are allowed.
        assertTrue(launched >= 2);
    }

    /** Job 7: one notification per new pokemon the profile notifies within the radius, sound and vibration as set. */
    @Test
    public void alertsNotifyWithinRadiusWithSoundAndVibrationAsSet() throws Exception {
        // Writes a 1x1 PNG as 1.png through 151.png, so every pokemon id has an image file in app
        // storage.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int id = 1; id <= 151; id++) {
            try (OutputStream out = app.openFileOutput(id + ".png", 0)) {
                out.write(png.toByteArray());
            }
        }
        // Alert radius id 1 with sound and vibration on.
        prefs.edit().putString("alerts", "enabled").putInt("idRadiusAlert", 1).putString("alerts_sound", "enabled").putString("alerts_vibration", "enabled").commit();
        // Id 16 is excluded from notifications, so sighting 2 below stays silent although it is in
        // range.
        activeProfile().disableNotiId(16);
        SharedSettings.getInstance().playerPosition = new GeoPoint(48, 11);
        ScanCache cache = ScanCache.getInstance(app);
        long later = System.currentTimeMillis() + 600000;
        // 0.0002 degrees of latitude is about 22 m north of the player, inside the radius.
        cache.putPokemon(sighting(1, 25, 48.0002, 11, later));
        cache.putPokemon(sighting(2, 16, 48.0002, 11, later));
        // About 220 m away, outside radius id 1; sighting 4 expired a second ago, so neither of
        // them notifies.
        cache.putPokemon(sighting(3, 26, 48.002, 11, later));
        cache.putPokemon(sighting(4, 27, 48.0001, 11, System.currentTimeMillis() - 1000));
        ServiceController<AlertService> alerts = Robolectric.buildService(AlertService.class).create().startCommand(0, 1);

        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notes.size());
        // Notifications are keyed by the hash of the encounter id, so encounter 1 is looked up
        // with Long.valueOf(1).hashCode().
        Notification loud = notes.getNotification(Long.valueOf(1).hashCode());
        assertTrue(loud.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("P25"));
        assertNotNull(loud.sound);
        // Vibration pattern used while vibration is enabled.
        assertArrayEquals(new long[]{1000, 750, 1000}, loud.vibrate);

        prefs.edit().putString("alerts_sound", "disabled").putString("alerts_vibration", "disabled").commit();
        // With sound and vibration off, the broadcast makes the running service notify only
        // sighting 5, leaving two notifications in all.
        cache.putPokemon(sighting(5, 28, 48.0001, 11.0001, later));
        app.sendBroadcast(new Intent(NEWPOKEMON));
        main.idle();
        assertEquals(2, notes.size());
        Notification quiet = notes.getNotification(Long.valueOf(5).hashCode());
        assertNull(quiet.sound);
        assertNull(quiet.vibrate);

        // With alerts disabled, a new sighting in range adds no notification.
        prefs.edit().putString("alerts", "disabled").commit();
        cache.putPokemon(sighting(6, 29, 48.0001, 11.0001, later));
        app.sendBroadcast(new Intent(NEWPOKEMON));
        main.idle();
        assertEquals(2, notes.size());
        alerts.destroy();
    }

    /** Job 8: both location services keep the player position and stop once pings have stopped. */
    @Test
    public void locationKeptUntilPingsStop() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the services start, so a listener can be registered once
        // permission is granted.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<GoogleLocationService> google = Robolectric.buildService(GoogleLocationService.class).create().startCommand(0, 1);
        // without the permission no updates are asked for, also when the client connects again
        google.get().onConnected(null);
        // Starting and the extra onConnected each show one toast, and no location listener is
        // registered.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        google.get().onConnected(null);
        ServiceController<LocationService> plain = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Lists ScanRequestService as a running foreground service; LocationService keeps running
        // while it is listed.
        ActivityManager.RunningServiceInfo scanning = new ActivityManager.RunningServiceInfo();
        scanning.service = new ComponentName(app, ScanRequestService.class);
        scanning.foreground = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(scanning));

        moveTo(manager, 48.1);
        assertEquals(48.1, SharedSettings.getInstance().playerPosition.latitude, 1e-9);
        // A ping stamped 1,000,000 ms ago marks pings as stopped; the next fix is still stored,
        // then GoogleLocationService stops itself and stops AlertService.
        app.sendBroadcast(new Intent("update.ping.pokescanner.PING").putExtra("timestamp", System.currentTimeMillis() - 1000000));
        moveTo(manager, 48.2);
        assertEquals(48.2, SharedSettings.getInstance().playerPosition.latitude, 1e-9);
        assertTrue(shadowOf(google.get()).isStoppedBySelf());
        assertEquals(AlertService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shadowOf(plain.get()).isStoppedBySelf());

        // Once no scan is listed, the next fix stops LocationService too.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        moveTo(manager, 48.3);
        assertTrue(shadowOf(plain.get()).isStoppedBySelf());
        google.destroy();
        plain.destroy();
    }

    void moveTo(LocationManager manager, double lat) {
        // Moves the clock 31 seconds ahead before each fix, then idles so the listeners run before
        // the caller asserts.
        main.idleFor(Duration.ofSeconds(31));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(11);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        main.idle();
    }

    /** ScanDatabase and ScanCache: expired sightings dropped on load, duplicate spawns, range delete, the 2500 limit. */
    @Test
    public void databaseAndCacheRules() {
        ScanDatabase db = new ScanDatabase(app);
        long now = System.currentTimeMillis();
        // Longitude 111.123456 must come back with all six decimals, checked against the cache
        // with zero tolerance.
        db.insertPokemon(sighting(1, 10, 48.098512, 111.123456, now + 600000));
        db.insertPokemon(sighting(2, 11, 48, 11, now - 1000));
        // Resetting makes ScanCache load from the database again, which drops the expired sighting
        // 2 from both cache and table.
        TestSupport.resetSingletons();
        ScanCache cache = ScanCache.getInstance(app);
        assertEquals(Collections.singleton(1L), cache.pokemons.keySet());
        assertEquals(111.123456, cache.pokemons.get(1L).position.longitude, 0);
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM pokemons", null).getCount());

        DBSpawn spawn = new DBSpawn("a", 48.098512, 11.0, now, 100L);
        // addSpawn returns false for a key already held and keeps the first spawn's values.
        assertTrue(cache.addSpawn(spawn));
        assertFalse(cache.addSpawn(new DBSpawn("a", 1.0, 1.0, now, 5L)));
        assertEquals(48.098512, cache.getSpawn("a").getLat(), 0);
        // Inserting the same spawn twice leaves one row.
        db.insertSpawn(spawn, false);
        db.insertSpawn(spawn, false);
        assertEquals(1, db.countSpawns());
        assertEquals(48.098512, db.loadSpawns().get(0).getLat(), 0);
        for (long added : new long[]{99, 200, 201}) {
            db.insertSpawn(new DBSpawn("t" + added, 48.0, 11.0, now, added), true);
        }
        // Bounds given in reverse order match nothing.
        assertEquals(0, db.deleteSpawnsBetween(200, 100));
        // Both bounds are inclusive: spawn "a" (100) and t200 go, while t99 and t201 stay, in the
        // cache as well as the table.
        assertEquals(2, db.deleteSpawnsBetween(100, 200));
        assertEquals(new HashSet<>(Arrays.asList("t99", "t201")), cache.spawns.keySet());
        assertEquals(2, db.countSpawns());

        prefs.edit().putString("spawns", "enabled").commit();
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Pads the cache to 2498 entries. Insert "y" makes 2499 and leaves spawns enabled. Insert
        // "z" reaches 2500, which switches spawns off and posts a notification.
        for (int i = cache.spawns.size(); i < 2498; i++) {
            cache.spawns.put("x" + i, spawn);
        }
        db.insertSpawn(new DBSpawn("y", 48.0, 11.0, now, now), true);
        assertEquals("enabled", prefs.getString("spawns", ""));
        assertEquals(0, notes.size());
        db.insertSpawn(new DBSpawn("z", 48.0, 11.0, now, now), true);
        assertEquals("disabled", prefs.getString("spawns", ""));
        assertNotNull(notes.getNotification(66666666));
    }
}
