package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The editor's background task: the platform AsyncTask under the name the editor uses, so its
 * Status, execute and cancel are AsyncTask's own.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
