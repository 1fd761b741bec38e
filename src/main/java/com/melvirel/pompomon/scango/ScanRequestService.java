package com.melvirel.pompomon.scango;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.melvirel.pompomon.scango.items.HexGrid;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.items.ScanController;
import com.melvirel.pompomon.scango.map.SettingsFragment;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.dwynr.DwynrClient;
import com.melvirel.pompomon.scango.servers.fastpokemap.FastpokemapClient;
import com.melvirel.pompomon.scango.servers.openpokemap.OpenPokeMapClient;
import com.melvirel.pompomon.scango.servers.pokeeye.PokeEyeClient;
import com.melvirel.pompomon.scango.servers.pokestumble.PokeStumbleClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class ScanRequestService extends Service {

    String logTag = "ScanService";

    ConcurrentHashMap<Long, PokemonSighting> sightingsById;
    ConcurrentHashMap<String, DBRequest> requestsByKey;

	SpawnTracker spawnTracker;
    ProfileListSingletonNew profileList;
    private SharedSettings locationStore =  null;

    ScanDatabase scanDatabase;
    ScanCache scanCache;

    boolean stopRequested = false;
    boolean abortRequested = false;
    boolean firstRun = true;
    boolean scanYourPosition;

    ArrayList<ApiInterface> apiClients;
    MemoryCheckReceiver memoryCheckReceiver;

    int cooldownMs = 0;
    OkHttpClient httpClient;

    ArrayList<Runnable> pendingRunnables;

    Runnable loopRunnable;
    Runnable memoryCheckRunnable;
    Handler handler;

    Intent startIntent;
    Service serviceContext;
    String requestType;
    int scanType;
    ArrayList<GeoPoint> scanPositions;

    AtomicInteger completedCount = new AtomicInteger();
    AtomicInteger abortedThisLoop = new AtomicInteger();
    AtomicInteger abortedTotal = new AtomicInteger();
    int maxAbortedTotal = 15;

    long loopDelayMs = 15000L;

    int scanState;

    static final class ScanState
    {
        public static final int RUNNING = 1;
        public static final int FINISHED = 2;
        public static final int ABORTED = 3;

        private static final int[] STATES = { RUNNING, FINISHED, ABORTED };

        /**
         * Returns a copy, so callers cannot change STATES.
         */
        public static int[] all() {
            return STATES.clone();
        }

        protected ScanState() {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @SuppressWarnings("deprecation")
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        serviceContext = this;

        Notification notification;
        
        String title = serviceContext.getResources().getString(R.string.app_name);
        String content = serviceContext.getResources().getString(R.string.scan_active_notification);
        Intent notiIntent = new Intent(serviceContext, TabsActivity.class);
        notiIntent.putExtra("from", "scanservice");
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notiIntent.setAction("scanservice");
        PendingIntent contentIntent = PendingIntent.getActivity(serviceContext, 0, notiIntent, 0);

        serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(serviceContext)
            .setWhen(System.currentTimeMillis())
            .setColor(Color.BLUE)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.radar_noti);

        Bitmap noteIcon = BitmapFactory.decodeResource(serviceContext.getResources(), R.drawable.radar_30);
        notificationBuilder.setLargeIcon(noteIcon);
        notificationBuilder.setContentIntent(contentIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(content);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setOngoing(true);

        notification = notificationBuilder.build();

        // Keeps the service in the foreground. stopForeground(true) in ScanLoopTask removes this
        // notification.
        startForeground(1337, notification);

        // Falls back to -1 when the extra is absent. Only 1 to 5 pick a server; any other value
        // opens MainActivity and stops the service.
        scanType = intent.getIntExtra("service_type", -1);


        startIntent = intent;

        // Flags and the running failure count are reset on every start command. abortedTotal is
        // not reset between loops.
        stopRequested = false;
        abortRequested = false;
        firstRun = true;
        abortedTotal.set(0);

        apiClients = new ArrayList<>();
        httpClient = new OkHttpClient();
        spawnTracker = SpawnTracker.getInstance();
        profileList = ProfileListSingletonNew.getInstance(serviceContext);

        locationStore = SharedSettings.getInstance();
        scanDatabase = new ScanDatabase(this);
        scanCache = ScanCache.getInstance(serviceContext);

        sightingsById = new ConcurrentHashMap<>();
        requestsByKey = new ConcurrentHashMap<>();

        pendingRunnables = new ArrayList<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("dead.activity.pokescanner.STARTMEMORYCHECK");
        filter.addAction("dead.activity.pokescanner.STOPMEMORYCHECK");

        if (memoryCheckReceiver != null)
            serviceContext.unregisterReceiver(memoryCheckReceiver);
        memoryCheckReceiver = new MemoryCheckReceiver();
        serviceContext.registerReceiver(memoryCheckReceiver, filter);

        memoryCheckRunnable = new ExpiredSpawnCleaner(this);

        // parse settings
        int radiusCode;
        double radius;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(serviceContext);
        String radiusId = prefs.getString("idRadiusScan", "");
        radiusCode = ScanController.RADIUS_CODES.get(radiusId);

        // Radius and cooldown are stored per scan type. Radius defaults to -1 when unset.
        radius = prefs.getFloat("meters_area_scan_" + scanType, -1f);

        cooldownMs = prefs.getInt("cooldown_single_scan_" + scanType, 0);

        scanYourPosition = prefs.getBoolean("isScanYourPosition", true);

        startAlertsIfEnabled();

        requestType = startIntent.getStringExtra("type");

        GeoPoint scanPosition = PokemonScanUtils.getSavedLocation(scanYourPosition);

        HexGrid sr = new HexGrid(scanPosition, radius);
        
        scanPositions = sr.gridPoints(scanPosition, radiusCode);
        
        // This Handler is tied to the looper of the thread calling onStartCommand. All runners,
        // loop restarts and memory checks are posted to it.
        handler = new Handler();

        int delayMs = 0;

        // Runs on the thread pool, so the 500 ms polling in runScanLoop stays off the handler's
        // thread.
        new ScanLoopTask(requestType, scanPositions, radius, radiusCode)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // one runner per grid position, spaced by the cooldown
        for (int i=0; i<scanPositions.size(); i++) {
            ScanTaskRunner r = new ScanTaskRunner(this, i);
            pendingRunnables.add(r);
            handler.postDelayed(r, delayMs);
            delayMs += cooldownMs;
        }

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // The system does not restart the service if it kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public void onDestroy() {

        // Both flags are set first, so running tasks see the stop. abortRequested also hides the
        // give-up toast.
        stopRequested = true;
        abortRequested = true;

        serviceContext.unregisterReceiver(memoryCheckReceiver);

        stopScanning();

        super.onDestroy();

    }

    public final void stopScanning() {

        // Marks every client started so far as killed, so their work can stop.
        for (int i=0; i < apiClients.size(); i++) {

            ApiInterface client = apiClients.get(i);
            if (client != null) {
                client.setKilled(true);
            }

        }

        // no more loops
        this.handler.removeCallbacks(loopRunnable);

        // no more memcheck
        this.handler.removeCallbacks(memoryCheckRunnable);

        // no more runners
        for (int i=0; i<pendingRunnables.size(); i++) {

            this.handler.removeCallbacks(pendingRunnables.get(i));

        }

        pendingRunnables.clear();

        // posts the loop runnable once if this was not done before
        if (firstRun) {

            handler.post(loopRunnable);
            firstRun = false;

        }

    }

    public final void startAlertsIfEnabled() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(serviceContext);
        String active = prefs.getString("alerts", "");

        // Checked on every start and every loop, so AlertService may be started repeatedly.
        if (active.equalsIgnoreCase("enabled")) {

            Intent i = new Intent(serviceContext, AlertService.class);
            serviceContext.startService(i);

        }

    }

    public final class MemoryCheckReceiver extends BroadcastReceiver
	{
        @Override
        public final void onReceive(Context context, Intent intent) {
		
			// Actions are compared ignoring case. START posts the expired-spawn cleaner and STOP
			// removes any pending post.
			if (intent.getAction().equalsIgnoreCase("dead.activity.pokescanner.STARTMEMORYCHECK")) {
				
				if (handler != null)
					handler.post(memoryCheckRunnable);
			
			}
			
			if (intent.getAction().equalsIgnoreCase("dead.activity.pokescanner.STOPMEMORYCHECK")) {
				
				if (handler != null)
					handler.removeCallbacks(memoryCheckRunnable);
				
			}

		}
		
	}

    public final class ScanLoopTask extends AsyncTask
    {
        final ScanRequestService owner = ScanRequestService.this;
        int positionCount;
        ArrayList<GeoPoint> positions;
        String loopType;
        double radius;
        int radiusCode;
        boolean spawnsEnabled;
        boolean showSpawns;

        private Void runScanLoop() {
    		
    		// Waits until every grid position has either completed or aborted, checking every 500
    		// ms. positionCount is fixed when the task is built, so an empty grid ends the wait at
    		// once. checkAbortLimit can set stopRequested, which ends the wait early.
    		while (completedCount.get() + abortedThisLoop.get() < positionCount && !stopRequested)
    		{

                checkAbortLimit();
    			
    			try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			
    		}
    		
    		if (stopRequested)
    		{
    			ScanRequestService.this.stopScanning();
    		}



    		// single write to db
    		 Iterator it = sightingsById.entrySet().iterator();

    		 while (it.hasNext()) {
    			 Map.Entry<Long, PokemonSighting> curSet = (Map.Entry<Long, PokemonSighting>)it.next();
    			 PokemonSighting pokemon = curSet.getValue();
    		     
    			 scanDatabase.insertPokemon(pokemon);
                 
                 if (spawnsEnabled) {

                     long discoveredTime = System.currentTimeMillis();
                     DBSpawn spawn = new DBSpawn(pokemon.position, pokemon.expirationTime, discoveredTime);
                     boolean spawnIsNew = scanCache.addSpawn(spawn);
                     if (spawnIsNew) {

                         if (showSpawns) {

	                    	 Intent spawnIntent = new Intent("update.spawn.pokescanner.NEWSPAWN");
	     	        		 spawnIntent.putExtra("spawn_id", spawn.getSpawnpoint_id());
	     	        		 sendBroadcast(spawnIntent);

                         }

    	        		 scanDatabase.insertSpawn(spawn, false);

                     }

                 }

    		}

    		it = requestsByKey.entrySet().iterator();

   			 while (it.hasNext()) {
   				 
   			     Map.Entry<String, DBRequest> curSet = (Map.Entry<String, DBRequest>)it.next();
   			     DBRequest request = curSet.getValue();
   			     
   			     scanDatabase.insertRequest(request);

    		}

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(serviceContext);
            boolean needsOk = prefs.getBoolean("need_waitscan_ok", false);

            // RequestSender gets WAIT_OK only when need_waitscan_ok is set.
            if (needsOk) {

                Intent intent = new Intent(serviceContext, RequestSender.class);
                intent.setAction(RequestSender.WAIT_OK_ACTION);
                sendBroadcast(intent);

            }

            // notifies
            if (sightingsById.size() > 0) {
                Intent pokemonIntent = new Intent("update.location.pokescanner.NEWLOCATION");
                pokemonIntent.putExtra("lat", locationStore.playerPosition.latitude);
                pokemonIntent.putExtra("lon", locationStore.playerPosition.longitude);

                serviceContext.sendBroadcast(pokemonIntent);
            }

    		// Cleared so the next loop starts empty and its request keys restart at 0.
    		sightingsById.clear();
    		requestsByKey.clear();
    		
    		return null;
    		
    	}

        /**
         * Per-loop counters are reset here, so the wait in runScanLoop counts only this loop's
         * positions.
         */
        @Override
        protected final void onPreExecute()
        {
        	scanState = ScanState.RUNNING;
        	// A running loop ends itself, so stopScanning must not post the loop runnable now.
        	firstRun = false;

        	//reset values
        	completedCount.set(0);
        	abortedThisLoop.set(0);

            Intent positionIntent = new Intent("update.scanner.pokescanner.SCANSTART");
            final GeoPoint scanPosition = PokemonScanUtils.getSavedLocation(scanYourPosition);
            positionIntent.putExtra("lat", scanPosition.latitude);
            positionIntent.putExtra("lon", scanPosition.longitude);

            sendBroadcast(positionIntent);

            Intent pingIntent = new Intent("update.ping.pokescanner.PING");
            pingIntent.putExtra("timestamp", System.currentTimeMillis());

            serviceContext.sendBroadcast(pingIntent);

            startAlertsIfEnabled();
            
        	super.onPreExecute();
        	
        }
        
        @Override
        protected final Object doInBackground(Object[] params)
        {
        	return runScanLoop();
        }
        
        @Override
        protected final void onPostExecute(Object r)
        {
            // The limit trips only when abortedTotal exceeds maxAbortedTotal, so the 16th failure
            // aborts. Each loop with no failures takes one off the total, so old failures fade.
            // For example, 10 failures followed by 10 clean loops bring the total back to 0.
            if (checkAbortLimit()) {
                scanState = ScanState.ABORTED;
            } else {
                scanState = ScanState.FINISHED;
                if (abortedThisLoop.get() == 0) {
                    if (abortedTotal.get() > 0) {
                        abortedTotal.getAndDecrement();
                    }
                }
            }

            //loop FINITO
            if (loopType.equalsIgnoreCase("loop") && !stopRequested) {

                Intent waitIntent = new Intent("update.scanner.pokescanner.SCANSTART");
                final GeoPoint scanPosition = PokemonScanUtils.getSavedLocation(scanYourPosition);
                waitIntent.putExtra("lat", scanPosition.latitude);
                waitIntent.putExtra("lon", scanPosition.longitude);

                sendBroadcast(waitIntent);



                HexGrid sr = new HexGrid(scanPosition, radius);

                positions = sr.gridPoints(scanPosition, radiusCode);

                Intent parameterIntent = new Intent("update.scanner.pokescanner.SCANWAIT");
                sendBroadcast(parameterIntent);
                
                for (int i = 0; i < pendingRunnables.size(); i++) {

                    handler.removeCallbacks(pendingRunnables.get(i));

                }

                pendingRunnables.clear();

                loopRunnable = new ScanStartRunnable(this);
                firstRun = true;

                handler.postDelayed(loopRunnable, loopDelayMs);
                
            } 

            // Runs for a single scan, or once a loop is stopped. It sends SCANDONE, removes the
            // foreground notification and stops the service.
            if (!loopType.equalsIgnoreCase("loop") || stopRequested)
            {
            	// A stop from onDestroy sets abortRequested. Forcing RUNNING here keeps the server
            	// error toast from showing when the user stopped the scan.
            	if (abortRequested)
            		scanState = ScanState.RUNNING;
            	
            	switch (scanState)
            	{
            	
	    			case ScanState.ABORTED:

                        Toast toast = Toast.makeText(serviceContext, getResources().getString(R.string.server_error) + "\n" + getResources().getString(R.string.server_error_giveup), Toast.LENGTH_LONG);
                        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        v.setTextColor(Color.RED);
                        toast.show();

	    				break;
	    				
	    			default:
            	
            	}
            	
            	Intent doneIntent = new Intent("update.scanner.pokescanner.SCANDONE");
        		sendBroadcast(doneIntent);
        		
        		@SuppressWarnings("deprecation") boolean killStatus = true;
        				
                stopForeground(killStatus);
        		serviceContext.stopSelf();
        		
            } 
            	
            super.onPostExecute(r);
            
        }
        
        public ScanLoopTask(String loopType, ArrayList<GeoPoint> positions, double radius, int radiusCode)
        {
        	this.positionCount = positions.size();
            this.positions = positions;
            this.loopType = loopType;
            this.radius = radius;
            this.radiusCode = radiusCode;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(serviceContext);
            final int timeId = prefs.getInt("time_between_scan_id", 2);
            // The stored id picks the delay from SettingsFragment.timeMillis, replacing the 15000
            // ms field default. The id defaults to 2.
            loopDelayMs = SettingsFragment.timeMillis.get(timeId);

            String spawnsPreference = prefs.getString("spawns", "disabled");

            if (spawnsPreference.equalsIgnoreCase("enabled")) {

                spawnsEnabled = true;

            } else {

                spawnsEnabled = false;

            }

            showSpawns = prefs.getBoolean("show_spawns", false);
            
        }
        
    }

    /**
     * Besides reporting the limit, this sets stopRequested, which stops remaining positions and
     * looping.
     */
    final boolean checkAbortLimit() {

    	boolean shouldAbort = false;

        if (abortedTotal.get() > maxAbortedTotal) {

            shouldAbort = true;
            stopRequested = true;

        }

        return shouldAbort;

    }

    public final class ScanPositionTask extends AsyncTask
    { 
    	
    	GeoPoint position;
        int positionIndex;

        String requestType;
        boolean failed;
        
        FilterProfileNew profile;

    	private Void scanPosition() {

    		if (!stopRequested) {
                
                Intent progressIntent = new Intent("update.scanner.pokescanner.SCANPROGRESSINIT");
                progressIntent.putExtra("npos", positionIndex);
                sendBroadcast(progressIntent);

                MyRequestResult scanResult = new MyRequestResult();

                ApiInterface scanClient = null;

                // scan server chosen by the service type
                switch (scanType) {

                    case 1:

                        scanClient = new PokeEyeClient();
                        scanClient.setKilled(false);

                        break;
    
                    case 2:

                        scanClient = new FastpokemapClient();
                        scanClient.setKilled(false);

                        break;
    
    		    	case 3:

                        scanClient = new PokeStumbleClient();
                        scanClient.setKilled(false);

                        break;
    					
    		    	case 4:

                        scanClient = new OpenPokeMapClient();
                        scanClient.setKilled(false);

                        break;

    		    	case 5:

                        scanClient = new DwynrClient();
                        scanClient.setKilled(false);

                        break;

                    default:

                        Intent mainIntent = new Intent(serviceContext, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        serviceContext.stopSelf();

                        // no client to scan with: this position counts as aborted
                        failed = true;
                        return null;

                }

                apiClients.add(scanClient);

                boolean scanSuccess = scanClient.scan(serviceContext, position.latitude, position.longitude, scanResult);

                // When the first scan call returns false, no polling happens and search still
                // runs.
                if (scanSuccess) {
                	
                	int waitTime = 400;
                	int maxTries = 20;
                	int i = 0;
                	
                	// Polls while the server reports success but still in progress. i counts from
                	// 1, so at most 19 re-polls happen, about 7600 ms of sleep (19 x 400). The
                	// 20th pass marks the result failed, which ends the loop.
                	while (scanResult.isSuccess()  && scanResult.isInProgress())
                	{
                		i++;
                		
                		if (i < maxTries)  {
                		
                			try {
								Thread.sleep(waitTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                  					
                			scanSuccess = scanClient.scan(serviceContext, position.latitude, position.longitude, scanResult);
                		
                		} else {
                			
                			scanResult.setSuccess(false);
                			
                		}
                	
                	}
                	
                	// Returning here skips search, and onPostExecute counts this position as
                	// aborted.
                	if (scanResult.isSuccess() == false)
                	{

						failed = true;
                		
                		return null;
                		
                	}

                }

                ArrayList<PokemonSighting> sightings = new ArrayList<>();
                ArrayList<DBRequest> requests = new ArrayList<>();

                // index 5000 is marked as failed without searching
                if (positionIndex == 5000) {

                    failed = true;

                } else {

                    if (scanClient.search(serviceContext, position.latitude, position.longitude, scanResult, sightings, requests, scanType)) {

                        Iterator itr = requests.iterator();
                        while(itr.hasNext()) {

                            DBRequest request = (DBRequest) itr.next();
                            // The key joins the position index to the current map size. For
                            // example, position 3 with 7 stored requests gives "3_7". Clearing the
                            // map after each loop starts the numbering at 0 again.
                            String key = positionIndex + "_" + requestsByKey.size();
                            requestsByKey.put(key, request);

                        }

                        // Requests gathered by this search are already stored even when the result
                        // then reports failure.
                        if (scanResult.isSuccess() == false)
                        {
                            failed = true;

                            return null;

                        }

                    }

                    int n = 0;

                    if (stopRequested == false && !failed) {

                        // adds new, enabled and unexpired sightings to the pending map and the cache
                        for (PokemonSighting sighting : sightings) {

                            // filter
                            if (!profile.isEnabled(sighting.pokemonId)) {

                                continue;

                            }

                            // The cache key is the encounter id as it is. Encounters already
                            // cached are skipped, which reports each one only once across loops.
                            long awayMillis = sighting.encounterId;

                            if (scanCache.hasPokemon(awayMillis)) {

                                continue;

                            }

                            long eTime = sighting.expirationTime;
                            long currentMillis = System.currentTimeMillis();

                            if (sighting.isExpired(currentMillis)) {

                                continue;

                            }

                            // The sighting is cached at once, so later positions in the same loop
                            // skip it. The map keeps one entry per encounter id.
                            sightingsById.put(sighting.encounterId, sighting);
                            scanCache.putPokemon(sighting);
                            n++;

                        }

                    }

                    // notifies
                    if (n > 0) {

                        Intent pokemonIntent = new Intent("update.location.pokescanner.NEWPOKEMON");
                        sendBroadcast(pokemonIntent);

                    }

                }

            } // stopRequested == false

    		return null;
    		
    	} // scanPosition

		@Override
		protected final Object doInBackground(Object[] params) {
			
			return scanPosition();
			
		}
		
        @Override
        protected final void onPostExecute(Object r) {
		
        	// A failure counts toward both this loop and the running total. Progress broadcasts
        	// stop once a stop is requested.
        	if (failed) {

                abortedThisLoop.incrementAndGet();
                abortedTotal.incrementAndGet();

                if (!stopRequested) {

                    Intent progressIntent = new Intent("update.scanner.pokescanner.SCANPROGRESSENDABORT");
                    progressIntent.putExtra("npos", positionIndex);

                    sendBroadcast(progressIntent);

                }

            } else {

                completedCount.incrementAndGet();
                
	            if (stopRequested == false)
	            {
	            	
	            	Intent progressIntent = new Intent("update.scanner.pokescanner.SCANPROGRESSENDOK");
	                progressIntent.putExtra("npos", positionIndex);
	                sendBroadcast(progressIntent);
	                
	            }
	
	            
            } // ! failed
        	
        	super.onPostExecute(r);
        	
        }

        public ScanPositionTask(String requestType, GeoPoint position, int index)
        {

            this.position = position;
            this.positionIndex = index;
            this.requestType = requestType;
            failed = false;

            // The active filter profile is read when the task is built, so a profile change
            // affects only tasks built later.
            profileList = ProfileListSingletonNew.getInstance(serviceContext);
            profile = profileList.getProfile(profileList.getActiveProfile());

        }

    }

}
