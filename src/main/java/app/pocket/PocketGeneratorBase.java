/*
 * Abstract listener base whose getGeneratorIdentifier returns PocketModeGenerator's class name.
 */
package app.pocket;

import polling.SimpleEventListener;

public abstract class PocketGeneratorBase implements SimpleEventListener {

    @Override
    
    public String getGeneratorIdentifier() {
        return PocketModeGenerator.class.getName();
    }

}
