/*
 * Forwards each codec state change from SemMediaResourceHelper, with the full resource list it
 * received, to the owning MediaResourceMonitor, which rebuilds its MediaResourceState from that
 * list; this listener keeps no state of its own.
 */
package media;

import com.samsung.android.media.SemMediaResourceHelper;

import java.util.ArrayList;

class CodecStateListener implements SemMediaResourceHelper.CodecStateChangedListener {

    final MediaResourceMonitor monitor;

    CodecStateListener(MediaResourceMonitor monitor) {
        this.monitor = monitor;
    }

    public void onStateChanged(ArrayList<SemMediaResourceHelper.MediaResourceInfo> mediaResourceInfoList) {
        MediaResourceMonitor.notifyResources(this.monitor, mediaResourceInfoList);
    }
}
