package com.lansavik.baseui.push;

import android.content.Context;
import android.widget.Toast;

import com.lansavik.base.log.Logger;
import com.lansavik.general.push.PushHandler;

/** Handles push messages of type "test": logs the message and shows it briefly. */
public class TestPushHandler implements PushHandler {

    @Override
    public void onMessage(Context context, String message) {
        Logger.getInstance().debug("test push: " + message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
