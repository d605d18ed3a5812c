/*
 * Immutable event that pairs one policy payload string with its ScpmUtil.MessageType and version;
 * the getters return the stored values unchanged.
 */
package app.policy;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

import polling.Event;

/**
 * Event of PolicyUpdater: one policy's payload, its type and the policyVersion read with it.
 */
public class PolicyMessage implements Event {
	private final String payload;
	private final ScpmUtil.MessageType messageType;
	/**
	 * Kept as the long given; this class never compares or checks versions.
	 */
	private final long version;

	public PolicyMessage(String payload, ScpmUtil.MessageType messageType, long version) {
		this.payload = payload;
		this.messageType = messageType;
		this.version = version;
	}

	public String getPayload() {
		return this.payload;
	}

	public ScpmUtil.MessageType getMessageType() {
		return this.messageType;
	}

	public long getVersion() {
		return this.version;
	}
}
