package com.lansavik.general.push;

import android.content.Context;

/** Handles the push messages of one type; registered with {@link PushHandlerRegistry}. */
public interface PushHandler {

    void onMessage(Context context, String message);
}
