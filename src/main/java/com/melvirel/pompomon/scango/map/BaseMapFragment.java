/*
 * Runs the shared map screen in a fixed order. onActivityCreated sets up caches, tasks and buttons
 * and asks for the map; onMapReady then places the player, spawn and pokemon markers, registers
 * MapReceiver and starts scanning; onDestroy unregisters the receiver. Parallel maps link
 * encounters and spawn points to their markers in both directions. The handler runs
 * markerUpdateTask and iconRefreshTask between onResume and onPause, and a marker tap reposts the
 * first at once. Subclasses supply camera movement and scanning.
 */
package com.melvirel.pompomon.scango.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvirel.pompomon.scango.LocationService;
import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.ProfileListSingletonNew;
import com.melvirel.pompomon.scango.R;
import com.melvirel.pompomon.scango.SharedSettings;
import com.melvirel.pompomon.scango.SpawnTracker;
import com.melvirel.pompomon.scango.SpriteCache;
import com.melvirel.pompomon.scango.TabsActivity;
import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.items.ScanController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The map tab: the player, the pokemon markers (also listed in the drawer), spawn points, the
 * selected pokemon's expiry and distance, and the scan buttons. The subclasses draw the scan area.
 */
public abstract class BaseMapFragment extends Fragment
        implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener {

    public Activity activity;
    public GoogleMap map;
    public ScanController scanControls;
    public ScanTutorial showcaseView;
    public ScanDatabase pokemonDb;
    public ScanCache scanCache;
    public SpawnTracker spawnTracker;
    public SpriteCache bitmapProvider;

    /** Encounter id to its marker. */
    public ConcurrentHashMap<Long, Marker> pokemonMarkers = new ConcurrentHashMap<>();
    /**
     * Maps a marker id to an encounter id, the reverse of pokemonMarkers; onMarkerClick uses it to
     * tell pokemon markers from all other markers.
     */
    public HashMap<String, Long> markerIdToPokemonId = new HashMap<>();
    /**
     * Maps a marker id to a spawn point id; addSpawnMarker and removeSpawnMarkers keep it in step
     * with spawnMarkers.
     */
    public HashMap<String, String> markerIdToSpawnpoint = new HashMap<>();
    /** Spawn point id to its marker, while spawns are shown. */
    HashMap<String, Marker> spawnMarkers = new HashMap<>();
    /**
     * The tapped marker, or null; clearSelection hides its info window and resets it.
     */
    public Marker selectedMarker;
    public Marker playerLocation;
    /**
     * The long-pressed scan point; only one exists at a time, because onMapLongClick removes the
     * previous one first.
     */
    public Marker destinationMarker;

    public Handler handler;
    public long refreshDelayMs = 1000L;
    public long expireDelayMs = 1000L;
    MarkerUpdateTask markerUpdateTask;
    IconRefreshTask iconRefreshTask;

    public TextView expiresText;
    public TextView distanceText;
    View selectedInfo;
    View loadingView;
    public ImageButton spawnToggleButton;

    /** While true, each new location also moves the camera. */
    public boolean followLocation = true;
    /** Set by the subclass when a new scan area is drawn. */
    public boolean initialized;

    /**
     * Registered in onMapReady and unregistered in onDestroy.
     */
    MapReceiver receiver;

    public abstract void moveCameraTo(LatLng latLng);

    /**
     * onMapReady calls this after the receiver is registered, so the map and the first markers
     * already exist when it runs.
     */
    public abstract void startScanning();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the activity and the fragment view exist, so getActivity and getView are
        // non-null here. Everything that onMapReady and the tasks use is created before
        // getMapAsync is called at the end.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler = new Handler();
        scanCache = ScanCache.getInstance(activity);
        pokemonDb = new ScanDatabase(activity);
        spawnTracker = SpawnTracker.getInstance();
        bitmapProvider = SpriteCache.getInstance(activity);
        // The tasks get this fragment so they can update its markers and texts; they run only once
        // onResume posts them.
        markerUpdateTask = new MarkerUpdateTask(this);
        iconRefreshTask = new IconRefreshTask(this);

        View rootView = getView();
        expiresText = (TextView) rootView.findViewById(R.id.map_text_expires);
        distanceText = (TextView) rootView.findViewById(R.id.map_text_distance);
        selectedInfo = rootView.findViewById(R.id.map_selected_info);
        loadingView = rootView.findViewById(R.id.map_loading);
        spawnToggleButton = (ImageButton) rootView.findViewById(R.id.map_button_spawns);
        spawnToggleButton.setOnClickListener(new SpawnToggleListener(this));
        rootView.findViewById(R.id.map_button_refresh).setOnClickListener(new RefreshClickListener(this));
        rootView.findViewById(R.id.map_button_drawer).setOnClickListener(new FabClickListener(this));
        rootView.findViewById(R.id.map_button_clear).setOnClickListener(new MapHolder(this));

        // Finds scan_button and stop_button through the activity, where this view now hangs.
        scanControls = new ScanController(activity);
        // With the "underground" preference on, no interstitial ad is created or loaded here.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("underground", false)) {
            scanControls.interstitialAd = new InterstitialAd(activity);
            scanControls.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // requestNewInterstitial reads scanControls.interstitialAd, so scanControls and the ad
            // must both be set before this call.
            requestNewInterstitial();
        }

        ((MapView) rootView.findViewById(R.id.map_view)).getMapAsync(this);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Hides the map toolbar that the map would otherwise show when a marker is tapped.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMarkerClickListener(this);
        map.setOnMapLongClickListener(this);

        // The player's marker stays hidden until a position is known.
        GeoPoint location = SharedSettings.getInstance().playerPosition;
        // Without a known position, the camera starts at 0,0, and the hidden player marker waits
        // there for the first location broadcast.
        LatLng start = location != null ? new LatLng(location.latitude, location.longitude) : new LatLng(0, 0);
        playerLocation = map.addMarker(new MarkerOptions().position(start)
                .title(activity.getResources().getString(R.string.map_player))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .visible(location != null));
        // Moves without animation, so the map opens already centred on the start point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 16));

        // Spawn markers are drawn at start only if the show_spawns preference is on, and the
        // toggle icon is set to match.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_spawns", false)) {
            addSpawnMarkers();
            spawnToggleButton.setImageResource(R.drawable.show_spawns);
        }
        refreshPokemonMarkers();
        showScanTutorial();

        // The receiver is registered only after the map and the player marker exist, so its
        // handlers never find them null.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.location.pokescanner.NEWLOCATION");
        intentFilter.addAction("update.spawn.pokescanner.NEWSPAWN");
        intentFilter.addAction("update.spawn.pokescanner.DELETESPAWN");
        receiver = new MapReceiver();
        activity.registerReceiver(receiver, intentFilter);
        startScanning();

        // Started after the receiver is registered, so the service's first location broadcasts
        // reach the map.
        activity.startService(new Intent(activity, LocationService.class));
        // The map drops expired pokemon itself now, so the scan service's cleaner stops.
        activity.sendBroadcast(new Intent("dead.activity.pokescanner.STOPMEMORYCHECK"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting both tasks starts their periodic runs; onPause removes them, so the map is not
        // updated while the fragment is paused.
        handler.post(markerUpdateTask);
        handler.post(iconRefreshTask);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(markerUpdateTask);
        handler.removeCallbacks(iconRefreshTask);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(receiver);
        // Without the map, the scan service cleans expired pokemon.
        activity.sendBroadcast(new Intent("dead.activity.pokescanner.STARTMEMORYCHECK"));
        super.onDestroy();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // A tap on any marker also dismisses the tutorial.
        if (showcaseView != null) {
            showcaseView.hide();
        }
        // The old info window and info panel close before the new marker is stored.
        clearSelection();
        selectedMarker = marker;
        // The expiry and distance panel opens only for pokemon markers; the player, scan point and
        // spawn markers are selected without it.
        if (markerIdToPokemonId.get(marker.getId()) != null) {
            selectedInfo.setVisibility(View.VISIBLE);
        }
        // Fills the lines now; the task then goes on at its period.
        handler.removeCallbacks(markerUpdateTask);
        handler.post(markerUpdateTask);
        // Not consumed: the map centres on the marker and opens its info window.
        return false;
    }

    @Override
    public final void onMapLongClick(LatLng latLng) {
        if (showcaseView != null) {
            showcaseView.hide();
        }
        if (destinationMarker != null) {
            destinationMarker.remove();
        }
        destinationMarker = map.addMarker(new MarkerOptions().position(latLng)
                .title(activity.getResources().getString(R.string.map_scan_point))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
        // Replaces any earlier chosen point in SharedSettings.
        SharedSettings.getInstance().chosenScanPosition = new GeoPoint(latLng.latitude, latLng.longitude);
        // Stops the camera from following the player; otherwise the next location broadcast would
        // pull the view away from the chosen point.
        followLocation = false;
        // Once the camera is there, the scan options open for this point.
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng), new CameraCallback(this));
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the scan tutorial over the map the first time only; a tap on it, on the map or on the
     * drawer button hides it.
     */
    public final void showScanTutorial() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        if (settings.getBoolean("scan_tutorial_shown", false)) {
            return;
        }
        // commit writes the flag synchronously before the tutorial appears, so the tutorial shows
        // at most once even if the app stops while it is visible.
        settings.edit().putBoolean("scan_tutorial_shown", true).commit();
        showcaseView = new ScanTutorial(getView().findViewById(R.id.map_tutorial));
        showcaseView.show();
    }

    /**
     * Adds a marker for every cached sighting that the active profile shows and the map lacks, tracks
     * it and lists it in the drawer.
     */
    public final void refreshPokemonMarkers() {
        // Only the active profile's map filter decides which sightings get markers; its
        // notification flags play no part here.
        ProfileListSingletonNew profileList = ProfileListSingletonNew.getInstance(activity);
        FilterProfileNew profile = profileList.getProfile(profileList.getActiveProfile());
        // The app-wide time_left setting, with default 1, decides how the timer is drawn on every
        // icon.
        int timerVisibility = PreferenceManager.getDefaultSharedPreferences(activity).getInt("time_left", 1);
        TabsActivity tabsActivity = (TabsActivity) activity;
        for (PokemonSighting sighting : scanCache.pokemons.values()) {
            // A sighting is skipped if its encounter already has a marker, if the profile hides
            // it, or if it has already expired, so repeated calls add only new sightings.
            if (pokemonMarkers.get(sighting.encounterId) != null
                    || !profile.isEnabled(sighting.pokemonId)
                    || sighting.isExpired(System.currentTimeMillis())) {
                continue;
            }
            // The icon carries the timer drawn as timerVisibility asks, and the title is the name
            // shown in the info window.
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(sighting.position.latitude, sighting.position.longitude))
                    .title(sighting.pokemonName)
                    .icon(BitmapDescriptorFactory.fromBitmap(sighting.createMarkerIcon(activity, bitmapProvider, timerVisibility))));
            // The marker maps, the tracker and the drawer are filled together; updateExpiryTimes
            // later drops the drawer row once the tracker no longer holds the encounter.
            pokemonMarkers.put(sighting.encounterId, marker);
            markerIdToPokemonId.put(marker.getId(), sighting.encounterId);
            spawnTracker.spawnMap.put(sighting.encounterId, sighting.expirationTime);
            // The drawer reads the pokemon id as scanType and the encounter id as startTime.
            tabsActivity.drawerItems.add(new ScanInfo(sighting.pokemonName, sighting.pokemonId,
                    PokemonScanUtils.formatTimeLeftOrUnknown(sighting.expirationTime),
                    sighting.encounterId, sighting.expirationTime, 0));
        }
        // One adapter refresh after the loop instead of one for each added row.
        tabsActivity.drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the time left of each drawer row, dropping the rows of pokemon no longer tracked.
     */
    public final void updateExpiryTimes() {
        TabsActivity tabsActivity = (TabsActivity) activity;
        // An explicit iterator lets rows be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<ScanInfo> iterator = tabsActivity.drawerItems.iterator();
        while (iterator.hasNext()) {
            ScanInfo item = iterator.next();
            // Header rows carry a label.
            if (item.label != null) {
                continue;
            }
            // startTime holds the encounter id, as set in refreshPokemonMarkers.
            if (!spawnTracker.contains(item.startTime)) {
                iterator.remove();
                continue;
            }
            PokemonSighting sighting = scanCache.getPokemon(item.startTime);
            // If the tracker still holds the encounter but the cache no longer has the sighting,
            // the row keeps its previous text.
            if (sighting != null) {
                item.description = PokemonScanUtils.formatTimeLeftOrUnknown(sighting.expirationTime);
            }
        }
        tabsActivity.drawerAdapter.notifyDataSetChanged();
    }

    public final void clearSelection() {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        // The panel is hidden even when nothing was selected.
        selectedInfo.setVisibility(View.GONE);
    }

    public final void addSpawnMarkers() {
        for (DBSpawn spawn : scanCache.spawns.values()) {
            addSpawnMarker(spawn);
        }
    }

    final void addSpawnMarker(DBSpawn spawn) {
        // Keyed by spawn point id, so a spawn already drawn is never drawn twice; this lets every
        // NEWSPAWN broadcast call it safely for repeats.
        if (spawnMarkers.get(spawn.getSpawnpoint_id()) != null) {
            return;
        }
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(spawn.getLat(), spawn.getLng()))
                .title(activity.getResources().getString(R.string.map_spawn_point))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
        spawnMarkers.put(spawn.getSpawnpoint_id(), marker);
        markerIdToSpawnpoint.put(marker.getId(), spawn.getSpawnpoint_id());
    }

    public final void removeSpawnMarkers() {
        for (Marker marker : spawnMarkers.values()) {
            // If the selected marker is a spawn marker, the selection is dropped first, so it
            // never refers to a removed marker.
            if (selectedMarker != null && selectedMarker.getId().equalsIgnoreCase(marker.getId())) {
                clearSelection();
            }
            markerIdToSpawnpoint.remove(marker.getId());
            marker.remove();
        }
        // Cleared after the loop rather than inside it, which would break the iteration over
        // values.
        spawnMarkers.clear();
    }

    /** Told when spawns are to be shown but none is stored. */
    public static void showNoSpawnsHint(BaseMapFragment fragment, Activity activity) {
        if (fragment.showcaseView != null) {
            fragment.showcaseView.hide();
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.map_no_spawns_hint), Toast.LENGTH_LONG).show();
    }

    public final void requestNewInterstitial() {
        // Loads a fresh ad; it needs scanControls.interstitialAd set, which onActivityCreated does
        // only without the underground preference.
        AdRequest adRequest = new AdRequest.Builder().build();
        scanControls.interstitialAd.loadAd(adRequest);
    }

    /**
     * Follows the player's position and the spawn points the scans find or the spawn screen deletes.
     */
    final class MapReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Actions are compared ignoring case, and each intent matches at most one of the three
            // branches.
            if (intent.getAction().equalsIgnoreCase("update.location.pokescanner.NEWLOCATION")) {
                // The fused location broadcast carries no lat/lon extras: its fix is stored in
                // SharedSettings.
                GeoPoint location = SharedSettings.getInstance().playerPosition;
                // Explicit lat and lon extras take precedence over the stored fix.
                if (intent.hasExtra("lat") && intent.hasExtra("lon")) {
                    location = new GeoPoint(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
                }
                // With neither a stored fix nor extras, the marker and the camera stay where they
                // are.
                if (location != null) {
                    LatLng latLng = new LatLng(location.latitude, location.longitude);
                    playerLocation.setPosition(latLng);
                    playerLocation.setVisible(true);
                    if (followLocation) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                }
            }
            // Read on every broadcast, so a toggle of spawn display applies from the next spawn
            // event.
            boolean showSpawns = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_spawns", false);
            if (intent.getAction().equalsIgnoreCase("update.spawn.pokescanner.NEWSPAWN") && showSpawns) {
                // Only the spawn id travels in the intent; the spawn is looked up in the cache and
                // ignored if it is absent.
                DBSpawn spawn = scanCache.getSpawn(intent.getStringExtra("spawn_id"));
                if (spawn != null) {
                    addSpawnMarker(spawn);
                }
            }
            if (intent.getAction().equalsIgnoreCase("update.spawn.pokescanner.DELETESPAWN") && showSpawns) {
                // The deleted spawns are gone from the cache, so redrawing leaves them out.
                removeSpawnMarkers();
                addSpawnMarkers();
            }
        }
    }

    /**
     * The scan tutorial: a note over the map pointing at the scan button.
     */
    public static final class ScanTutorial implements View.OnClickListener {
        /**
         * The tutorial overlay from the layout; it becomes clickable only once show runs.
         */
        final View view;

        ScanTutorial(View view) {
            this.view = view;
        }

        final void show() {
            // The overlay itself becomes the click target, so a tap on the note hides it.
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        }

        public final void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public final void onClick(View view) {
            hide();
        }
    }
}
