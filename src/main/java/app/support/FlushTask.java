/*
 * Runnable posted by DiagnosticLogger.init that calls initialize on the shared logStore, which
 * init must have set first.
 */
package app.support;

class FlushTask implements Runnable {
  @Override
  public void run() {
    DiagnosticLogger.logStore.initialize();
  }
}
