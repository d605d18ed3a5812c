/*
 * Turns SSRM request broadcasts, sent with or without the container-prefixed action, into
 * CameraRequest events for camera recording statuses only. It reads the status name, value,
 * resolution, HDR, VDIS, facing and sticker extras. It maps the resolution string to a
 * CameraResolution value and keeps a recording flag across broadcasts.
 */
package camera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.android.rensarix.common.intent.camera.SsrmCameraRequestE$CameraResolution;

import polling.BroadcastEventGenerator;

/**
 * SSRM receiver.
 */
public class SsrmReceiver extends BroadcastEventGenerator {

    /**
     * Resolution strings as sent in the SSRM_STATUS_RESOLUTION extra; toCameraResolution maps them
     * to CameraResolution values.
     */
    private static final String CAMERA_RESOLUTION_640x480 = "640x480";
    private static final String CAMERA_RESOLUTION_1280x720 = "1280x720";
    private static final String CAMERA_RESOLUTION_1440x1440 = "1440x1440";
    private static final String CAMERA_RESOLUTION_1920x1080 = "1920x1080";
    private static final String CAMERA_RESOLUTION_2224x1080 = "2224x1080";
    private static final String CAMERA_RESOLUTION_2288x1080 = "2288x1080";
    private static final String CAMERA_RESOLUTION_2560x1440 = "2560x1440";
    private static final String CAMERA_RESOLUTION_3840x2160 = "3840x2160";

    /**
     * Extra values compared against HDR and VDIS: HDR 2 sets hdrEnhanced, HDR 1 sets hdrBasic and
     * VDIS 1 sets vdisOn.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeDefault = typeOne;
    /**
     * Shared across broadcasts and updated only in createEvent.
     */
    private boolean recording = false;

    @Override
    public String resetForceLog() {
        return SsrmReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.SSRM_REQUEST");
        intentFilter.addAction("sec_container_1.com.samsung.intent.action.SSRM_REQUEST");
        return intentFilter;
    }

    @Override
    public CameraRequest createEvent(Context context, Intent intent) {
        String action = intent.getAction();
        String statusName = null;
        if (action != null && (action.equals("com.samsung.intent.action.SSRM_REQUEST")
                || action.equals("sec_container_1.com.samsung.intent.action.SSRM_REQUEST"))) {
            // Any other action leaves statusName null, and the method returns null.
            statusName = intent.getStringExtra("SSRM_STATUS_NAME");
        }

        if (statusName != null) {
            // Only status names containing Camera_recording produce a request; all others return
            // null.
            if (statusName.contains("Camera_recording")) {
                boolean statusValue = intent.getBooleanExtra("SSRM_STATUS_VALUE", false);
                boolean highSpeed = intent.getBooleanExtra("SSRM_STATUS_HIGH_SPEED_RECORDING", false);
                String resolution = intent.getStringExtra("SSRM_STATUS_RESOLUTION");
                // recording turns on only for Camera_recording_over_60fps with value true, and
                // turns off for any recording status with value false. For example, plain
                // Camera_recording with value true keeps the previous value.
                if (statusName.equals("Camera_recording_over_60fps") || !statusValue) {
                    recording = statusValue;
                }
                // Missing HDR or VDIS extras default to -1, which sets none of the derived flags.
                int hdr = intent.getIntExtra("SSRM_STATUS_HDR", -1);
                int vdis = intent.getIntExtra("SSRM_STATUS_VDIS", -1);
                boolean hdrEnhanced = (hdr == typeTwo);
                boolean hdrBasic = (hdr == typeOne);
                boolean vdisOn = (vdis == typeOne);
                boolean frontFacing = (intent.getIntExtra("SSRM_STATUS_FACING", 0) == 1);
                boolean sticker = intent.getBooleanExtra("SSRM_STATUS_STICKER", false);

                // enabled is always passed as true. toCameraResolution returns an enum constant in
                // every case, so CameraRequest's toString call has a value, while the raw string
                // goes in as resolutionName.
                return new CameraRequest(toCameraResolution(resolution), statusName, statusValue, resolution, recording, highSpeed, true, hdr,
                        vdis, hdrEnhanced, hdrBasic, vdisOn, frontFacing, sticker);
            }
        }
        return null;
    }

    /**
     * Null or unknown strings map to NONE; 2224x1080 and 2288x1080 both map to FHD_PLUS.
     */
    private SsrmCameraRequestE$CameraResolution toCameraResolution(String resolutionStr) {
        if (resolutionStr != null) {
            switch (resolutionStr) {
                case CAMERA_RESOLUTION_640x480:
                    return SsrmCameraRequestE$CameraResolution.VGA;
                case CAMERA_RESOLUTION_1280x720:
                    return SsrmCameraRequestE$CameraResolution.HD;
                case CAMERA_RESOLUTION_1440x1440:
                    return SsrmCameraRequestE$CameraResolution.REGULAR;
                case CAMERA_RESOLUTION_1920x1080:
                    return SsrmCameraRequestE$CameraResolution.FHD;
                case CAMERA_RESOLUTION_3840x2160:
                    return SsrmCameraRequestE$CameraResolution.UHD;
                case CAMERA_RESOLUTION_2224x1080:
                case CAMERA_RESOLUTION_2288x1080:
                    return SsrmCameraRequestE$CameraResolution.FHD_PLUS;
                case CAMERA_RESOLUTION_2560x1440:
                    return SsrmCameraRequestE$CameraResolution.QHD;
                default:
                    break;
            }
        }
        return SsrmCameraRequestE$CameraResolution.NONE;
    }
}
