/*
 * Runs a foreground service that performs one crowd scan, or a repeating loop of them, around a
 * saved location and records the results. onStartCommand posts the notification, loads settings
 * and shared singletons, and launches a CrowdSearchTask. The task's onPreExecute announces the
 * scan, and performScan queries the API client and stores filtered sightings, spawns and request
 * logs. onPostExecute then either schedules the next loop step on the handler after scanDelay or
 * reports the outcome and stops the service. The destroyed and cancelled flags, shared by the
 * task, onDestroy and restartScan, decide whether the loop continues and whether an error toast is
 * shown.
 */
package com.melvirel.pompomon.scango;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.DBSpawn;
import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.items.ScanController;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.skiplagged.SkiplaggedClient;
import com.melvirel.pompomon.scango.map.SettingsFragment;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class CrowdRequestService extends Service {

	String tag = "CrowdService";

	/**
	 * Shared settings singleton; its playerPosition is sent with NEWLOCATION when a scan adds
	 * sightings.
	 */
	private SharedSettings locationStore = null;
	Service service;
	/**
	 * destroyed ends the loop and makes a newly started task return early; onDestroy sets it, and
	 * so does a server failure. scanYourPosition comes from preferences and is passed to
	 * getSavedLocation.
	 */
	boolean destroyed, scanYourPosition;
	Intent intent;
	/**
	 * Read from the start intent's service_type extra, -1 when absent; only 101 yields an API
	 * client in createApiClient.
	 */
	int serviceType;
	ApiInterface api;
	/**
	 * Created lazily by performScan and reused across scans; its isSuccess decides whether a
	 * search that ran counts as a server error.
	 */
	MyRequestResult requestResult;

	// Current scan state, one of the ScanPhase values
	int scanState;

	// Scan-loop runnables and handler
	Handler handler;
	/**
	 * loopRunnable is the delayed next-scan step; memoryCheckRunnable is posted and removed by
	 * MemoryCheckReceiver.
	 */
	Runnable loopRunnable, memoryCheckRunnable;
	/**
	 * cancelled turns a final error state into idle so no toast is shown; loopIdle lets
	 * restartScan post loopRunnable only once until onStartCommand resets it.
	 */
	boolean cancelled = false, loopIdle = true;
	/**
	 * Milliseconds between loop scans; the task constructor overwrites this from preferences.
	 */
	long scanDelay = 30000;
	
	SpawnTracker spawnTracker;
	OkHttpClient httpClient;

	ScanDatabase scanDatabase;
	ScanCache scanCache;
	ProfileListSingletonNew profileList;
	
	/**
	 * Int constants for scanState; values returns a copy, so callers cannot change the shared
	 * array.
	 */
	static final class ScanPhase {
		private ScanPhase() {};
		final public static int STATE_IDLE = 1, STATE_OK = 2, STATE_ERROR = 3;
	  private static final int[] STATES = { STATE_IDLE, STATE_OK, STATE_ERROR };
	  public static int[] values() { return STATES.clone(); }
	}
	
	MemoryCheckReceiver memoryReceiver;
	/**
	 * Starts or stops the memory check on the service handler in response to the two actions
	 * registered in onStartCommand; with no handler the broadcast is ignored.
	 */
	final public class MemoryCheckReceiver  extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("dead.activity.pokescanner.STARTMEMORYCHECK") && handler != null)
				handler.post(memoryCheckRunnable);
			if(intent.getAction().equalsIgnoreCase("dead.activity.pokescanner.STOPMEMORYCHECK") && handler != null)
				handler.removeCallbacks(memoryCheckRunnable);	
		} 
	}
	
	/**
	 * Carries one scan through its AsyncTask stages; settings are read once in the constructor, so
	 * a preference change only affects tasks constructed afterwards.
	 */
	final public class CrowdSearchTask extends AsyncTask {
		final CrowdRequestService requestService = CrowdRequestService.this;
		ArrayList<GeoPoint> searchBounds;
		String scanType;
	  int searchRadius;
	  FilterProfileNew filterProfile;
	  boolean showSpawns, spawnTracking;
	
	  @Override
		protected final void onPreExecute() {
			// Each scan starts idle; only a failed server result in performScan raises it to
			// error.
			scanState = ScanPhase.STATE_IDLE;
			
			GeoPoint pos = PokemonScanUtils.getSavedLocation(scanYourPosition);
			// performScan passes the first two entries of this list to crowdSearch.
			searchBounds = PokemonScanUtils.getSearchBounds(pos, searchRadius);
			
			// Announce the start of the scan
			Intent itent = new Intent("update.scanner.pokescanner.SCANSTART");
			itent.putExtra("lat", pos.latitude);
			itent.putExtra("lon", pos.longitude);
			sendBroadcast(itent);
	
			// Send a ping with the current timestamp
			Intent ping = new Intent("update.ping.pokescanner.PING");
			ping.putExtra("timestamp", System.currentTimeMillis());
			service.sendBroadcast(ping);
	
			// Start the alert service if alerts are enabled
			if(PreferenceManager.getDefaultSharedPreferences(CrowdRequestService.this.service).getString("alerts", "").equalsIgnoreCase("enabled")) {
				Intent alertserviceintent = new Intent(service, AlertService.class);
				service.startService(alertserviceintent);	
			}
			
			super.onPreExecute();
		}
		
		  @Override
		  protected final Object doInBackground(Object[] params) {
		  	return performScan();
		  }
		  
		  private Void performScan() {
		  	if (requestResult == null)
		  		requestResult = new MyRequestResult();
		  	
				// A service already marked destroyed first kills the client and clears queued loop
				// and memory-check work, then ends the task without a search.
				if(destroyed){
					restartScan();
					return null;
				}

				// A no-op if the constructor already built the client; otherwise this may open
				// MainActivity and stop the service.
				createApiClient();
				// Without a known service type there is no client: the service is already stopping.
				if(api == null)
					return null;

				ArrayList<PokemonSighting> nearby = new ArrayList<PokemonSighting>();
				ArrayList<DBRequest> requestLog = new ArrayList<DBRequest>();
				// crowdSearch fills nearby with sightings and requestLog with the requests it
				// made.
				boolean success = api.crowdSearch(service, searchBounds.get(0), searchBounds.get(1), requestResult, nearby, requestLog, serviceType);
				
				// A search that ran but whose result reports failure counts as a server error: the
				// loop ends and onPostExecute shows the error toast. Sightings already gathered
				// are still stored below.
				if(success && !requestResult.isSuccess()) {
					destroyed = true;
					scanState = ScanPhase.STATE_ERROR;
				}

				//insert pokemon's
				//apply filter before adding to list
				int added = 0;
				for(PokemonSighting pokemon:  nearby){
						
					if(filterProfile.isEnabled(pokemon.pokemonId)){
						
						//apply rules to prevent adding duplicate
						boolean existsAlready = scanCache.hasPokemon(pokemon.encounterId);
						// An encounter ID already in the cache marks a sighting from an earlier
						// scan, so it is neither stored nor counted.
						if(existsAlready){continue;}
	
						long expirationtime = pokemon.expirationTime, now = System.currentTimeMillis();
						
						// Expired sightings are dropped: one expiring at 1000 ms when now is 1200
						// ms is skipped and not counted in added.
						boolean realspawn = expirationtime > now;
						if(realspawn) {
							// The ID returned by the database is kept on the sighting as its
							// spawnId.
							pokemon.spawnId = scanDatabase.insertPokemon(pokemon);
						
							if(spawnTracking) {
								DBSpawn known_spawn_point = new DBSpawn(pokemon.position, pokemon.expirationTime, now);
								// addSpawn reports whether the spawn point is new to the cache;
								// only new points are broadcast and written to the database.
								boolean newSpawnpoint = scanCache.addSpawn(known_spawn_point);
								if(newSpawnpoint) {
									//Send new spawn to map activity
									if(showSpawns) {
										Intent intent = new Intent("update.spawn.pokescanner.NEWSPAWN");
										intent.putExtra("spawn_id", known_spawn_point.getSpawnpoint_id()); 
										sendBroadcast(intent);
									}
									
									scanDatabase.insertSpawn(known_spawn_point, false);
								} 
							}
							
							// Counts only stored sightings; a nonzero total triggers the map
							// updates below.
							added++;
						}
					}
				}
				
				// Store the executed requests
				for (DBRequest done : requestLog)
	  			scanDatabase.insertRequest(done);
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
				// When this preference is set, an explicit broadcast with WAIT_OK_ACTION goes to
				// RequestSender after every scan.
				boolean needsOk = sharedPreferences.getBoolean("need_waitscan_ok", false);
				if(needsOk) {
					Intent intent = new Intent(service, RequestSender.class);
					intent.setAction(RequestSender.WAIT_OK_ACTION);
					sendBroadcast(intent);
				}
				
				//Send message to map activity only if at least 1 pokemon was found
				if(added > 0) {
					//update the location on the map and display found pokemons
					Intent intent = new Intent("update.location.pokescanner.NEWPOKEMON");
					sendBroadcast(intent);
					
					Intent intent2 = new Intent("update.location.pokescanner.NEWLOCATION");
					// The coordinates come from the shared settings' playerPosition.
					intent2.putExtra("lat",locationStore.playerPosition.latitude);
					intent2.putExtra("lon",locationStore.playerPosition.longitude);
					service.sendBroadcast(intent2);
				}
						
				return null;
			}
			
		  @Override
		  protected final void onPostExecute(Object result) {
			  	// Initiate next scan?
				if(scanType.equalsIgnoreCase("loop") && !destroyed){
					
					//Send a broadcast to tell the map that a scan happened.
					Intent intent = new Intent("update.scanner.pokescanner.SCANPROGRESS");
					sendBroadcast(intent);
				
					// Send notice about coming wait
					Intent waiting = new Intent("update.scanner.pokescanner.SCANWAIT");
					sendBroadcast(waiting);
	
					// The next step is a CrowdStartRunnable on a new handler, posted scanDelay
					// after this task finishes; with the 30000 ms default that is thirty seconds.
					handler = new Handler();
					loopRunnable = new CrowdStartRunnable(this);
					handler.postDelayed(loopRunnable, scanDelay);
					
				}
				
				// Broadcast error?
				if(!scanType.equalsIgnoreCase("loop") || destroyed){
					// A stop caused by onDestroy sets cancelled, so the error toast is suppressed
					// even if the server had failed.
					if(cancelled)
						scanState = ScanPhase.STATE_IDLE;
					
					switch(scanState){
					case ScanPhase.STATE_ERROR:
						Toast toast = Toast.makeText(service, service.getResources().getString(R.string.server_error) + "\n" + service.getResources().getString(R.string.server_error_giveup), Toast.LENGTH_LONG);
						// The toast's message view is looked up only to colour the error text red.
						TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
				         toast.setGravity(Gravity.CENTER, 0, 0);
				         tv.setTextColor(Color.RED);
				         toast.show();
						break;
					}
	
					// Send broadcast about finished scan
					Intent itent = new Intent("update.scanner.pokescanner.SCANDONE");
					// Listeners learn the scan ended before the foreground notification is removed
					// and the service stops itself.
					sendBroadcast(itent);
					
					//Remove foreground status and notification
					stopForeground(true);
					// stoping service
					service.stopSelf();
				}
		  }
		  
		  public CrowdSearchTask(String type, int radius) {
			  // Uses whichever filter profile is active when the task is built.
			  filterProfile = profileList.getProfile(profileList.getActiveProfile());
			  scanType = type;
			  searchRadius = radius;
			  createApiClient();
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CrowdRequestService.this.service);
				int defaultValue = 2;
				int value = sharedPreferences.getInt("time_between_scan_id", defaultValue);
				// The stored value is an index into SettingsFragment.timeMillis, defaulting to
				// index 2, not a duration itself.
				scanDelay = SettingsFragment.timeMillis.get(value);
				
				// Spawn tracking is on only when the spawns preference equals enabled, ignoring
				// case.
				String spawnsetting = sharedPreferences.getString("spawns", "disabled");
				spawnTracking = spawnsetting.equalsIgnoreCase("enabled");
				showSpawns = sharedPreferences.getBoolean("show_spawns", false);
		  }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service keeps a reference to itself, which the task and receiver use as their
		// context.
		service = this;

		// Notification that opens the tabs activity
		Resources res = service.getResources();
		String title = res.getString(R.string.app_name);
		String text = res.getString(R.string.background_search);
		
	   /* Creates an explicit intent for an Activity in your app */
	  Intent resultIntent = new Intent(service, TabsActivity.class);
	  resultIntent.putExtra("from", "scanservice");
	  resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  resultIntent.setAction("scanservice");

	  // Tapping the notification returns to TabsActivity; CLEAR_TOP with SINGLE_TOP reuses a
	  // running instance instead of stacking a new one.
	  PendingIntent resultPendingIntent = PendingIntent.getActivity(service, 0, resultIntent, 0);
	  
	  // Build the foreground notification
	  service.getSystemService(NOTIFICATION_SERVICE);
	  // Priority 2 is NotificationCompat's maximum priority.
	  Notification n  = new NotificationCompat.Builder(service)
	                  .setWhen(System.currentTimeMillis())
	                  .setColor(Color.BLUE)
	                  .setContentTitle(title)
	                  .setContentText(text)
			              .setContentIntent(resultPendingIntent)
			              .setSmallIcon(R.drawable.radar_noti)
			              .setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.radar_30))
			              .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
			              .setPriority(2).build();
	  
	  // Run as a foreground service
	  startForeground(1337, n);

		// Every start command resets the flags, so a restarted service begins a fresh scan or
		// loop.
		serviceType = intent.getIntExtra("service_type", -1);
		this.intent = intent;
		this.destroyed = false;
		this.cancelled = false;
		this.loopIdle = true;
		String scanType = intent.getStringExtra("type");
		
		httpClient = new OkHttpClient();
		
  	spawnTracker = SpawnTracker.getInstance();
  	
  	// Fetch filter profiles
  	profileList = ProfileListSingletonNew.getInstance(service);

		locationStore = SharedSettings.getInstance();
		scanDatabase = new ScanDatabase(this);
	  scanCache = ScanCache.getInstance(service);
		
		// Receiver that starts and stops the memory check
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("dead.activity.pokescanner.STARTMEMORYCHECK");
    intentFilter.addAction("dead.activity.pokescanner.STOPMEMORYCHECK");
    // A repeated start command unregisters the earlier receiver before registering a new one,
    // keeping a single receiver live.
    if(memoryReceiver != null)
    	service.unregisterReceiver(memoryReceiver);
    memoryReceiver = new MemoryCheckReceiver();
    service.registerReceiver(memoryReceiver, intentFilter);
    
    memoryCheckRunnable = new CrowdCacheRefreshRunnable(this);
    
    // Handler for the scan loop and the memory check
    handler = new Handler();
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
		scanYourPosition = sharedPreferences.getBoolean("isScanYourPosition", true);
		
		String radius = sharedPreferences.getString("idRadiusScan", "");
		// The radius code becomes an odd width: code 2 gives 2 * 2 + 1 = 5.
		int searchRadius = (ScanController.RADIUS_CODES.get(radius) * 2) + 1 ;
		new CrowdSearchTask(scanType, searchRadius).execute();
		
		// The system does not recreate the service if it is killed; a new scan needs a new start
		// command.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Setting both flags before restartScan makes a running task stop looping and finish
		// without the error toast.
		destroyed = true;
		cancelled = true;
		
		service.unregisterReceiver(memoryReceiver);
		restartScan();
		
		super.onDestroy();
	}

	/**
	 * Marks the current client killed and drops pending loop and memory-check work. It then posts
	 * loopRunnable once if loopIdle is still true, clearing loopIdle so later calls do not post it
	 * again.
	 */
	public final void restartScan(){
		if(api != null)
			api.setKilled(true);
		
		handler.removeCallbacks(loopRunnable);
		handler.removeCallbacks(memoryCheckRunnable);
		
		if(loopIdle) {
			handler.post(loopRunnable);
			loopIdle = false;
		}
	}
		
	/**
	 * Builds the API client only while api is null; service type 101 gives a SkiplaggedClient with
	 * its killed flag cleared. Any other type opens MainActivity in a new task and stops the
	 * service, leaving api null, which performScan treats as the signal to end. Once set, api is
	 * reused and its killed flag is not reset here.
	 */
	public final void createApiClient(){
		if(api == null){
			switch(serviceType){
				case (101):
					api = new SkiplaggedClient();
					api.setKilled(false);
					break;
				default:
					Intent i = new Intent(service, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					service.stopSelf();
					break;
			}
		}
	}
}
