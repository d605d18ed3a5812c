// Stands in for the device framework: the media codec resource helper. Each helper keeps the
// listeners it was given; a run reaches them through getInstances() to report codec changes.
package com.samsung.android.media;

import java.util.ArrayList;
import java.util.List;

public class SemMediaResourceHelper {
    private static final List<SemMediaResourceHelper> instances = new ArrayList<>();

    private final int resourceType;
    private volatile ResourceInfoChangedListener resourceInfoChangedListener;
    private volatile CodecStateChangedListener codecStateChangedListener;

    public interface ResourceInfoChangedListener {
        void onAdd(ArrayList<MediaResourceInfo> mediaResourceInfoList);

        void onRemove(ArrayList<MediaResourceInfo> mediaResourceInfoList);

        void onError(SemMediaResourceHelper helper);
    }

    public interface CodecStateChangedListener {
        void onStateChanged(ArrayList<MediaResourceInfo> mediaResourceInfoList);
    }

    /** One codec in use. Holds what it is built with. */
    public static class MediaResourceInfo {
        private final int resourceType;
        private final long clientId;
        private final int pid;
        private final int codecState;
        private final int videoFrameRate;
        private final boolean encoder;

        public MediaResourceInfo(int resourceType, long clientId, int pid, int codecState, int videoFrameRate,
                boolean encoder) {
            this.resourceType = resourceType;
            this.clientId = clientId;
            this.pid = pid;
            this.codecState = codecState;
            this.videoFrameRate = videoFrameRate;
            this.encoder = encoder;
        }

        public int getResourceType() {
            return resourceType;
        }

        public long getClientId() {
            return clientId;
        }

        public int getPid() {
            return pid;
        }

        public int getCodecState() {
            return codecState;
        }

        public int getVideoFrameRate() {
            return videoFrameRate;
        }

        public boolean isEncoder() {
            return encoder;
        }
    }

    private SemMediaResourceHelper(int resourceType, boolean recordCaller) {
        this.resourceType = resourceType;
    }

    public static SemMediaResourceHelper createInstance(int resourceType, boolean recordCaller) {
        SemMediaResourceHelper helper = new SemMediaResourceHelper(resourceType, recordCaller);
        synchronized (instances) {
            instances.add(helper);
        }
        return helper;
    }

    public static List<SemMediaResourceHelper> getInstances() {
        synchronized (instances) {
            return new ArrayList<>(instances);
        }
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceInfoChangedListener(ResourceInfoChangedListener listener) {
        this.resourceInfoChangedListener = listener;
    }

    public ResourceInfoChangedListener getResourceInfoChangedListener() {
        return resourceInfoChangedListener;
    }

    public void setCodecStateChangedListener(CodecStateChangedListener listener) {
        this.codecStateChangedListener = listener;
    }

    public CodecStateChangedListener getCodecStateChangedListener() {
        return codecStateChangedListener;
    }
}
