/*
 * Dump component that opens the FAS database when constructed and prints its ForcedAppStandby
 * table on request.
 */
package mars;

import android.content.Context;
import android.os.HandlerThread;

import app.fas.AppOpsHelper;
import app.fas.FasDatabase;
import app.fas.FasManager;
import app.support.DumpComponent;

import java.io.PrintWriter;

public class MarsDumpHandler extends DumpComponent {
    private final String TAG = MarsDumpHandler.class.getSimpleName();
    private Context context;

    public MarsDumpHandler(Context context, HandlerThread handlerThread) {
        super(context, handlerThread);
        this.context = context;
        // Opening the writable database here runs onCreate on first use, before FasManager is
        // initialized.
        initDatabase();
    }

    @Override
    public void handleLevel(int i) {
    }

    @Override
    public void dump(final PrintWriter printWriter, final String[] strArr) {
        // Dumps when there is exactly one argument, or when the second argument is fastable. For
        // example, [x] and [x, fastable] print, while [x, y] and an empty array do not.
        if (strArr.length != 1) {
            if (strArr.length <= 1 || !"fastable".equals(strArr[1])) {
                return;
            }
        }
        FasDatabase.getInstance(this.context).dump(printWriter, strArr);
    }

    @Override
    public String getName() {
        return "MARs";
    }

    public String getSummary() {
        return AppOpsHelper.getInstance().getLastDump();
    }

    public void initDatabase() {
        FasDatabase.getInstance(this.context).getWritableDatabase();
        FasManager.getInstance().init(this.context);
    }
}
