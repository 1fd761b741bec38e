/*
 * Helpers that every test shares. server() starts the StandInServer once per run and publishes its
 * addresses. resetSingletons() clears the app's static instances by reflection. waitFor() pumps
 * the main looper until a condition holds, and waitForTasks() uses it to wait for an AsyncTask
 * marker.
 */
package com.melvirel.pompomon.scango;

import android.os.AsyncTask;
import android.os.Looper;

import com.melvirel.pompomon.scango.db.ScanCache;
import com.melvirel.pompomon.scango.stubs.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: one stand-in server per run, fresh singletons per test, looper waits. */
public final class TestSupport {

    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * The app reads its server addresses into static finals once, so one stand-in serves the whole
     * run. Call it before any app class that names an address is loaded.
     */
    public static synchronized StandInServer server() {
        // Started lazily; the method is synchronized, so two callers never start two servers.
        if (server == null) {
            try {
                server = new StandInServer();
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.setProperties();
        }
        return server;
    }

    /** The app's singletons outlive a test inside one Robolectric sandbox: drop them. */
    public static void resetSingletons() {
        // The names must match the app's private static fields; a renamed field fails here with
        // NoSuchFieldException wrapped in IllegalStateException.
        clear(ScanCache.class, "instance");
        clear(SpawnTracker.class, "instance");
        clear(SpriteCache.class, "instance");
        clear(SharedSettings.class, "instance");
        clear(ProfileListSingletonNew.class, "mInstance");
        clear(ProfileListSingletonOld.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many files this process holds open. */
    public static int openFiles() {
        // Counts the entries of /proc/self/fd, which exists on Linux.
        return new File("/proc/self/fd").list().length;
    }

    /** Waits until the AsyncTasks queued so far (they share one serial executor) have finished. */
    public static void waitForTasks(long timeoutMs) {
        // Runs what has been posted so far, so any tasks it starts are queued ahead of the marker.
        shadowOf(Looper.getMainLooper()).idle();
        AsyncTask<Void, Void, Void> marker = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        // On the serial executor the marker runs only after every task queued before it. Its
        // status becomes FINISHED only once its result is delivered on the main looper, which
        // waitFor keeps running.
        marker.execute();
        waitFor(() -> marker.getStatus() == AsyncTask.Status.FINISHED, timeoutMs);
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so one met on the last round still
            // passes; with 20 ms sleeps, a 10000 ms timeout gives a few hundred checks.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
