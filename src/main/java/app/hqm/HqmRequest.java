/*
 * Event carrying the refresh and update flags fixed at construction; getUpdateRequested exposes
 * the update flag.
 */
package app.hqm;

import polling.Event;

public class HqmRequest implements Event
{
    private boolean refreshRequested;
    private boolean updateRequested;

    public HqmRequest(boolean refresh, boolean update)
    {
        refreshRequested = refresh;
        updateRequested = update;
    }

    public boolean getUpdateRequested() { return updateRequested; }
}
