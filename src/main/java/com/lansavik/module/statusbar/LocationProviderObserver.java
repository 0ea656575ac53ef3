package com.lansavik.module.statusbar;

import android.database.ContentObserver;
import android.os.Handler;

/** Refreshes the GPS indicator when the allowed location providers change. */
class LocationProviderObserver extends ContentObserver {

    private final StatusBarService service;

    LocationProviderObserver(StatusBarService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.updateGpsState();
    }
}
