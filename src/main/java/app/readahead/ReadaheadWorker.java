/*
 * Holds the readahead state shared by the two listeners and the handler: the package mask, the two
 * delays, the pending flag and the handler itself. init registers both listeners with
 * MonitorManager. A change event then starts a handler thread, which queues the asset load after
 * timeout ms (only when mode is non-zero) and the pending stage after interval ms. The handler and
 * the listeners read and update this state through the package-private accessors.
 */
package app.readahead;

import app.monitor3.MonitorManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Base64;

public class ReadaheadWorker
{
    private static final String logTag;
    private static Base64.Decoder decoder;

    private static final String[] encodedPackages;

    static
    {
        logTag = "";
        // The decoder has to be assigned before encodedPackages is built, because decode returns
        // its fallback while decoder is still null.
        decoder = Base64.getDecoder();

        // Thirteen entries; ReadaheadHandler maps bit n of mode to index n, so only bits 0 to 12
        // of a mode have any effect.
        encodedPackages = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    private Context context;
    private Handler handler;
    private boolean readaheadPending = false;
    private int interval;
    private ReadaheadDelayListener listener = null;
    private int timeout;
    private int mode;

    public ReadaheadWorker(Context context)
    {
        this.context = context;
        // init only registers listeners and reads none of interval, timeout or mode, so assigning
        // the defaults after it changes nothing it does.
        init();
        this.interval = 180000;
        this.timeout = 180000;
        this.mode = 0;
    }

    static String[] getPackageNames()
    {
        return encodedPackages;
    }

    static String getLogTag()
    {
        return logTag;
    }

    static void startReadaheadFromListener(ReadaheadWorker worker)
    {
        worker.startHandlerThread();
    }

    /**
     * Invalid Base64 is caught and yields the same fallback as null input; the decoded bytes
     * become text in the platform default charset.
     */
    private static String decode(String str)
    {
        String str2 = "";
        if (decoder != null && str != null)
        {
            try
            {
                byte[] decode = decoder.decode(str);
                str2 = new String(decode);
            }
            catch (IllegalArgumentException unused)
            {
                return str2;
            }
        }
        return str2;
    }

    private void startHandlerThread()
    {
        // Each call creates a new thread and handler, replacing any earlier handler reference.
        HandlerThread handlerThread = new HandlerThread("ReadaheadBase Thread", 1);
        handlerThread.start();
        this.handler = new ReadaheadHandler(this, handlerThread.getLooper());
        if (this.mode != 0)
        {
            // With the 180000 ms defaults for both delays, messages 1 and 2 fall due at the same
            // time.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), (long) this.timeout);
        }
        this.handler.sendMessageDelayed(this.handler.obtainMessage(2), (long) this.interval);
    }

    Context getContext()
    {
        return this.context;
    }

    Handler getHandler()
    {
        return this.handler;
    }

    ReadaheadDelayListener getListener()
    {
        return this.listener;
    }

    int getMode()
    {
        return this.mode;
    }

    boolean isReadaheadPending()
    {
        return this.readaheadPending;
    }

    protected void init()
    {
        Context context2 = this.context;
        // Without a context nothing is registered, so no change event can ever start the handler
        // thread.
        if (context2 == null)
        {
            return;
        }
        this.listener = new ReadaheadDelayListener(this);
        // The delay listener is kept in a field so that message 3 can later remove it; the change
        // listener is never removed.
        MonitorManager.getInstance(this.context).processEvent(this.listener);
        MonitorManager.getInstance(this.context).processEvent(new ReadaheadEventListener(this));
    }

    public void setInterval(int i)
    {
        this.interval = i;
    }

    public void setMode(int i)
    {
        this.mode = i;
    }

    void setReadaheadPending(boolean z)
    {
        this.readaheadPending = z;
    }

    public void setTimeout(int i)
    {
        this.timeout = i;
    }
}
