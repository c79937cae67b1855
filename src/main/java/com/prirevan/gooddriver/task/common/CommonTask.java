package com.prirevan.gooddriver.task.common;

/**
 * Runs doInBackground on a worker thread and hands its int result to onPostExecute on the main
 * thread.
 */
public abstract class CommonTask {

    protected void onPreExecute() {
    }

    protected abstract int doInBackground();

    protected void onPostExecute(int result) {
    }

    public void execute() {
        onPreExecute();
        CommonAsyncTask.executeInBackground(new Runnable() {
            @Override
            public void run() {
                final int result = doInBackground();
                CommonAsyncTask.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
