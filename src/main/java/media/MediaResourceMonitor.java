/*
 * Watches media codec usage through SemMediaResourceHelper and publishes a MediaResourceState
 * listing the pids of running codecs and whether any of them is an encoder. start2 creates the
 * helper and registers two listener objects. Codec state changes and resource add or remove
 * callbacks all reach handleResources through notifyResources. handleResources rebuilds the whole
 * state from the list passed in, with no memory of earlier lists.
 */
package media;

import app.power.RensarixLog;

import android.content.Context;

import com.samsung.android.media.SemMediaResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;

import polling.EventGenerator;

public class MediaResourceMonitor extends EventGenerator {
    private static final String TAG = "g";
    private final CodecStateListener codecStateListener = new CodecStateListener(this);
    private final ResourceInfoListener resourceInfoListener = new ResourceInfoListener(this);

    @Override
    public String resetForceLog() {
        return MediaResourceMonitor.class.getName();
    }

    /**
     * Package-private static entry point, so the listener classes in this package can reach the
     * private handleResources.
     */
    static void notifyResources(MediaResourceMonitor monitor, ArrayList<SemMediaResourceHelper.MediaResourceInfo> mediaResourceInfoList) {
        monitor.handleResources(mediaResourceInfoList);
    }

    // Collects the pids of all running codecs and whether any of them encodes
    private void handleResources(ArrayList<SemMediaResourceHelper.MediaResourceInfo> mediaResourceInfoList) {
        boolean isEncoding = false;
        ArrayList pids = new ArrayList();
        // A null list counts as no running codecs, and an event is still published, with an empty
        // pid list and isEncoding false.
        if (mediaResourceInfoList != null) {
            RensarixLog.logDebugTagged(TAG, "VideoPlayListener:: mediaResourceInfoList size: " + mediaResourceInfoList.size());
            Iterator it = mediaResourceInfoList.iterator();
            while (it.hasNext()) {
                SemMediaResourceHelper.MediaResourceInfo info = (SemMediaResourceHelper.MediaResourceInfo) it.next();
                // Only entries with a nonzero codec state count as running. For example, a decoder
                // in state 0 and an encoder in state 1 give pids [encoder pid] and isEncoding
                // true.
                if (info.getCodecState() != 0) {
                    RensarixLog.logDebugTagged(TAG, "VideoPlayListener:: running resources is found");
                    RensarixLog.logDebugTagged(TAG, "VideoPlayListener:: running resources info: type = " + info.getResourceType() + ", client = " + info.getClientId() + ", pid = " + info.getPid() + ", framerate = " + info.getVideoFrameRate() + ", Encoding = " + info.isEncoder());
                    pids.add(Integer.valueOf(info.getPid()));
                    if (info.isEncoder()) {
                        isEncoding = true;
                    }
                }
            }
        }
        // The event is stored before hasStateChanged is called, so that call runs with the new
        // state already in place.
        setLastEvent(new MediaResourceState(pids, isEncoding));
        hasStateChanged();
    }

    @Override
    public void start2(Context c) {
        try {
            // An IllegalStateException from creation or registration is logged and not rethrown,
            // and any listener not yet registered by then stays unregistered.
            SemMediaResourceHelper temp = SemMediaResourceHelper.createInstance(2, false);
            temp.setResourceInfoChangedListener(this.resourceInfoListener);
            temp.setCodecStateChangedListener(this.codecStateListener);
        } catch (IllegalStateException e) {
            RensarixLog.logError(TAG, "VideoPlayListener:: setResourceInfoChangedListener(mResourceInfoChangedListener) is failed");
            e.printStackTrace();
        }
    }
}
