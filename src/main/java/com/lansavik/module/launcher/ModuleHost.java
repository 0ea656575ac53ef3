package com.lansavik.module.launcher;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.config.model.CityInfo;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.event.settings.EventSettings;
import com.lansavik.modules.eventnotify.event.EventReceiver;

/**
 * The launcher's receiver of the "settings" events while it runs: saved desktop settings (save)
 * reload the desktop, event 7 brings a newly chosen weather city. Event 5 (favourites) and 6 (the
 * launcher reloaded) need nothing here.
 */
public class ModuleHost implements EventReceiver, EventSettings {

    public ModuleHost(WpLauncher launcher) {
    }

    private EventNotifier notifier() {
        return (EventNotifier) Injector.getModule("eventNotify", EventNotifier.class);
    }

    public void attach() {
        EventNotifier notifier = notifier();
        if (notifier != null) {
            notifier.register("settings", this);
        }
    }

    /** a newer launcher activity may have attached this same host already */
    public void detach() {
        EventNotifier notifier = notifier();
        if (notifier != null && WpLauncher.getInstance() == null) {
            notifier.unregister("settings", this);
        }
    }

    /** the settings were saved: apply them */
    @Override
    public void save() {
        // the host outlives a launcher activity, so it acts on the running one
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher != null) {
            launcher.reloadLauncher();
        }
    }

    public void dispatch(int what, int arg, Object data) {
        onEvent(what, arg, data);
    }

    @Override
    public void onEvent(int what, int arg, Object data) {
        if (what == 7 && data instanceof CityInfo && WpLauncher.getInstance() != null) {
            WpLauncher.getInstance().updateCity((CityInfo) data);
        } else if (what == 0) {
            save();
        }
    }
}
