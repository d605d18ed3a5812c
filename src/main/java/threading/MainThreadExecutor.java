package threading;

import java.util.concurrent.Executor;

/**
 * MainThreadExecutor executes a work unit on the main thread, any thread calling this executor.
 */
class MainThreadExecutor implements Executor {
    /**
     * Post the task to the Main thread
     * @param command the task to be posted
     */
    @Override
    public void execute(Runnable command) {
        // The singleton is looked up on every call, so the task follows TaskExecutor's delegate at
        // that moment.
        TaskExecutor.getInstance().executeOnMain(command);
    }
}
