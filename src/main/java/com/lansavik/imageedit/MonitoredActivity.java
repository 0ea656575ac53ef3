/*
 * Lets other objects follow this activity's create, start, stop and destroy callbacks. Listeners
 * register through addListener and are called in registration order, each after the superclass has
 * handled the event.
 */
package com.lansavik.imageedit;

import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpActivity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MonitoredActivity extends BaseWpActivity {
    private final ArrayList<LifecycleListener> listeners = new ArrayList();

    public MonitoredActivity() {
    }

    public void addListener(LifecycleListener listener) {
        // contains uses equals, so a listener registered twice is still called only once per
        // event.
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(LifecycleListener listener) {
        this.listeners.remove(listener);
    }

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The live list is iterated, so a listener that adds or removes listeners inside its
        // callback makes the ArrayList iterator throw.
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onActivityCreated(this);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onActivityDestroyed(this);
        }

    }

    protected void onStart() {
        super.onStart();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onActivityStarted(this);
        }

    }

    protected void onStop() {
        super.onStop();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            listener.onActivityStopped(this);
        }

    }

}
