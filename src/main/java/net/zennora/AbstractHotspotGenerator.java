/*
 * Base for hotspot listeners, identified by HotspotReceiver's fully qualified class name.
 */
package net.zennora;

import polling.SimpleEventListener;

public abstract class AbstractHotspotGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return HotspotReceiver.class.getName();
    }
}
