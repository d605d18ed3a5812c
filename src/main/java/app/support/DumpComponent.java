/*
 * Abstract base for components that hold a context and a handler thread. Subclasses implement
 * handleLevel, getName and dump, and dumpToStream does nothing unless it is overridden.
 */
package app.support;

import android.content.Context;
import android.os.HandlerThread;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public abstract class DumpComponent {
  public Context context;
  protected HandlerThread thread;

  protected DumpComponent(Context context, HandlerThread thread) {
    this.context = context;
    this.thread = thread;
  }

  public abstract void handleLevel(int ll);

  public abstract String getName();

  public abstract void dump(PrintWriter pw, String[] args);

  public void dumpToStream(PrintWriter ignored, FileOutputStream stream, String[] args) {
  }
}
