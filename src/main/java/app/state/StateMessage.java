/*
 * Wraps an integer state published by StatePublisher; isZero reports whether that state equals
 * zero.
 */
package app.state;

import polling.Event;

public class StateMessage implements Event {

    private int status;

    public StateMessage(int status){
        this.status = status;
    }

    public boolean isZero(){
        return status == 0 ? true : false;
    }
}
