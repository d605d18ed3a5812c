/*
 * Event holding one command string, set at construction and only read afterwards.
 */
package app.diagnostic;

import polling.Event;

public class ChargingResult implements Event {
    private String command;

    public ChargingResult(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
