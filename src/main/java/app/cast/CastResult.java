/*
 * Event holding one boolean that is set at construction and read through getSentResult.
 */
package app.cast;

import polling.Event;

public class CastResult implements Event
{
    private boolean value;

    public CastResult(boolean value)
    {
        this.value = value;
    }

    public boolean getSentResult()
    {
        return value;
    }
}
