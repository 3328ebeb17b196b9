/*
 * Stand-in for the host POS application's event bus: keeps the listeners of its events.
 */
package pl.com.insoft.pcpos7.application.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ApplicationListener;

public class EventBus {

    private final List<ApplicationListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ApplicationListener listener) {
        listeners.remove(listener);
    }
}
