/*
 * Links subclasses to WhitelistReceiver by returning that class name as their generator
 * identifier.
 */
package app.powersave;

import polling.SimpleEventListener;

public abstract class PowerSaveIdentifierBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return WhitelistReceiver.class.getName();
    }
}
