package threading;

import java.util.concurrent.Executor;

/**
 * <code>TaskExecutor</code> offers an entry to run tasks on the main thread or on background
 * threads through a delegate executor.
 */
public class TaskExecutor extends TaskExecutorBase {
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile TaskExecutor INSTANCE = null;


    // mainDelegate is the main delegate
    private TaskExecutorBase mainDelegate = new ThreadPoolTaskExecutor();

    // delegate is the current delegate
    private TaskExecutorBase delegate = mainDelegate;

    /**
     * Stateless adapters that forward back into getInstance(), so one pair can be shared by all
     * callers.
     */
    private static final Executor mMainThreadExecutor = new MainThreadExecutor();
    private static final Executor mBackgroundExecutor = new BackgroundExecutor();

    private TaskExecutor() {
    }

    /**
     * Gets the background executor that can be used to pass a Command object to.
     * @return The background executor.
     */
    public static Executor getBackgroundExecutor(){
        return mBackgroundExecutor;
    }

    /**
     * Returns the singleton instance, creating it on first use.
     * @return The Common Task executor instance.
     */
    public static TaskExecutor getInstance() {
        // The fast path skips the lock once the instance exists. The second null check under the
        // lock stops two racing threads from creating two instances.
        if (INSTANCE != null) {
            return INSTANCE;
        }

        synchronized (TaskExecutor.class) {
            if (INSTANCE == null) {
                INSTANCE = new TaskExecutor();
            }
        }
        return INSTANCE;
    }


    /** {@inheritDoc} */
    @Override
    public void executeOnBackground(Runnable command) {
        // Routed through the current delegate, which defaults to the thread-pool executor.
        delegate.executeOnBackground(command);
    }

    /** {@inheritDoc} */
    @Override
    public void executeOnMain(Runnable command) {
        delegate.executeOnMain(command);
    }

}
