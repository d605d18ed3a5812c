/*
 * Base listener that ties subclasses to ScreenRecorderReceiver by reporting that class name as the
 * generator identifier.
 */
package screenrecorder;

import polling.SimpleEventListener;

public abstract class ScreenRecorderInfoBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ScreenRecorderReceiver.class.getName();
    }
}
