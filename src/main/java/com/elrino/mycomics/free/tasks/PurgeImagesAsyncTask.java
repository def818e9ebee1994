/*
 * Deletes all stored images through ImageIO on a background thread and records whether that
 * succeeded, behind a lazily created shared instance. Once a purge has succeeded, doInBackground
 * skips deletion and returns false. onPostExecute stores the outcome, which hasPurged exposes.
 */
package com.elrino.mycomics.free.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elrino.mycomics.free.io.ImageIO;

public class PurgeImagesAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private boolean purged = false;

    private Context context = null;

    private static PurgeImagesAsyncTask instance;

    /**
     * Only the first caller's context is kept; later calls get the same instance and their context
     * is ignored.
     */
    public static PurgeImagesAsyncTask getInstance(final Context context){
        if(instance == null){
            instance = new PurgeImagesAsyncTask(context);
        }

        return instance;
    }

    public PurgeImagesAsyncTask(final Context context) {
        super();

        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return !this.purged ? ImageIO.getInstance().deleteAllImages(this.context) : false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Set on the UI thread after doInBackground returns, so hasPurged reads false until a run
        // finishes.
        this.purged = success;
    }

    public boolean hasPurged(){
        return this.purged;
    }

}
