// Stands in for the device framework: the context-aware sensor service. The sensor types a run
// makes available (setAvailableService) can be listened to; sendEvent hands a run's event to the
// listeners registered for its type, on their loopers.
package com.samsung.android.hardware.context;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemContextManager {
    private final Set<Integer> availableTypes = new HashSet<>();
    private final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<>();

    private static final class Registration {
        final SemContextListener listener;
        final int type;
        final Handler handler;

        Registration(SemContextListener listener, int type, Looper looper) {
            this.listener = listener;
            this.type = type;
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }
    }

    public SemContextManager() {
    }

    public synchronized void setAvailableService(int type, boolean available) {
        if (available) {
            availableTypes.add(type);
        } else {
            availableTypes.remove(type);
        }
    }

    public synchronized boolean isAvailableService(int type) {
        return availableTypes.contains(type);
    }

    public boolean registerListener(SemContextListener listener, int type, Looper looper) {
        if (listener == null || !isAvailableService(type)) {
            return false;
        }
        registrations.add(new Registration(listener, type, looper));
        return true;
    }

    public void unregisterListener(SemContextListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    public void sendEvent(SemContextEvent event) {
        for (Registration registration : registrations) {
            if (event.semContext != null && event.semContext.getType() == registration.type) {
                registration.handler.post(() -> registration.listener.onSemContextChanged(event));
            }
        }
    }
}
