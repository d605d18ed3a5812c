/*
 * Loads the logger scenario XML into ScenarioManager and schedules a one-off AppPolicyManager
 * initialization. init must run first: loadLogFile reads the bundled resource through the stored
 * context, and FlushTask dereferences logStore, which init sets before posting the task five
 * seconds later. On non-user builds, a file on disk replaces the bundled resource when it exists.
 * loadFromDescriptor loads XML from a caller-supplied descriptor.
 */
package app.support;

import app.power.AppPolicyManager;
import app.power.ScenarioManager;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;

import com.sec.android.rensarix.R;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiagnosticLogger {
  /**
   * True for any build type other than user, e.g. userdebug or eng.
   */
  static final boolean DEBUG_BUILD = !"user".equals(Build.TYPE);
  static AppPolicyManager logStore;
  static Context context = null;
  static Handler handler = null;
  static Runnable flushTask;

  static {
    flushTask = new FlushTask();
  }

  public static void init(Context context_, Handler handler_) {
    context = context_;
    handler = handler_;

    // Runs before logStore is obtained, so the scenario XML is loaded even when
    // AppPolicyManager.getInstance returns null.
    loadLogFile();
    logStore = AppPolicyManager.getInstance(context);

    // The flush is posted only when logStore has been set, so this task never runs against a null
    // logStore.
    if (logStore != null && handler != null) {
      handler.postDelayed(flushTask, 5000);
    }
  }

  static void loadLogFile() {
    FileInputStream fin = null;
    InputStream in = null;
    // The override path is built by CarrierFeatures.fromXorArray from this int table.
    File file = new File(CarrierFeatures.fromXorArray(new int[]{
        85, 30, 27, 14, 27,
        85, 30, 27, 14, 27,
        85, 25, 21, 23, 84,
        9, 31, 25, 84,
        27, 20, 30, 8, 21, 19, 30,
        84, 9, 30, 18, 23, 9,
        85, 9, 9, 8, 23,
        84, 22, 19, 9, 14
    }));
    try {
      // non-user builds may override the bundled resource with a file on disk
      if (!DEBUG_BUILD || !file.exists()) {
        in = SysfsUtil.openResourceStream(context, R.raw.logger);
      } else {
        fin = new FileInputStream(file);
        in = new BufferedInputStream(fin);
      }
      if (in != null) {
        ScenarioManager.getInstance().loadXml(in,false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // When the bundled resource is used, fin is null and only in is closed.
      try {
        if (fin != null) {
          fin.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Passes true to loadXml, where the startup load passes false; errors are printed, not thrown.
   */
  public static void loadFromDescriptor(FileDescriptor fd) {
    InputStream in = null;
    FileInputStream fin = null;

    try {
      fin = new FileInputStream(fd);
      in = new BufferedInputStream(fin);

      ScenarioManager.getInstance().loadXml(in,true);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
