/*
 * Keeps a process-wide map from action to receiver entries and routes intents through it.
 * Registering adds one entry under each action of the filter. Lookup narrows by action, then runs
 * the full IntentFilter match. Delivery calls onReceive with the stored context. Queued sends
 * share one pending list that a main-looper handler drains in send order.
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-app broadcast bus. Intents sent here never leave the process: they reach only the receivers
 * registered here whose filter matches. sendBroadcast queues the intent and delivers it on the
 * main looper; dispatch delivers it at once on the caller's thread.
 */
public class EventRegistry {

	/**
	 * Created lazily under the class lock by getInstance; the first caller's context is the one
	 * kept.
	 */
	private static EventRegistry instance;

	private final Context context;
	private final Handler handler;
	/**
	 * Action to the entries whose filter lists it.
	 */
	private final HashMap actions = new HashMap();
	/**
	 * IntentList records waiting for the main looper, in send order, guarded by their own lock.
	 */
	private final ArrayList pending = new ArrayList();

	private EventRegistry(final Context context) {

		this.context = context;
		// Bound to the main looper, so queued delivery always runs on the main thread whichever
		// thread sent.
		this.handler = new Handler(Looper.getMainLooper());

	}

	public static synchronized EventRegistry getInstance(final Context context) {

		if (instance == null) {
			// Prefers the application context, so the singleton holds a process-lived context;
			// later callers' contexts are ignored.
			instance = new EventRegistry(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;

	}

	public void register(final BroadcastReceiver receiver, final IntentFilter filter) {

		registerReceiver(receiver, filter);

	}

	public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {

		// One entry is shared by every action of the filter; registering the same receiver again
		// adds a second entry, which is then called a second time.
		final ReceiverEntry entry = new ReceiverEntry(filter, receiver);
		entry.registered = true;
		synchronized (this.actions) {
			// A filter with no actions adds nothing, so its receiver never gets an intent.
			for (int i = 0; i < filter.countActions(); i++) {
				ArrayList entries = (ArrayList) this.actions.get(filter.getAction(i));
				if (entries == null) {
					entries = new ArrayList();
					this.actions.put(filter.getAction(i), entries);
				}
				entries.add(entry);
			}
		}

	}

	/**
	 * Queues the intent for the matching receivers and delivers it later on the main looper.
	 * Returns false when no receiver matches.
	 */
	public boolean sendBroadcast(final Intent intent) {

		// Receivers are picked now: one registered after this call misses this intent.
		final ArrayList receivers = findReceivers(intent);
		if (receivers.isEmpty()) {
			return false;
		}
		synchronized (this.pending) {
			this.pending.add(new IntentList(intent, receivers));
		}
		// Every send posts a drain; the first to run empties the whole list, and later ones find
		// it empty.
		this.handler.post(this::deliverPending);
		return true;

	}

	/**
	 * Delivers the intent to the matching receivers now, on the caller's thread.
	 */
	public void dispatch(final Intent intent) {

		deliver(new IntentList(intent, findReceivers(intent)));

	}

	private ArrayList findReceivers(final Intent intent) {

		final ArrayList receivers = new ArrayList();
		synchronized (this.actions) {
			// An action nobody registered has no list, giving an empty result.
			final ArrayList entries = (ArrayList) this.actions.get(intent.getAction());
			if (entries != null) {
				for (Object object : entries) {
					final ReceiverEntry entry = (ReceiverEntry) object;
					// match returns a negative code on mismatch; this also checks type, scheme,
					// data and categories.
					if (entry.registered && entry.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(this.context.getContentResolver()),
							intent.getScheme(), intent.getData(), intent.getCategories(), "EventRegistry") >= 0) {
						receivers.add(entry);
					}
				}
			}
		}
		return receivers;

	}

	private void deliverPending() {

		final ArrayList records;
		synchronized (this.pending) {
			// Copies and clears under the lock but delivers outside it, so a receiver may send
			// during onReceive; that record waits for its own posted drain.
			records = new ArrayList(this.pending);
			this.pending.clear();
		}
		for (Object record : records) {
			deliver((IntentList) record);
		}

	}

	private void deliver(final IntentList record) {

		// Each matched receiver is called in registration order, and one that throws stops the
		// rest.
		for (Object object : record.intents) {
			((ReceiverEntry) object).receiver.onReceive(this.context, record.intent);
		}

	}

}
