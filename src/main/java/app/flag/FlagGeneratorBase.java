package app.flag;

import polling.SimpleEventListener;

public abstract class FlagGeneratorBase implements SimpleEventListener {

    @Override
    
    public String getGeneratorIdentifier() {
        // Identifies this listener by FlagGenerator's class name, shared with that generator.
        return FlagGenerator.class.getName();
    }

}
