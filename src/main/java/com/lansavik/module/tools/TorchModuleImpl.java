/*
 * Switches the flashlight through camera2's CameraManager: setTorchOn walks the camera ids in
 * order and sets torch mode on the first one that reports an available flash. init must run first,
 * because setTorchOn reads the context it stores. isTorchOn returns the last state this object set
 * successfully, not the state the device reports.
 */
package com.lansavik.module.tools;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lansavik.base.log.Logger;
import com.lansavik.modules.torch.TorchModule;

/** The flashlight of the tools module: the torch mode of the first camera with a flash. */
public class TorchModuleImpl implements TorchModule {

    private Context context;
    /**
     * Left unchanged when no camera has a flash or when camera access fails.
     */
    private boolean on;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setTorchOn(boolean on) {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cm.getCameraIdList()) {
                Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // FLASH_INFO_AVAILABLE can be null, and Boolean.TRUE.equals counts null as no
                // flash.
                if (Boolean.TRUE.equals(flash)) {
                    cm.setTorchMode(id, on);
                    this.on = on;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Logger.getWarnings().warn(e);
        }
    }

    @Override
    public boolean isTorchOn() {
        return on;
    }
}
