package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The background task of the editor and the gallery: the platform AsyncTask under the name they use,
 * so its Status, execute and cancel are AsyncTask's own.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
