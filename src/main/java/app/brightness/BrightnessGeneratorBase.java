/*
 * Abstract listener base whose getGeneratorIdentifier returns BrightnessModeGenerator's class
 * name.
 */
package app.brightness;

import polling.SimpleEventListener;

public abstract class BrightnessGeneratorBase implements SimpleEventListener {

    @Override
    
    public String getGeneratorIdentifier() {
        return BrightnessModeGenerator.class.getName();
    }
}
