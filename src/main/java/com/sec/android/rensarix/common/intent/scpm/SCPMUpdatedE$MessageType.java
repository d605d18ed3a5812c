/*
 * Defines seven message-type constants, where NONE has ordinal zero and the others follow in
 * declaration order.
 */
package com.sec.android.rensarix.common.intent.scpm;

public enum SCPMUpdatedE$MessageType {
	NONE,
	THERMAL,
	POWER,
	FREECESS,
	PERFORMANCE,
	ANOMALY,
	MEMORY
}
