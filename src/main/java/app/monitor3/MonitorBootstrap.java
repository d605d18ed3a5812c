/*
 * Builds the manager singleton, which registers its generators on the first call.
 */
package app.monitor3;

import android.content.Context;

public abstract class MonitorBootstrap
{
    public static void start(Context context)
    {
        MonitorManager.getInstance(context);
    }
}
