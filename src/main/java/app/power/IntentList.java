/*
 * Holds one Intent paired with an untyped list, both fixed at construction.
 */
package app.power;

import android.content.Intent;

import java.util.ArrayList;

class IntentList {

	final Intent intent;
	final ArrayList intents;

	IntentList(final Intent intent, final ArrayList intents) {

		this.intent = intent;
		this.intents = intents;

	}

}
