package threading;

import java.util.concurrent.Executor;

/**
 * BackgroundExecutor executes a work unit on the background thread, any thread calling this executor.
 */

class BackgroundExecutor implements Executor {
    /**
     * Execute the task at a later time on the background thread
     * @param command the task to be executed
     */
    @Override
    public void execute(Runnable command) {
        // The singleton is looked up per call, so the task goes to whatever delegate TaskExecutor
        // holds right then.
        TaskExecutor.getInstance().executeOnBackground(command);
    }
}
