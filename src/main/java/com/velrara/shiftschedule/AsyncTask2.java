/*
 * Lets a background task record an exception so that onPostExecute, which runs on the UI thread
 * after completion, logs the exception instead of taking the success path.
 */
package com.velrara.shiftschedule;

import android.os.AsyncTask;
import android.util.Log;

abstract public class AsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private Exception e;
    @Override
    protected void onPostExecute (Result result) {
         if (e != null) {
             handleError(e);
            } else {
             handleSuccess(result);
            }
    }
    /**
     * Call from doInBackground before it returns; once set, onPostExecute takes the error branch
     * and the result is not passed on.
     */
    protected void setException(Exception e) {
        this.e = e;

    }
    private void handleError(Exception e) {
        Log.e("AsyncTask2", "Background task failed", e);
    }

    private void handleSuccess(Result result) {

    }
}
