package com.lansavik.module.themes.task;

import android.os.AsyncTask;

/** A background job of a theme screen, cancelled when the screen goes. */
public abstract class ThemeTask extends AsyncTask<Void, Void, Object> {
}
