/*
 * Event holding one command string, set at construction and only read afterwards.
 */
package app.diagnostic;

import polling.Event;

public class HrrResult implements Event {
    private String command;

    public HrrResult(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
