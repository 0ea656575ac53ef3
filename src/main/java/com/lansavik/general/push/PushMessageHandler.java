package com.lansavik.general.push;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;

/** Takes the custom push messages and passes each to the handler registered for its type. */
public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(Context context, String type, String message) {
        PushHandler handler = PushHandlerRegistry.get(type);
        if (handler != null) {
            handler.onMessage(context, message);
        }
    }
}
