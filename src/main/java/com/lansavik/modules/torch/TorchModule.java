package com.lansavik.modules.torch;

import android.content.Context;

/** The flashlight (module key "torch"). */
public interface TorchModule {

    /** Binds the torch to the app; called when the launcher starts. */
    void init(Context context);
}
