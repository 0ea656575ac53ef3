package com.lansavik.module.tools;

import android.content.Context;

import com.lansavik.modules.torch.TorchModule;

/** The flashlight of the tools module. */
public class TorchModuleImpl implements TorchModule {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
