/*
 * Runs exactly the base and touch boosts of DisplayBoostController3; only the constructor is its
 * own.
 */
package app.boost;

import android.content.Context;

/**
 * Fourth display boost policy. Nothing in the tree shows how it differs from the third, so it runs
 * DisplayBoostController3's base and touch boosts.
 */
public class DisplayBoostController4 extends DisplayBoostController3 {

    public DisplayBoostController4(Context context) {
        super(context);
    }
}
