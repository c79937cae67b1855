/*
 * Lets a subclass do work on the shared pool of CommonAsyncTask and report progress values to the
 * main thread while it runs.
 */
package com.prirevan.gooddriver.task.common;

/**
 * Runs doInBackground on a worker thread; each publishProgress value reaches onProgressUpdate on
 * the main thread, in order, before onPostExecute.
 */
public abstract class CommonProgressTask<P> {

    protected void onPreExecute() {
    }

    protected abstract void doInBackground();

    protected void onProgressUpdate(P progress) {
    }

    protected void onPostExecute() {
    }

    protected final void publishProgress(final P progress) {
        // From the worker thread this is always posted; a call made on the main thread runs
        // onProgressUpdate at once.
        CommonAsyncTask.runOnMain(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(progress);
            }
        });
    }

    public void execute() {
        // Runs on the caller's thread before the work starts.
        onPreExecute();
        CommonAsyncTask.executeInBackground(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                CommonAsyncTask.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }
}
