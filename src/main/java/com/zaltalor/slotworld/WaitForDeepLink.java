/*
 * Polls the stored reference ID once a second in the background and stops early once it is
 * non-empty, then hands 0 to the listener. With execute(10), ++Counter < 10 allows at most nine
 * sleeps.
 */
package com.zaltalor.slotworld;

import android.os.AsyncTask;
import android.util.Log;

class WaitForDeepLink extends AsyncTask<Integer, Void, Integer> {
    private int Counter = 0;

    private final AsyncResponse<Integer> listener;

    public WaitForDeepLink(AsyncResponse<Integer> delegate){
        listener = delegate;
    }

    @Override
    protected Integer doInBackground(Integer... num) {
        try {
            Log.i("slotworld","Going to sleep");
            while (++Counter < num[0]) {
                Thread.sleep(1000);

                if(!Settings.getInstance().ReferenceID().isEmpty()){ //If dynamic links has provided data, move on
                    // Setting the counter to the limit makes the next ++Counter reach past it,
                    // ending the loop.
                    Counter = num[0];
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        try {
            super.onPostExecute(result);
            listener.onTaskCompleted(result);
        }catch(NullPointerException error) {
            Log.d("NullPointerException", "WaitForDeepLink listener failed", error);
        }

    }
}
