// Stands in for the device framework: the listener of context-aware sensor events.
package com.samsung.android.hardware.context;

public interface SemContextListener {
    void onSemContextChanged(SemContextEvent event);
}
