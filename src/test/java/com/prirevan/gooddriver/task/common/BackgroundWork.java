package com.prirevan.gooddriver.task.common;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests: waits until the work the app has started in the background is done and its results
 * have reached the main thread, so that a test acts on a settled screen and nothing it started
 * runs on into the next test (Robolectric keeps the app's static thread pool from one test to the
 * next). The work is the shared pool of the app's tasks (CommonAsyncTask, which runs every web task
 * started with a listener) and the route upload threads.
 */
public final class BackgroundWork {

    private static final String[] THREADS = {"route-upload-queue", "route-upload"};

    private BackgroundWork() {
    }

    /** Runs the main looper until no background work is left, or gives up after the timeout. */
    public static void awaitDone(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        int quiet = 0;
        // A task handed to a pool thread shows as running once that thread has taken it, and a
        // finished one has posted its result: so the check follows a pause, with nothing left to
        // run on the main thread, twice in a row.
        while (quiet < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // the pool first: a task posts its result before its thread counts as free
            quiet = isDone() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isDone() {
        ThreadPoolExecutor pool = pool();
        if (pool.getTaskCount() != pool.getCompletedTaskCount()) return false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String name : THREADS) {
                if (name.equals(thread.getName()) && thread.isAlive()) return false;
            }
        }
        return true;
    }

    private static ThreadPoolExecutor pool() {
        try {
            Field field = CommonAsyncTask.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
