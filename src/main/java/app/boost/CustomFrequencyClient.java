/*
 * Looks up the custom-frequency service once, when the client is constructed.
 */
package app.boost;

import android.content.Context;
import android.os.ICustomFrequencyManager;
import android.os.ServiceManager;

/**
 * Client of the custom-frequency service; null when the service is not published.
 */
public class CustomFrequencyClient {

    private ICustomFrequencyManager manager;

    public CustomFrequencyClient(Context context) {
        this.manager = ICustomFrequencyManager.Stub.asInterface(ServiceManager.getService("CustomFrequencyManagerService"));
    }
}
