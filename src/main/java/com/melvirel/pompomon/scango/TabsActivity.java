/*
 * Hosts the main screen: a three-tab pager (map, filters, settings) with swiping disabled, plus a
 * start-side drawer that lists scan entries. Content is built in setupContent only after Google
 * Play services is available. That happens either directly in onCreate or, after a resolution
 * dialog, in onActivityResult with request code 1567. Other handlers reach the map fragment
 * through pagerAdapter.getCachedFragment(0) and the settings fragment through
 * getCachedFragment(2). Those handlers move the camera to a drawer entry, redraw marker icons and
 * store a picked notification ringtone.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.map.DrawerAdapter;
import com.melvirel.pompomon.scango.map.BaseMapFragment;
import com.melvirel.pompomon.scango.map.TabsPagerAdapter;
import com.melvirel.pompomon.scango.map.ScanInfo;
import com.melvirel.pompomon.scango.map.SettingsFragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TabsActivity extends AppCompatActivity{

	/**
	 * Always this same object; onCreate assigns it before setupContent, which uses it to set the
	 * content view and read preferences.
	 */
	public Activity activity;
	NonSwipeableViewPager pager;
	/**
	 * Read once from preferences in setupContent and passed to TabsPagerAdapter.
	 */
	int crowdOrScan;
	public TabsPagerAdapter pagerAdapter;

	/**
	 * Must match the literal case 1567 in onActivityResult, which resumes setup after the Play
	 * services error dialog.
	 */
	final int requestCode = 1567;


	public DrawerLayout drawerLayout;
	public ListView drawerList;
	public DrawerAdapter drawerAdapter;
	public List<ScanInfo> drawerItems;
	private ActionBarDrawerToggle drawerToggle;
	private CharSequence title;
	private CharSequence drawerTitle;

	/**
	 * Removes by list index and refreshes the adapter; an index outside drawerItems throws
	 * IndexOutOfBoundsException.
	 */
	public final void removeDrawerItem(int drawerPosition) {
		drawerItems.remove(drawerPosition);
		drawerAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs only once Play services is usable. Every field used by the drawer, pager and marker
	 * handlers is created here, so those handlers depend on this having run.
	 */
	private void setupContent() {
		 activity.setContentView(R.layout.activity_tabs);


		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// 874 is used when crowd_or_scan was never stored.
		crowdOrScan = sharedPrefs.getInt("crowd_or_scan", 874);


		drawerItems = new ArrayList<>();
		this.drawerTitle = this.title = getTitle();
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		this.drawerList = (ListView) findViewById(R.id.left_drawer);

		// The drawer starts with two entries: a title built from the pokemons_found string, and an
		// entry with an empty title.
		ScanInfo drawerShopItem = new ScanInfo(activity.getResources().getString(R.string.pokemons_found));
		drawerItems.add(drawerShopItem);
		ScanInfo drawerInventoryItem = new ScanInfo("");
		drawerItems.add(drawerInventoryItem);
		drawerAdapter = new DrawerAdapter(this, drawerItems);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener((new TabsActivity.DrawerItemClickListener()));

		// Registered as the drawer listener so that open and close events reach the toggle;
		// onPostCreate and onConfigurationChanged sync it later.
		this.drawerToggle = new TabsDrawerToggle(this, this, this.drawerLayout);
		this.drawerLayout.setDrawerListener(this.drawerToggle);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_map)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_filters)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_settings)));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		pager = (NonSwipeableViewPager) findViewById(R.id.pager);
		// The tab count, 3, sets the number of pages, so tab and page indices line up.
		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), crowdOrScan);
		pager.setAdapter(pagerAdapter);

		// With three pages, a limit of 3 keeps every page alive once created instead of destroying
		// the off-screen ones.
		pager.setOffscreenPageLimit(3);

		// Page changes move the tab indicator, and tab selections go to TabSelectionListener.
		// Because the pager ignores touches, pages change only through code.
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        // subscribe to topics
		FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseMessaging.getInstance().subscribeToTopic("alerts");
        FirebaseMessaging.getInstance().subscribeToTopic("block");
        FirebaseMessaging.getInstance().subscribeToTopic("unlock");
        FirebaseMessaging.getInstance().subscribeToTopic("preferences");
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		final  GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

		int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

		// Resolvable errors show Google's dialog, and the outcome arrives in onActivityResult
		// under requestCode. Unresolvable errors only show a toast and leave the content unset.
		if (resultCode == ConnectionResult.SUCCESS){
			setupContent();
		}

		else if (googleAPI.isUserResolvableError(resultCode)  &&  googleAPI.showErrorDialogFragment(this, resultCode, requestCode)){
		}

		else {
			Toast.makeText(this, googleAPI.getErrorString(resultCode), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// onPostCreate can run before setupContent does, or without it ever running, which is why
		// the toggle may still be null.
		super.onPostCreate(savedInstanceState);

		// the toggle only exists once the content has been set up
		if (this.drawerToggle != null) {
			this.drawerToggle.syncState();
		}
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	final public void refreshMarkerIcons() {
		 // Assumes page 0 is the map fragment; if that page is absent or of another type, the cast
		 // or the field access fails.
		 BaseMapFragment mapFragment = (BaseMapFragment) pagerAdapter.getCachedFragment(0); 

		// Opens the map fragment's database lazily if it has none.
		if (mapFragment.pokemonDb == null) {
			mapFragment.pokemonDb = new ScanDatabase(mapFragment.activity);
		}
		 ConcurrentHashMap<Long, Long> trackedPokemon = mapFragment.spawnTracker.spawnMap;
		 // The time_left preference, default 1, is passed to createMarkerIcon as the icon scale.
		 int scaleId = PreferenceManager.getDefaultSharedPreferences(  mapFragment.activity).getInt("time_left",1);

		 // ConcurrentHashMap iteration does not throw if other threads change the map meanwhile;
		 // entries added or removed during the loop may or may not be seen.
		 for (ConcurrentHashMap.Entry<Long, Long> pair : trackedPokemon.entrySet()) {
			long sightingId = pair.getKey();
			 long expirationTime = pair.getValue();
			  // Only ids that are both still cached and have a marker get a new icon; the rest are
			  // skipped.
			  PokemonSighting sighting = mapFragment.scanCache.getPokemon(sightingId);
			if (sighting != null) {
				 Marker marker = mapFragment.pokemonMarkers.get(sightingId);
				if (marker != null) {
					 Bitmap bmpIcon = sighting.createMarkerIcon(  mapFragment.activity,   mapFragment.bitmapProvider, scaleId);
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmpIcon));
				}
			}
		}
	}

	/**
	 * Both touch methods return false, so the pager neither intercepts nor consumes touches.
	 * Gestures reach the child views, and pages change only through setCurrentItem.
	 */
	@SuppressWarnings("deprecation")
	public static class NonSwipeableViewPager extends ViewPager {
		public NonSwipeableViewPager(Context context) {
			super(context);
		}
		public NonSwipeableViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return false;
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  // Performs the drawer toggle's home-button handling directly on its fields. It returns
		  // true for the home item whenever the indicator is enabled and false for every other
		  // item.
		  ActionBarDrawerToggle actionBarDrawerToggle = this.drawerToggle;

		// the home button opens or closes the start drawer
		boolean handled;
		if (item != null && item.getItemId() == android.R.id.home && actionBarDrawerToggle.mDrawerIndicatorEnabled) {
			int lockMode = actionBarDrawerToggle.mDrawerLayout.getDrawerLockMode(Gravity.START);
			View drawerView = actionBarDrawerToggle.mDrawerLayout.findDrawerWithGravity(Gravity.START);
			// A visible start drawer is closed unless it is locked open; otherwise it is opened
			// unless it is locked closed.
			if (drawerView != null && actionBarDrawerToggle.mDrawerLayout.isDrawerVisible(drawerView) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
				DrawerLayout layout = actionBarDrawerToggle.mDrawerLayout;
				View startDrawer = layout.findDrawerWithGravity(Gravity.START);
				if (startDrawer == null) {
					throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(Gravity.START));
				}
				layout.closeDrawer(startDrawer);
			} else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				actionBarDrawerToggle.mDrawerLayout.openDrawer(Gravity.START);
			}
			// Still reports the click as handled when a lock mode blocks both branches.
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	 	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 // As in onPostCreate, the toggle is null if setupContent has not run.
		 ActionBarDrawerToggle toggle = this.drawerToggle;

		// the toggle only exists once the content has been set up
		if (toggle == null) {
			return;
		}

		// Without a custom up indicator, the theme's indicator is re-read so that it matches the
		// new configuration before the resync.
		if (!toggle.mHasCustomUpIndicator) {
			toggle.mHomeAsUpIndicator = toggle.getThemeUpIndicator();
		}

		toggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so that the options menu is shown, though nothing is added to it.
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only intents carrying a "from" extra replace the stored intent that getIntent returns;
		// others leave it unchanged.
		String from = intent.getStringExtra("from");
		if (from != null){
			setIntent(intent);
		}

	}

	/**
	 * Handles taps on drawer entries. It switches to the map page, and if the entry's sighting is
	 * still cached, it opens the sighting's marker info window and moves the camera there. In
	 * every case it then disables the map toolbar, closes the drawer and clears the row's checked
	 * state.
	 */
	private final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		private DrawerItemClickListener() {
			super();
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TabsActivity tabsActivity = TabsActivity.this;

			tabsActivity.pager.setCurrentItem(0);

			// startTime serves as the sighting id, keying both scanCache and pokemonMarkers.
			long spawnTime = tabsActivity.drawerItems.get(position).startTime;
			BaseMapFragment frag = (BaseMapFragment) tabsActivity.pagerAdapter.getCachedFragment(0);
			// A sighting no longer in the cache gets neither the info window nor the camera move,
			// but the drawer still closes below.
			PokemonSighting sighting = frag.scanCache.getPokemon(spawnTime);
			if (sighting != null) {
				Marker marker = frag.pokemonMarkers.get(spawnTime);
				if (marker != null) {
					marker.showInfoWindow();
				}

				// move the camera
				frag.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(sighting.position.latitude, sighting.position.longitude)));
			}

			((BaseMapFragment) tabsActivity.pagerAdapter.getCachedFragment(0)).map.getUiSettings().setMapToolbarEnabled(false);

			tabsActivity.drawerLayout.closeDrawer(tabsActivity.drawerList);
			// Unchecks the tapped row so that it does not stay highlighted.
			tabsActivity.drawerList.setItemChecked(position, false);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {

		// Result of the Play services resolution dialog. RESULT_OK means the problem was resolved,
		// so content is built now; any other result finishes the activity.
		case 1567:
			if (resultCode == Activity.RESULT_OK)
			{
				setupContent();
			}

			else
			{
				activity.finish();
			}
			break;

		// Result of the ringtone picker. A picked URI is saved under default_sound_uri, and its
		// title is shown on the settings page; choosing no ringtone leaves both untouched.
		case 5543:
			if (resultCode == Activity.RESULT_OK) {
				 Uri pickedUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					String newRingName = PokemonScanUtils.getRingtoneTitle(pickedUri.toString(), activity);
					// Page 2 is assumed to be the settings fragment.
					SettingsFragment settingsFrag = (SettingsFragment) pagerAdapter.getCachedFragment(2);
					settingsFrag.soundNameText.setText(newRingName);
                     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
					 SharedPreferences.Editor prefeditor = preferences.edit();
					prefeditor.putString("default_sound_uri", pickedUri.toString());
					// commit writes synchronously, so the new URI is stored before this method
					// returns.
					prefeditor.commit();
				}
			}
			break;

		default:
			break;
		}
	}
}
