/*
 * Broadcast receiver that supplies its own filter. register hooks it to the context with
 * getFilter, and every received intent goes straight to handleIntent.
 */
package polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FilteredReceiver extends BroadcastReceiver {
   public abstract void handleIntent(Context context, Intent intent);

   public abstract IntentFilter getFilter();

   public void register(Context context) {
        context.registerReceiver(this, this.getFilter());
   }

    @Override
   public void onReceive(Context context, Intent intent) {
      this.handleIntent(context, intent);
   }
}
