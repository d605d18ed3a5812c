/*
 * Converts a broadcast carrying one action into an EntryEvent. createFilter selects the action.
 * createEvent reads the extras pkg, cname, ltime, type and reason, stores each in a field and then
 * builds the event, so the fields hold the values of the latest broadcast.
 */
package rensarix.entry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class EntryIntentReceiver extends BroadcastEventGenerator {
	private String componentName;
	private String packageName;
	private long lastTime;
	private int type;
	private String reason;
	
	@Override
	public String resetForceLog() {
		return EntryIntentReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.android.intent.action.SG_ENTRY");
		return filter;
	}

	@Override
	public EntryEvent createEvent(Context context, Intent intent) {
		packageName = intent.getStringExtra("pkg");
		String cname = intent.getStringExtra("cname");
	    if (cname != null) {
	      String[] arrs = cname.split("/");
	      if (arrs.length > 1) {
	    	  // For example, cname "com.a/com.a.Main" gives pn "com.a" and componentName ".Main",
	    	  // which keeps the leading dot, while "com.a/org.b.Main" keeps "org.b.Main"; text
	    	  // after a second slash is ignored.
	    	  String pn = arrs[0];
	    	  // Shorten the class name to its package-relative form when possible
	    	  componentName = arrs[1].startsWith(pn + ".") ? arrs[1]
	    			  .substring(pn.length()) : arrs[1];
	      } else {
	    	  // A cname without a slash, like a missing cname, yields an empty component name
	    	  // rather than null.
	    	  componentName = "";
	      }
	    } else {
	    	componentName = "";
	    }
	    // Missing extras fall back to 0 for ltime and -1 for type, while reason may be null.
	    lastTime = intent.getLongExtra("ltime", 0L);
	    type = intent.getIntExtra("type", -1);
	    reason = intent.getStringExtra("reason");
	    return new EntryEvent(packageName, componentName, lastTime, type, reason);
	}
}
