/*
 * Drives the scan services and each server client against the local server from
 * TestSupport.server(), then checks what lands in the database, the cache and the broadcasts.
 * Before each test, setUp resets the singletons and stores a no-filter profile, so every service
 * reads the same settings. One test runs a scan for each service type. One pins how Pokegofind
 * expiry times are read. One forces every client into HTTP errors and refused connections from
 * seven threads at once, then checks the ten attempts each one logs.
 */
package com.melvirel.pompomon.scango;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.dwynr.DwynrClient;
import com.melvirel.pompomon.scango.servers.fastpokemap.FastpokemapClient;
import com.melvirel.pompomon.scango.servers.openpokemap.OpenPokeMapClient;
import com.melvirel.pompomon.scango.servers.pokeeye.PokeEyeClient;
import com.melvirel.pompomon.scango.servers.pokegofind.PokegofindClient;
import com.melvirel.pompomon.scango.servers.pokestumble.PokeStumbleClient;
import com.melvirel.pompomon.scango.servers.skiplagged.SkiplaggedClient;
import com.melvirel.pompomon.scango.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    StandInServer server;
    Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Stores a profile list whose active profile is NO_FILTERS and an idRadiusScan of "0".
        // commit writes synchronously, so the services started later read these values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("profile_list", "{\"profile_list\":{},\"activeProfile\":\"NO_FILTERS\"}")
                .putString("idRadiusScan", "0").commit();
    }

    /** Issue 6: service_type 1..5 (grid scan) and 101 (crowd scan) each store the stand-in's pokemon. */
    @Test
    public void eachServiceTypeStoresTheStandInsPokemon() {
        int[] types = {1, 2, 3, 4, 5, 101};
        for (int i = 0; i < types.length; i++) {
            // Each round scans one degree further north and east, roughly 111 km per degree of
            // latitude. The 5 km check below therefore sees only this round's pokemon, not those
            // stored in earlier rounds.
            GeoPoint here = new GeoPoint(40 + i, 10 + i);
            SharedSettings.getInstance().playerPosition = here;
            // Type 101 goes to CrowdRequestService and every other type goes to
            // ScanRequestService; both get the same extras.
            Class<? extends android.app.Service> service = types[i] == 101 ? CrowdRequestService.class : ScanRequestService.class;
            Intent intent = new Intent(app, service).putExtra("type", "single").putExtra("service_type", types[i]);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            int done = i + 1;
            // SCANDONE and NEWPOKEMON broadcasts pile up across rounds, so after round i each
            // count must be exactly i + 1. Waiting for SCANDONE first lets the service finish
            // before the database is read.
            TestSupport.waitFor(() -> ScanJobTest.sent("update.scanner.pokescanner.SCANDONE") == done, 10000);

            assertEquals(done, ScanJobTest.sent("update.location.pokescanner.NEWPOKEMON"));
            int stored = 0;
            for (PokemonSighting p : new ScanDatabase(app).loadPokemons()) {
                // distanceMeters takes both latitudes and then both longitudes. Every stored
                // sighting near this round's position must also be in ScanCache.
                if (PokemonScanUtils.distanceMeters(here.latitude, p.position.latitude, here.longitude, p.position.longitude) < 5000) {
                    assertTrue(ScanCache.getInstance(app).hasPokemon(p.encounterId));
                    stored++;
                }
            }
            assertTrue("type " + types[i], stored >= 3);
            int ok = 0;
            for (DBRequest r : new ScanDatabase(app).loadRequests()) {
                // Requests from earlier rounds carry other server ids. Exactly one successful
                // request here therefore means the service logged one request under its own
                // service_type.
                ok += r.getServerId() == types[i] && r.isSuccessful() ? 1 : 0;
            }
            assertEquals(1, ok);
        }
    }

    /** Pokegofind's end_time is UTC: the expiry comes out the same in any time zone. */
    @Test
    public void pokegofindExpiryIsReadAsUtc() {
        TimeZone zone = TimeZone.getDefault();
        // New York is several hours behind UTC, so reading end_time as local time would move every
        // expiry by hours and out of the window below. The old default is restored in finally so
        // later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long now = System.currentTimeMillis();
            ArrayList<PokemonSighting> found = new ArrayList<>();
            new PokegofindClient().search(app, 39, 9, new MyRequestResult(), found, new ArrayList<>(), 0);
            assertFalse(found.isEmpty());
            // The upper bound adds one minute of slack to the 30 minutes for the time spent in the
            // call.
            for (PokemonSighting p : found) {
                // the stand-in's pokemon expire 5 to 30 minutes from now
                assertTrue(p.expirationTime - now > 300000 && p.expirationTime - now < 1800000 + 60000);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** An HTTP error and a refused connection: ten attempts, each logged "err" or "c", and a failed result. */
    @Test
    public void errorsGiveFailedResultAndCodedRequests() throws Exception {
        String[] names = {"pokeeye", "fastpokemap", "pokestumble", "openpokemap", "dwynr", "skiplagged", "pokegofind"};
        int closedPort;
        // Port 0 lets the system pick a free port. try-with-resources closes the socket at once,
        // so connections to that port are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Retrofit refused = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closedPort + "/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ExecutorService pool = Executors.newFixedThreadPool(names.length);
        try {
            for (String code : new String[]{"err", "c"}) {
                if (code.equals("err")) {
                    // In the "err" round the server answers every listed client name with an
                    // error. The "c" round has the list cleared and uses the refused port instead.
                    server.failing.addAll(Arrays.asList(names));
                }
                List<Future<ArrayList<DBRequest>>> results = new ArrayList<>();
                for (ApiInterface client : new ApiInterface[]{new PokeEyeClient(), new FastpokemapClient(), new PokeStumbleClient(),
                        new OpenPokeMapClient(), new DwynrClient(), new SkiplaggedClient(), new PokegofindClient()}) {
                    if (code.equals("c")) {
                        // Each client keeps its Retrofit service in a private field named api.
                        // Here it is swapped for a proxy of the same interface type aimed at the
                        // closed port, on the fresh client built for this round.
                        Field api = client.getClass().getDeclaredField("api");
                        api.setAccessible(true);
                        api.set(client, refused.create(api.getType()));
                    }
                    // All seven clients run at once in a pool of seven threads. The assertions
                    // inside run on a pool thread, and Future.get below rethrows any failure
                    // wrapped in an ExecutionException.
                    results.add(pool.submit((Callable<ArrayList<DBRequest>>) () -> {
                        MyRequestResult result = new MyRequestResult();
                        ArrayList<PokemonSighting> found = new ArrayList<>();
                        ArrayList<DBRequest> requests = new ArrayList<>();
                        // SkiplaggedClient is exercised through crowdSearch over two corner points
                        // with type 101; the others go through search with type 1.
                        if (client instanceof SkiplaggedClient) {
                            client.crowdSearch(app, new GeoPoint(1, 1), new GeoPoint(2, 2), result, found, requests, 101);
                        } else {
                            client.search(app, 1, 1, result, found, requests, 1);
                        }
                        assertFalse(result.isSuccess());
                        assertTrue(found.isEmpty());
                        return requests;
                    }));
                }
                for (int i = 0; i < names.length; i++) {
                    // The futures were added in the same order as names, so index i pairs each
                    // client's result with its name in failure messages.
                    ArrayList<DBRequest> requests = results.get(i).get();
                    assertEquals(names[i], 10, requests.size());
                    for (DBRequest r : requests) {
                        assertEquals(names[i], code, r.getCode());
                        assertFalse(r.isSuccessful());
                    }
                }
                server.failing.clear();
            }
        } finally {
            // Clearing the list again in finally leaves the server answering normally even when an
            // assertion above throws.
            server.failing.clear();
            pool.shutdownNow();
        }
    }
}
