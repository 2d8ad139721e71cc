/*
 * Moves test work off the main thread. rows and offMain hand a Room query or write to a new
 * single-thread executor and block on its future, so a failure comes back from get as an
 * exception. runOffMain instead starts a plain thread that prepares a looper before running the
 * work, then waits through StandIn.waitFor until that thread has ended.
 */
package com.torroto.services;

import android.database.Cursor;
import android.os.Looper;

import com.torroto.StandIn;
import com.torroto.jetpack.room.DatabaseBuilder;

import java.util.concurrent.Executors;

/** Test support: Room's reads and writes, and a service's blocking work, run off the main thread. */
public class OffMainThread {

    /** The rows the query finds, "a b;c d;", read off the main thread as Room requires. */
    public static String rows(String sql, Object... args) throws Exception {
        // get blocks the caller until the query has run, and rethrows any failure inside it
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> {
            StringBuilder rows = new StringBuilder();
            try (Cursor cursor = DatabaseBuilder.getInstance().query(sql, args)) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        rows.append(i == 0 ? "" : " ").append(cursor.getString(i));
                    rows.append(';');
                }
            }
            return rows.toString();
        }).get();
    }

    /** Runs a database write off the main thread. */
    public static void offMain(Runnable work) throws Exception {
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Runs the work on another thread with a looper, as a service's worker thread has, idling the
     * main looper until it ends (at most 10 s).
     */
    public static void runOffMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Preparing a looper lets the work create Handlers on this thread, as it could on a
            // service's worker thread.
            Looper.prepare();
            work.run();
        });
        thread.start();
        // Returns once the thread has ended; an exception thrown inside the work ends the thread
        // but never reaches this caller.
        StandIn.waitFor(() -> !thread.isAlive());
    }
}
