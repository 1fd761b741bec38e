/*
 * Robolectric tests that drive the map screen the way a user reaches it: through the launcher,
 * into the tabs activity, onto the map on the first pager page. Each test feeds the map sightings,
 * spawns and scan progress as broadcasts, then reads back markers, polygons, drawer rows and
 * views. Every test starts with open, which builds MainActivity and follows its start button into
 * TabsActivity. open also empties the queue of started services, so later checks see only the
 * services the test itself starts. Sightings are written to ScanDatabase before their broadcast,
 * so receivers find them in storage. After each broadcast or click, the main looper is idled or
 * moved forward by hand so that posted work has run before anything is asserted.
 */
package com.melvirel.pompomon.scango;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.map.BaseMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    /**
     * The application and its default preferences, set fresh in setUp and used by every helper
     * below.
     */
    Application app;
    SharedPreferences prefs;
    /**
     * Controller of the tabs activity from the latest open call, kept so a test can pause, stop
     * and destroy it.
     */
    ActivityController<TabsActivity> shown;

    @Before
    public void setUp() {
        // Support setup and singleton reset run first, so singletons such as SharedSettings left
        // by an earlier test are not reused.
        TestSupport.server();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Written with commit rather than apply, so the value is stored before any activity is
        // built and reads preferences.
        prefs.edit().putBoolean("needs_to_sync_second", false).commit();
    }

    /** Launcher, its button, then the tabs it starts; crowdOrScan is set as a saved mode would be. */
    TabsActivity open(int crowdOrScan) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startButton.performClick();
        // The mode is written after the click but before TabsActivity is built, so the tabs read
        // it at creation as they would read a saved value.
        prefs.edit().putInt("crowd_or_scan", crowdOrScan).commit();
        Intent next = shadowOf(app).getNextStartedActivity();
        shown = Robolectric.buildActivity(TabsActivity.class, next).setup();
        TabsActivity tabs = shown.get();
        // The empty body is intended: each call pops one started service, so the loop drains
        // everything started during launch.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        return tabs;
    }

    static BaseMapFragment map(TabsActivity tabs) {
        // The map is whatever fragment the pager adapter caches at position 0; the cast covers
        // every map fragment class the mode may choose.
        return (BaseMapFragment) tabs.pagerAdapter.getCachedFragment(0);
    }

    /** Stored as the scan service stores it, then announced as it announces it. */
    PokemonSighting found(long encounter, int id, String name, double lat, long expires) {
        // Longitude is fixed at 2.0, so only latitude differs between sightings. The row is
        // inserted before the NEWPOKEMON broadcast, and the looper is idled afterwards, so
        // receivers read it and finish before the caller asserts.
        long now = System.currentTimeMillis();
        PokemonSighting s = new PokemonSighting(encounter, id, name, new GeoPoint(lat, 2.0), expires, now, 0, 0, 0, 0);
        new ScanDatabase(app).insertPokemon(s);
        app.sendBroadcast(new Intent("update.location.pokescanner.NEWPOKEMON"));
        idle();
        return s;
    }

    static long in10() {
        // 600000 ms is ten minutes, so a fresh sighting shows about 600 seconds left, or a little
        // less after test time. Assertions therefore accept a 5 or 6 followed by two digits.
        return System.currentTimeMillis() + 600000L;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tick() {
        // Moves the main looper clock forward one second, running any delayed or repeating work
        // due in that second; the refresh checks below rely on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Keeps only markers that use a plain default icon of the given hue. Pokemon markers carry a
     * bitmap icon and are skipped, so this counts spawn points or the chosen scan point.
     */
    static List<Marker> markers(GoogleMap map, float hue) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.markers) {
            if (m.icon.bitmap == null && m.icon.hue == hue) {
                found.add(m);
            }
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowPagesAndDrawerCentresMapOnSighting() {
        TabsActivity tabs = open(874);
        View strip = tabs.findViewById(R.id.tab_layout);
        // Child 1 of the tab strip is the Filters tab. Clicking it moves the pager to page 1, and
        // the map fragment's view must be GONE rather than merely covered.
        View filters = ((ViewGroup) strip).getChildAt(1);
        assertEquals("Filters", ((TextView) filters).getText().toString());
        filters.performClick();
        assertEquals(1, tabs.pager.getCurrentItem());
        assertEquals(View.VISIBLE, tabs.pagerAdapter.getCachedFragment(1).getView().getVisibility());
        assertEquals(View.GONE, map(tabs).getView().getVisibility());

        found(1001L, 16, "Pidgey", 48.001, in10());
        ListView drawer = tabs.drawerList;
        // One sighting gives three drawer rows: the title at 0, the sighting at 2, and a row at 1
        // that this test does not inspect.
        assertEquals(3, drawer.getAdapter().getCount());
        View row = drawer.getAdapter().getView(2, null, drawer);
        assertEquals("Pidgey", text(row, R.id.drawer_itemName));
        // The subtitle is the seconds left: ten minutes from in10, less elapsed time, gives 5xx or
        // 600.
        assertTrue(text(row, R.id.drawer_itemSubtitle).matches("[56]\\d\\ds"));
        assertNotNull(((ImageView) row.findViewById(R.id.drawer_icon)).getDrawable());
        assertEquals("Pokemon found", text(drawer.getAdapter().getView(0, null, drawer), R.id.drawerTitle));

        // The home item toggles the drawer. It opens here, clicking the sighting row closes it,
        // and two more home clicks open and close it again.
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Clicking the sighting returns to page 0, shows the map, centres the camera on the
        // sighting's latitude and opens its marker's info window.
        drawer.performItemClick(row, 2, 2);
        GoogleMap gm = map(tabs).map;
        assertEquals(0, tabs.pager.getCurrentItem());
        assertEquals(View.VISIBLE, map(tabs).getView().getVisibility());
        assertEquals(48.001, gm.cameraTarget.latitude, 1e-9);
        assertTrue(map(tabs).pokemonMarkers.get(1001L).infoWindowShown);
        assertEquals(View.GONE, drawer.getVisibility());
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void mapShowsPlayerAndPokemonAndDropsExpiredOrFiltered() {
        TabsActivity tabs = open(874);
        BaseMapFragment f = map(tabs);
        // This NEWLOCATION broadcast has no extras, so the map must take the player position from
        // SharedSettings, set just before.
        SharedSettings.getInstance().playerPosition = new GeoPoint(48.0, 2.0);
        app.sendBroadcast(new Intent("update.location.pokescanner.NEWLOCATION"));
        idle();
        assertTrue(f.playerLocation.visible);
        assertEquals(48.0, f.playerLocation.position.latitude, 1e-9);
        assertEquals(2.0, f.map.cameraTarget.longitude, 1e-9);

        PokemonSighting pidgey = found(2001L, 16, "Pidgey", 48.001, in10());
        Marker marker = f.pokemonMarkers.get(2001L);
        assertEquals("Pidgey", marker.title);
        // With its timer shown, a sighting's marker icon is taller than the bare sprite. Once the
        // Rare profile hides Pidgey's timer, the height drops back to the sprite's.
        int sprite = f.bitmapProvider.getSprite(16).getHeight();
        assertTrue(marker.icon.bitmap.getHeight() > sprite);

        // UNSET_VALUE as the expiry makes the info panel say the expiry is unknown instead of
        // counting down.
        found(2002L, 19, "Rattata", 48.002, PokemonSighting.UNSET_VALUE);
        View root = f.getView();
        f.map.clickMarker(f.pokemonMarkers.get(2002L));
        idle();
        assertEquals("Expiry time unknown", text(root, R.id.map_text_expires));

        f.map.clickMarker(marker);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.map_selected_info).getVisibility());
        assertTrue(text(root, R.id.map_text_expires), text(root, R.id.map_text_expires).matches("Expires in [56]\\d\\ds"));
        // Pidgey lies 0.001 degrees of latitude from the player: about 111 m, or 365 ft. A unit
        // change shows on the next one-second tick without reselecting the marker.
        assertEquals("Distance: 365 ft", text(root, R.id.map_text_distance));
        prefs.edit().putString("unit", "meters").commit();
        tick();
        assertEquals("Distance: 111 m", text(root, R.id.map_text_distance));

        // a profile that hides Rattata and Pidgey's timer
        ProfileListSingletonNew profiles = ProfileListSingletonNew.getInstance(app);
        FilterProfileNew rare = new FilterProfileNew();
        rare.createEmptyProfile();
        rare.setName("Rare");
        rare.disableId(19);
        rare.setTimerVisibility(16, 3);
        profiles.addProfile(app, rare);
        profiles.setActiveProfile(app, "Rare");
        // The new active profile takes effect on the next tick. Rattata's marker goes, and
        // Pidgey's icon is redrawn without its timer.
        tick();
        assertNull(f.pokemonMarkers.get(2002L));
        assertEquals(sprite, marker.icon.bitmap.getHeight());
        // A sighting the active profile hides gets no marker and no drawer row, so the drawer
        // count stays at three.
        found(2003L, 19, "Rattata", 48.003, in10());
        assertNull(f.pokemonMarkers.get(2003L));
        assertEquals(3, tabs.drawerAdapter.getCount());

        // With its expiry moved into the past, the next tick must drop Pidgey's marker, clear the
        // selection, remove its drawer row and evict it from scanCache.
        pidgey.expirationTime = System.currentTimeMillis() - 1000L;
        tick();
        assertFalse(f.map.markers.contains(marker));
        assertNull(f.selectedMarker);
        assertEquals(2, tabs.drawerAdapter.getCount());
        assertNull(f.scanCache.getPokemon(2001L));

        // Tearing the tabs down must send STARTMEMORYCHECK as the very last broadcast.
        shown.pause().stop().destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("dead.activity.pokescanner.STARTMEMORYCHECK", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void mapButtonsToggleSpawnsOpenDrawerAndClearAll() {
        TabsActivity tabs = open(874);
        BaseMapFragment f = map(tabs);
        View root = f.getView();
        View spawns = root.findViewById(R.id.map_button_spawns);
        // With no spawns stored, the spawns button only shows a hint toast and leaves show_spawns
        // off.
        spawns.performClick();
        assertEquals(app.getString(R.string.map_no_spawns_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("show_spawns", false));

        ScanDatabase db = new ScanDatabase(app);
        long now = System.currentTimeMillis();
        // One stored spawn is enough for the button to turn show_spawns on and draw one violet
        // marker.
        db.insertSpawn(new DBSpawn("a", 48.0, 2.0, now - 300000L, 100L), true);
        spawns.performClick();
        assertTrue(prefs.getBoolean("show_spawns", false));
        assertEquals(1, markers(f.map, BitmapDescriptorFactory.HUE_VIOLET).size());
        db.insertSpawn(new DBSpawn("b", 48.1, 2.1, now - 1200000L, 200L), true);
        // A NEWSPAWN broadcast naming the spawn id adds the point without another click on the
        // button.
        app.sendBroadcast(new Intent("update.spawn.pokescanner.NEWSPAWN").putExtra("spawn_id", "b"));
        idle();
        List<Marker> points = markers(f.map, BitmapDescriptorFactory.HUE_VIOLET);
        assertEquals(2, points.size());
        // Snippets are read after a tick, so they come from the clock-driven refresh. Spawn a, set
        // five minutes in the past, reads as already spawned. Spawn b shows a minutes-and-seconds
        // countdown and opens its info window.
        f.map.clickMarker(points.get(0));
        tick();
        assertEquals("Pokemon has spawned", points.get(0).snippet);
        f.map.clickMarker(points.get(1));
        tick();
        assertTrue(points.get(1).snippet, points.get(1).snippet.matches("Spawns in 39m \\d+s"));
        assertTrue(points.get(1).infoWindowShown);
        // Spawn a's last field is 100 and b's is 200, so deleting 0 to 150 removes only a.
        // DELETESPAWN then leaves the one marker at 48.1.
        db.deleteSpawnsBetween(0L, 150L);
        app.sendBroadcast(new Intent("update.spawn.pokescanner.DELETESPAWN"));
        idle();
        List<Marker> left = markers(f.map, BitmapDescriptorFactory.HUE_VIOLET);
        assertEquals(1, left.size());
        assertEquals(48.1, left.get(0).position.latitude, 1e-9);
        // A third click turns show_spawns off and removes every spawn marker.
        spawns.performClick();
        assertFalse(prefs.getBoolean("show_spawns", true));
        assertTrue(markers(f.map, BitmapDescriptorFactory.HUE_VIOLET).isEmpty());

        // The map's own drawer button opens the same drawer list as the home item.
        root.findViewById(R.id.map_button_drawer).performClick();
        assertEquals(View.VISIBLE, tabs.drawerList.getVisibility());

        found(3001L, 16, "Pidgey", 48.001, in10());
        found(3002L, 19, "Rattata", 48.002, in10());
        Marker marker = f.pokemonMarkers.get(3001L);
        f.map.clickMarker(marker);
        // Refresh hides the selected-sighting panel and closes the open info window.
        root.findViewById(R.id.map_button_refresh).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.map_selected_info).getVisibility());
        assertFalse(marker.infoWindowShown);

        View clear = root.findViewById(R.id.map_button_clear);
        // Clear asks first. The negative button keeps both markers. The positive one removes every
        // pokemon marker, empties stored sightings and leaves the drawer with its two rows that
        // are not sightings.
        clear.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, f.pokemonMarkers.size());
        clear.performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(f.pokemonMarkers.isEmpty());
        assertFalse(f.map.markers.contains(marker));
        assertEquals(2, tabs.drawerAdapter.getCount());
        assertTrue(db.loadPokemons().isEmpty());
    }

    @Test
    public void longPressPicksCustomScanPoint() {
        TabsActivity tabs = open(874);
        BaseMapFragment f = map(tabs);
        // A long press does all of the following: places one orange marker, stores the point in
        // chosenScanPosition, moves the camera there, turns isScanYourPosition off and opens the
        // dialog for scanning that position.
        f.map.longPress(new LatLng(48.2, 2.2));
        List<Marker> point = markers(f.map, BitmapDescriptorFactory.HUE_ORANGE);
        assertEquals(1, point.size());
        assertEquals(48.2, SharedSettings.getInstance().chosenScanPosition.latitude, 1e-9);
        assertEquals(2.2, f.map.cameraTarget.longitude, 1e-9);
        // A location broadcast with lat and lon extras moves the player marker, but the camera
        // stays on the chosen point.
        app.sendBroadcast(new Intent("update.location.pokescanner.NEWLOCATION").putExtra("lat", 48.0).putExtra("lon", 2.0));
        idle();
        assertEquals(48.0, f.playerLocation.position.latitude, 1e-9);
        assertEquals(48.2, f.map.cameraTarget.latitude, 1e-9);
        assertFalse(prefs.getBoolean("isScanYourPosition", true));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Scan this position", text(tip.getWindow().getDecorView(), R.id.textScanTitle));

        // Starting the scan launches ScanRequestService. Half a second later, the dialog has
        // closed and the orange point is gone.
        tip.findViewById(R.id.buttonScanStart).performClick();
        assertEquals(ScanRequestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(tip.isShowing());
        assertTrue(markers(f.map, BitmapDescriptorFactory.HUE_ORANGE).isEmpty());
    }

    @Test
    public void scanButtonStartsAndStopsScanWithChosenOptions() {
        TabsActivity tabs = open(874);
        View scan = tabs.findViewById(R.id.scan_button);
        View stop = tabs.findViewById(R.id.stop_button);
        // The scan dialog opens with the small radius and single-scan options checked.
        scan.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Scan your position", text(tip.getWindow().getDecorView(), R.id.textScanTitle));
        assertTrue(((RadioButton) tip.findViewById(R.id.radioSmall)).isChecked());
        assertTrue(((RadioButton) tip.findViewById(R.id.radioSingle)).isChecked());
        // Picking the large radius stores "3" under idRadiusScan at once, before start is pressed.
        tip.findViewById(R.id.radioLarge).performClick();
        tip.findViewById(R.id.radioContinuous).performClick();
        assertEquals("3", prefs.getString("idRadiusScan", ""));

        // With the continuous choice, start launches ScanRequestService with type loop, then
        // GoogleLocationService, and swaps the scan button for the stop button.
        tip.findViewById(R.id.buttonScanStart).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScanRequestService.class.getName(), started.getComponent().getClassName());
        assertEquals("loop", started.getStringExtra("type"));
        assertEquals(5, started.getIntExtra("service_type", 0));
        assertEquals(GoogleLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.INVISIBLE, scan.getVisibility());

        // Stop ends ScanRequestService and brings back the scan button disabled. Only a SCANDONE
        // broadcast enables it again, and the next press builds a new dialog instead of reshowing
        // the old one.
        stop.performClick();
        assertEquals(ScanRequestService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, scan.getVisibility());
        assertEquals(View.INVISIBLE, stop.getVisibility());
        assertFalse(scan.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(tip.isShowing());
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANDONE"));
        idle();
        assertTrue(scan.isEnabled());
        scan.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void runningScanIsRejoinedAndDrawnAsHexagons() {
        // A foreground ScanRequestService registered with the activity manager before open makes
        // the tabs rejoin a running scan. The stop button and loading view are visible, and the
        // camera is on the player at zoom 16.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScanRequestService.class);
        running.foreground = true;
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        SharedSettings.getInstance().playerPosition = new GeoPoint(48.0, 2.0);
        TabsActivity tabs = open(874);
        GoogleMap gm = map(tabs).map;
        View loading = tabs.findViewById(R.id.map_loading);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.stop_button).getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(48.0, gm.cameraTarget.latitude, 1e-9);
        assertEquals(16f, gm.cameraZoom, 0f);

        // SCANSTART at the player's position hides the loading view and draws seven blue six-sided
        // cells.
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANSTART").putExtra("lat", 48.0).putExtra("lon", 2.0));
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(7, gm.polygons.size());
        for (Polygon p : gm.polygons) {
            assertEquals(6, p.points.size());
            assertEquals(app.getColor(R.color.map_blue), p.fillColor);
        }
        // The copy keeps the polygons in map order, so the npos values below index straight into
        // it.
        List<Polygon> cells = new ArrayList<>(gm.polygons);
        // Each vertex adds one sixth of its coordinates, so the sums are the first cell's
        // centroid, which must match the scan centre 48.0, 2.0.
        double lat = 0, lng = 0;
        for (LatLng v : cells.get(0).points) {
            lat += v.latitude / 6;
            lng += v.longitude / 6;
        }
        assertEquals(48.0, lat, 1e-6);
        assertEquals(2.0, lng, 1e-6);
        // Expected colours after these messages: cell 2 (INIT then ENDABORT) is red, cell 3 (only
        // INIT) is orange, earlier cell 1 is green and cell 4, not reached, stays blue.
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANPROGRESSINIT").putExtra("npos", 2));
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANPROGRESSENDABORT").putExtra("npos", 2));
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANPROGRESSINIT").putExtra("npos", 3));
        idle();
        assertEquals(app.getColor(R.color.map_green), cells.get(1).fillColor);
        assertEquals(app.getColor(R.color.map_red), cells.get(2).fillColor);
        assertEquals(app.getColor(R.color.map_orange), cells.get(3).fillColor);
        assertEquals(app.getColor(R.color.map_blue), cells.get(4).fillColor);
        // ENDOK for position 3 turns that cell from orange to green; SCANDONE then removes every
        // cell and shows the scan button.
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANPROGRESSENDOK").putExtra("npos", 3));
        idle();
        assertEquals(app.getColor(R.color.map_green), cells.get(3).fillColor);
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANDONE"));
        idle();
        assertTrue(gm.polygons.isEmpty());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.scan_button).getVisibility());
    }

    @Test
    public void crowdModeStartsCrowdScanAndDrawsSquare() {
        // Under 873, the map page is a ScanMapFragment and starting a scan launches
        // CrowdRequestService.
        TabsActivity tabs = open(873);
        BaseMapFragment f = map(tabs);
        assertEquals("ScanMapFragment", f.getClass().getSimpleName());
        tabs.findViewById(R.id.scan_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonScanStart).performClick();
        assertEquals(CrowdRequestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // SCANSTART draws one blue square around the point, with vertex 0 south-west of it and
        // vertex 2 north-east. One SCANPROGRESS turns the square green, and SCANDONE removes it.
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANSTART").putExtra("lat", 48.0).putExtra("lon", 2.0));
        idle();
        assertEquals(1, f.map.polygons.size());
        Polygon square = f.map.polygons.get(0);
        assertEquals(4, square.points.size());
        assertTrue(square.points.get(0).latitude < 48.0 && square.points.get(0).longitude < 2.0);
        assertTrue(square.points.get(2).latitude > 48.0 && square.points.get(2).longitude > 2.0);
        assertEquals(app.getColor(R.color.map_blue), square.fillColor);
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANPROGRESS"));
        idle();
        assertEquals(app.getColor(R.color.map_green), square.fillColor);
        app.sendBroadcast(new Intent("update.scanner.pokescanner.SCANDONE"));
        idle();
        assertTrue(f.map.polygons.isEmpty());
    }
}
