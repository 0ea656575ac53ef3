package com.lansavik.general.async;

import android.os.AsyncTask;

/** A background load: {@link #doInBackground} off the main thread, the result back on it. */
public abstract class LoadTask extends AsyncTask<Object, Object, Object> {
}
