/*
 * Fixed sparse lookup from keys 0, 1 and 2 to the short values 0, 1 and 16.
 */
package app.thermal2;

import android.util.SparseArray;

class LevelMap extends SparseArray {
   LevelMap(CpLowModeController componentTable) {
      this.put(0, (short)0);
      this.put(2, (short)16);
      this.put(1, (short)1);
   }
}
