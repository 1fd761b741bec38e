/*
 * Sends locally stored scan requests to the backend once a day from an alarm, while keeping clear
 * of the scan services. A daily RTC alarm delivers SYNC_REQUESTS_ACTION here. If
 * ScanRequestService or CrowdRequestService is running, the sync is held back by setting
 * "need_waitscan_ok", and a later WAIT_OK_ACTION either finishes a postponed delete or starts the
 * sync. RequestTask does the network work on a background thread under a partial wake lock,
 * deletes what was sent or postpones that delete, and reschedules the alarm. After a reboot the
 * alarm is set again from the stored sync second.
 */
package com.melvirel.pompomon.scango;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.melvirel.pompomon.scango.db.ScanDatabase;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.scangobackend.ScanGOClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class RequestSender extends BroadcastReceiver {
    /**
     * Set by startSync before the task runs; RequestTask reads it for preferences, the database
     * and the wake lock.
     */
    Context context;
    static String TAG = "RequestSender";
    public static String  SYNC_REQUESTS_ACTION = "sync_requests";
    public static String WAIT_OK_ACTION = "wait_ok";

    public RequestSender() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Alarms do not survive a reboot, so the daily sync is scheduled again unless
        // "needs_to_sync_second" is set. A missing "sync_second" reads as -1, which
        // scheduleDailySync turns into a random second.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            boolean needs_to_sync_second = settings.getBoolean("needs_to_sync_second", false);
            if (!needs_to_sync_second) {

                int second = settings.getInt("sync_second", -1);
                scheduleDailySync(second, context);
            }
        }
        if(intent.getAction().equalsIgnoreCase(SYNC_REQUESTS_ACTION)) {

            // While either scan service runs the sync is not started; the flag marks that it waits
            // for WAIT_OK_ACTION.
            if( PokemonScanUtils.isServiceRunning(context, ScanRequestService.class) ||PokemonScanUtils.isServiceRunning(context, CrowdRequestService.class)){
                //aspetta la sincronizzazione
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("need_waitscan_ok",true);
                editor.commit();
            }else{
                startSync(context);

            }
        }

        if(intent.getAction().equalsIgnoreCase(WAIT_OK_ACTION)) {

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("need_waitscan_ok",false);
            editor.commit();


            //controlla se è necessario eliminare le richieste
            long delete_until = settings.getLong("delete_reqs_until",0);
            // A nonzero value is a cutoff stored by RequestTask after a successful send while a
            // service was running. The delete runs now and the cutoff goes back to 0, and no sync
            // starts in that case. With no cutoff, the held-back sync runs instead.
            if(delete_until != 0){
                ScanDatabase db = new ScanDatabase(context);
                db.deleteRequestsBefore(delete_until);

                editor.putLong("delete_reqs_until", 0);
                editor.commit();
            }
            else
                startSync(context);

        }


    }



    /**
     * Takes one string argument: "second" fetches the daily sync second from the backend, and
     * "requests" sends stored requests; startSync passes "requests". Runs off the main thread and
     * holds the wake lock from onPreExecute to onPostExecute.
     */
    public final class RequestTask extends AsyncTask{
        PowerManager.WakeLock wakeLock;

        @Override
        protected final Object doInBackground(Object[] objects) {

            String[] params = (String[]) objects;
            if(params[0].equalsIgnoreCase("second")) {
                ScanGOClient sc = new ScanGOClient();
                MyRequestResult mrr = new MyRequestResult();
                int second = sc.getSecond(mrr, context);
                // -1 means no second was obtained, so the stored second and flag stay unchanged
                // and scheduleDailySync picks a random second.
                if (second != -1) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("needs_to_sync_second", false);
                    editor.commit();

                    editor.putInt("sync_second", second);
                    editor.commit();
                }
                scheduleDailySync(second,context);
            }else if(params[0].equalsIgnoreCase("requests")){
                ScanDatabase db = new ScanDatabase(context);
                // The cutoff is read before loadRequests, so it is no later than the moment the
                // sent batch was read.
                long mydeletetime = System.currentTimeMillis();
                ArrayList<DBRequest> toSend = db.loadRequests();

                ScanGOClient sc = new ScanGOClient();
                MyRequestResult mrr = new MyRequestResult();
                sc.sendRequests(mrr, toSend, context);
                if(mrr.isSuccess()) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    // If a scan service is running by now, the delete is postponed: the cutoff is
                    // stored, and WAIT_OK_ACTION later removes requests before it.
                    if(PokemonScanUtils.isServiceRunning(context, ScanRequestService.class) || PokemonScanUtils.isServiceRunning(context, CrowdRequestService.class)){
                        //attento a conflitti con ricezione waitOK
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("delete_reqs_until",mydeletetime);
                        editor.commit();
                        editor.putBoolean("need_waitscan_ok",true);
                        editor.commit();
                    }else
                        db.deleteRequestsBefore(mydeletetime);
                    // On success the next sync keeps the stored second, or a random one if none is
                    // stored.
                    int second = settings.getInt("sync_second", -1);
                    scheduleDailySync(second, context);
                } else{
                    // On failure the next daily attempt uses a fresh random second instead of the
                    // stored one.
                    scheduleDailySync(randomSyncSecond(), context);
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object param) {
            Void result = (Void) param;
            wakeLock.release();
            super.onPostExecute(result);
        }

        @Override
        protected final void onPreExecute() {
            // A partial wake lock keeps the CPU running while requests are sent, even with the
            // screen off.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wakeLock.acquire();
            super.onPreExecute();
        }


    }

    /**
     * second is a second of the day in GMT, or -1 for a random one. hms[0], hms[1] and hms[2] are
     * applied as hour, minute and second to today's GMT date. If that moment has already passed,
     * 86,400,000 ms (one day) moves it to tomorrow.
     */
    static public void scheduleDailySync(int second,Context context) {
        int secondsToSync = second;
        if(second == -1)
            secondsToSync = randomSyncSecond();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Integer[] hms = PokemonScanUtils.splitSeconds(secondsToSync);

        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        time.setTimeInMillis(System.currentTimeMillis());

        time.set(Calendar.HOUR_OF_DAY, hms[0]);
        time.set(Calendar.MINUTE, hms[1]);
        time.set(Calendar.SECOND, hms[2]);

        long millis = time.getTimeInMillis();
        if (millis < System.currentTimeMillis())
            millis += 24 * 3600 * 1000;
        Intent intent = new Intent(context, RequestSender.class);
        intent.setAction(SYNC_REQUESTS_ACTION);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier sync PendingIntent, so each
        // call leaves a single daily alarm in place.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis,
                AlarmManager.INTERVAL_DAY, sender);

    }

    static int randomSyncSecond(){
        Random rand = new Random();
        // nextInt(6400) yields 0 to 6399, so the result is 80000 to 86399. Read as seconds of a
        // day, that falls between 22:13:20 and 23:59:59.
        int syncSec = rand.nextInt(6400) + 80000;
        return syncSec;
    }

    private void startSync(Context context){
        // RequestTask is an inner class that reads this field, so the field must be set before
        // execute.
        this.context = context;
        new RequestTask().execute(new String[]{"requests"});
    }



}
