/*
 * Forwards resource additions and removals from SemMediaResourceHelper to
 * MediaResourceMonitor.notifyResources, passing each list as received. Both kinds of change
 * therefore rebuild the same MediaResourceState from the list given. onError does nothing, so an
 * error publishes no event.
 */
package media;

import com.samsung.android.media.SemMediaResourceHelper;

import java.util.ArrayList;

class ResourceInfoListener implements SemMediaResourceHelper.ResourceInfoChangedListener {
    final MediaResourceMonitor monitor;

    ResourceInfoListener(MediaResourceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAdd(ArrayList<SemMediaResourceHelper.MediaResourceInfo> mediaResourceInfoList) {
        MediaResourceMonitor.notifyResources(this.monitor, mediaResourceInfoList);
    }

    public void onRemove(ArrayList<SemMediaResourceHelper.MediaResourceInfo> mediaResourceInfoList) {
        MediaResourceMonitor.notifyResources(this.monitor, mediaResourceInfoList);
    }

    public void onError(SemMediaResourceHelper itf) {
    }
}
