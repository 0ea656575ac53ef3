package com.lansavik.module.lockscreen.task;

import com.lansavik.module.lockscreen.service.LockService;

/** Installs the lock style package the user chose (LockService's ACTION_LOAD_LOCK_PACKAGE). */
public class LoadLockPackageTask extends ElementFileTask {

    public LoadLockPackageTask(LockService service, String pkgName) {
        super(service, pkgName);
    }
}
