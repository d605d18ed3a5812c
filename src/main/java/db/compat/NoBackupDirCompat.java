/*
 * Static pass-through that returns the context's no-backup files directory.
 */
package db.compat;

import android.content.Context;

import java.io.File;

final public class NoBackupDirCompat {

    public static File getNoBackupFilesDir(Context context){
        return context.getNoBackupFilesDir();
    }
}
