package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <code>ThreadPoolTaskExecutor</code> runs background tasks on a fixed pool of four threads and posts
 * main thread tasks through an asynchronous handler on the main looper.
 */
public class ThreadPoolTaskExecutor extends TaskExecutorBase {

    private final ExecutorService threadPool;
    private volatile Handler mainHandler;

    private final Object mInitializeLock = new Object();

    /**
     * This constructor is to create {@link ThreadPoolTaskExecutor} with defined number of workers.
     */
    public ThreadPoolTaskExecutor() {
        // The pool has exactly four threads. When all four are busy, further tasks wait in the
        // executor's unbounded queue instead of starting new threads.
        threadPool = Executors.newFixedThreadPool(4, new ThreadPoolFactory(this));
    }

    private static Handler createAsyncHandler(Looper looper) {
        // Messages from an async handler are not held back by synchronization barriers on the
        // looper.
        return Handler.createAsync(looper);
    }



    @Override
    public void executeOnBackground(Runnable command) {
        threadPool.execute(command);
    }

    @Override
    public void executeOnMain(Runnable command) {

        // The handler is created lazily on the first main-thread post. The volatile field and the
        // second check under the lock make sure only one handler is created.
        if (mainHandler == null) {
            synchronized (mInitializeLock) {
                if (mainHandler == null) {
                    mainHandler = createAsyncHandler(Looper.getMainLooper());
                }
            }
        }

        mainHandler.post(command);
    }
}
