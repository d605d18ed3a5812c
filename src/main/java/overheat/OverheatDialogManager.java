/*
 * Process-wide singleton that shows four non-cancelable system-window alert dialogs about an
 * overheating app: a kill countdown and a warning, each in a standard and a vzw variant. Every
 * show method resolves the app label, falling back to the package name. It then opens a window
 * context on the target display and keeps the builder and dialog in fields, so the matching
 * dismiss method can close it. Only the standard kill dialog can stop a scheduled kill, via
 * OverheatKillCancelListener and the shared Handler. FeatureFlags.altMessages selects between two
 * sets of text resources.
 */
package overheat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Display;

import app.power.FeatureFlags;

// The numeric text and plural ids used below are framework (android package) resources.
public class OverheatDialogManager {
    /**
     * Set once by getInstance. The context and handler passed in later calls are ignored.
     */
    private static OverheatDialogManager sInstance;
    private Context context;
    /**
     * Shared with OverheatKillCancelListener through getHandler, which removes the kill callback
     * from it.
     */
    private Handler handler;
    /**
     * When null, every show method uses the package name as the label.
     */
    private PackageManager packageManager;
    /**
     * Each dialog field holds only the latest dialog of its kind. Showing a new one replaces the
     * reference, so the dismiss methods reach only that latest dialog.
     */
    private AlertDialog overheatKillDialog = null;
    private AlertDialog.Builder overheatKillDialogBuilder = null;
    private AlertDialog overheatWarningDialog = null;
    private AlertDialog.Builder overheatWarningDialogBuilder = null;
    private AlertDialog vzwKillDialog = null;
    private AlertDialog.Builder vzwKillDialogBuilder = null;
    private AlertDialog vzwWarningDialog = null;
    private AlertDialog.Builder vzwWarningDialogBuilder = null;

    private OverheatDialogManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Static accessor that lets OverheatKillCancelListener reach the private handler.
     */
    static Handler getHandler(OverheatDialogManager dialogManager) {
        return dialogManager.handler;
    }

    /**
     * The synchronized modifier and the inner block both lock the class object, so only one
     * instance is ever created. The first caller's context and handler are the ones kept.
     */
    public static synchronized OverheatDialogManager getInstance(Context context, Handler handler) {
        OverheatDialogManager overheatDialogManager;
        synchronized (OverheatDialogManager.class) {
            if (sInstance == null) {
                sInstance = new OverheatDialogManager(context, handler);
            }
            overheatDialogManager = sInstance;
        }
        return overheatDialogManager;
    }

    /**
     * Does nothing if no kill dialog has been shown or the latest one is already hidden. The other
     * three dismiss methods use the same check.
     */
    public void dismissKillDialog() {
        if (this.overheatKillDialog != null && this.overheatKillDialog.isShowing()) {
            this.overheatKillDialog.dismiss();
        }
    }

    public void dismissWarningDialog() {
        if (this.overheatWarningDialog != null && this.overheatWarningDialog.isShowing()) {
            this.overheatWarningDialog.dismiss();
        }
    }

    public void dismissVzwKillDialog() {
        if (this.vzwKillDialog != null && this.vzwKillDialog.isShowing()) {
            this.vzwKillDialog.dismiss();
        }
    }

    public void dismissVzwWarningDialog() {
        if (this.vzwWarningDialog != null && this.vzwWarningDialog.isShowing()) {
            this.vzwWarningDialog.dismiss();
        }
    }

    /**
     * delay is divided by 1000 with integer truncation for both the plural quantity and the format
     * argument: 4500 gives 4, and anything under 1000 gives 0. killCallback is never run here. It
     * is only wired to the neutral button so that pressing the button removes the callback from
     * the handler.
     */
    public void showOverheatKillDialog(String pkgName, Display targetDisplay, int delay, Runnable killCallback) {
        String appName;
        if (this.packageManager == null) {
            appName = pkgName;
        } else {
            try {
                PackageManager packageManager = this.packageManager;
                // An unknown package throws NameNotFoundException, which is caught so the dialog
                // still appears with the package name.
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 8192)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = pkgName;
            }
        }
        // The window context places the dialog on the given display. The same window type is set
        // again on the created dialog's window before showing it.
        Context dialogContext = this.context.createWindowContext(targetDisplay, 2009, null);
        this.overheatKillDialogBuilder = new AlertDialog.Builder(dialogContext);
        // Not cancelable, so back presses and outside touches do not close it; only the button
        // does.
        this.overheatKillDialogBuilder.setCancelable(false);
        if (FeatureFlags.altMessages) {
            this.overheatKillDialogBuilder.setTitle(dialogContext.getText(17041567).toString());
            this.overheatKillDialogBuilder.setMessage(dialogContext.getResources().getQuantityString(18153480, delay / 1000, appName, Integer.valueOf(delay / 1000)));
        } else {
            this.overheatKillDialogBuilder.setTitle(dialogContext.getText(17041566).toString());
            this.overheatKillDialogBuilder.setMessage(dialogContext.getResources().getQuantityString(18153479, delay / 1000, appName, Integer.valueOf(delay / 1000)));
        }
        // This is the one dialog whose button stops the scheduled kill.
        this.overheatKillDialogBuilder.setNeutralButton(dialogContext.getText(17041135).toString(), new OverheatKillCancelListener(this, killCallback));
        this.overheatKillDialog = this.overheatKillDialogBuilder.create();
        this.overheatKillDialog.getWindow().setType(2009);
        this.overheatKillDialog.show();
    }

    /**
     * Warning variant with no countdown. Title and message are formatted with the app label, and
     * the button only closes the dialog.
     */
    public void showOverheatWarningDialog(String pkgName, Display targetDisplay) {
        String appName;
        if (this.packageManager == null) {
            appName = pkgName;
        } else {
            try {
                PackageManager packageManager = this.packageManager;
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 8192)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = pkgName;
            }
        }
        Context dialogContext = this.context.createWindowContext(targetDisplay, 2009, null);
        this.overheatWarningDialogBuilder = new AlertDialog.Builder(dialogContext);
        this.overheatWarningDialogBuilder.setCancelable(false);
        this.overheatWarningDialogBuilder.setTitle(dialogContext.getString(17039821, appName));
        if (FeatureFlags.altMessages) {
            this.overheatWarningDialogBuilder.setMessage(dialogContext.getString(17041134, appName));
        } else {
            this.overheatWarningDialogBuilder.setMessage(dialogContext.getString(17041133, appName));
        }
        this.overheatWarningDialogBuilder.setPositiveButton(dialogContext.getText(17041565).toString(), new OverheatWarningDismissListener(this));
        this.overheatWarningDialog = this.overheatWarningDialogBuilder.create();
        this.overheatWarningDialog.getWindow().setType(2009);
        this.overheatWarningDialog.show();
    }

    /**
     * Same layout as showOverheatKillDialog with its own plural resources, but it takes no
     * callback. Its positive button only dismisses, so closing it cancels nothing on the handler.
     * killDelay is truncated to whole seconds as well, e.g. 10000 gives 10.
     */
    public void showVzwKillDialog(String pkgName, Display targetDisplay, int killDelay) {
        String appName;
        if (this.packageManager == null) {
            appName = pkgName;
        } else {
            try {
                PackageManager packageManager = this.packageManager;
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 8192)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = pkgName;
            }
        }
        Context dialogContext = this.context.createWindowContext(targetDisplay, 2009, null);
        this.vzwKillDialogBuilder = new AlertDialog.Builder(dialogContext);
        this.vzwKillDialogBuilder.setCancelable(false);
        if (FeatureFlags.altMessages) {
            this.vzwKillDialogBuilder.setTitle(dialogContext.getText(17041567).toString());
            this.vzwKillDialogBuilder.setMessage(dialogContext.getResources().getQuantityString(18153484, killDelay / 1000, appName, Integer.valueOf(killDelay / 1000)));
        } else {
            this.vzwKillDialogBuilder.setTitle(dialogContext.getText(17041566).toString());
            this.vzwKillDialogBuilder.setMessage(dialogContext.getResources().getQuantityString(18153483, killDelay / 1000, appName, Integer.valueOf(killDelay / 1000)));
        }
        this.vzwKillDialogBuilder.setPositiveButton(dialogContext.getText(17041565).toString(), new OverheatDialogDismissListener(this));
        this.vzwKillDialog = this.vzwKillDialogBuilder.create();
        this.vzwKillDialog.getWindow().setType(2009);
        this.vzwKillDialog.show();
    }

    /**
     * Uses the same title resource as the standard warning but its own pair of message resources,
     * and is closed by OverheatOffDismissListener.
     */
    public void showVzwWarningDialog(String pkgName, Display targetDisplay) {
        String appName;
        if (this.packageManager == null) {
            appName = pkgName;
        } else {
            try {
                PackageManager packageManager = this.packageManager;
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, 8192)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = pkgName;
            }
        }
        Context dialogContext = this.context.createWindowContext(targetDisplay, 2009, null);
        this.vzwWarningDialogBuilder = new AlertDialog.Builder(dialogContext);
        this.vzwWarningDialogBuilder.setCancelable(false);
        this.vzwWarningDialogBuilder.setTitle(dialogContext.getString(17039821, appName));
        if (FeatureFlags.altMessages) {
            this.vzwWarningDialogBuilder.setMessage(dialogContext.getString(17039820, appName));
        } else {
            this.vzwWarningDialogBuilder.setMessage(dialogContext.getString(17039819, appName));
        }
        this.vzwWarningDialogBuilder.setPositiveButton(dialogContext.getText(17041565).toString(), new OverheatOffDismissListener(this));
        this.vzwWarningDialog = this.vzwWarningDialogBuilder.create();
        this.vzwWarningDialog.getWindow().setType(2009);
        this.vzwWarningDialog.show();
    }
}
