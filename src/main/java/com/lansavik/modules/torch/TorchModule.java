package com.lansavik.modules.torch;

import android.content.Context;

/** The flashlight (module key "torch"). */
public interface TorchModule {

    /** Binds the torch to the app; called when the launcher starts. */
    void init(Context context);

    /** Turns the flashlight on or off. */
    void setTorchOn(boolean on);

    boolean isTorchOn();
}
