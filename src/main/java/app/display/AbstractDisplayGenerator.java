/*
 * Base listener whose generator identifier is DisplayCategoryMonitor's class name, matching that
 * monitor's resetForceLog.
 */
package app.display;

import polling.SimpleEventListener;

public abstract class AbstractDisplayGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return DisplayCategoryMonitor.class.getName();
    }
}
