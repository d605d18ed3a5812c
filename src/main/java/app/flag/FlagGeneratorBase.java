package app.flag;

import polling.SimpleEventListener;

public abstract class FlagGeneratorBase implements SimpleEventListener {

    @Override
    
    public String getGeneratorIdentifier() {
        // Identifies this listener by FlagChangeReceiver's class name, shared with that generator.
        return FlagChangeReceiver.class.getName();
    }

}
