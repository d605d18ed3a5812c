/*
 * Pairs a broadcast receiver with its intent filter; both are fixed at construction, while
 * registered is the one mutable field and starts false.
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

class ReceiverEntry {

	final BroadcastReceiver receiver;
	final IntentFilter filter;
	boolean registered;

	ReceiverEntry(final IntentFilter filter,
			final BroadcastReceiver receiver) {

		this.filter = filter;
		this.receiver = receiver;

	}

	@Override
	public String toString() {

		return new StringBuilder(128).append("Receiver{").append(this.receiver)
				.append(" filter=").append(this.filter).append("}").toString();

	}

}
