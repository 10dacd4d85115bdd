package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The gallery's background task for thumbnails; kept apart from MyAsyncTask only by name, both are
 * the platform AsyncTask.
 */
public abstract class MyAsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
