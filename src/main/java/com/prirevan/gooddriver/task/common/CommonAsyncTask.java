/*
 * Runs background work on a shared pool of daemon threads and brings results back to the main
 * thread through runOnMain. CommonTask and CommonProgressTask use the same pool and main-thread
 * path through its package-level helpers.
 */
package com.prirevan.gooddriver.task.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a worker thread and hands its value to onPostExecute on the main thread.
 */
public abstract class CommonAsyncTask<T> {

    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads do not keep the
     * JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "common-task-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler sMainHandler;

    protected void onPreExecute() {
    }

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    public void execute() {
        // Runs on the caller's thread before the work is queued.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception ends the runnable and onPostExecute is never
                // called.
                final T result = doInBackground();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    static void executeInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs on the main thread: at once when already there, otherwise posted.
     */
    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (CommonAsyncTask.class) {
            // The handler is made lazily, once, under the class lock.
            if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
