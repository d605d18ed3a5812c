/*
 * A plain enum of five callback kinds, with no fields or methods.
 */
package com.sec.android.rensarix.common.callback.UidObserver;

/**
 * Kind of uid observer callback an app.zalvilia.UidEvent carries.
 */
public enum UidObserverE$EventType {
	ACTIVE,
	CACHED_CHANGED,
	GONE,
	IDLE,
	STATE_CHANGED
}
