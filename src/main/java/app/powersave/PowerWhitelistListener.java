/*
 * Empty marker event type; WhitelistReceiver implements it and emits itself.
 */
package app.powersave;

import polling.Event;

public interface PowerWhitelistListener extends Event {
}
