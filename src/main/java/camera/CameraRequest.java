/*
 * Holds one camera recording request built by SsrmReceiver: status name and value, recording and
 * high-speed flags, HDR and VDIS modes, and facing and sticker flags. The constructor converts the
 * resolution's string form into a single code, then into seven per-resolution flags, of which at
 * most one is true.
 */
package camera;

import app.power.RensarixLog;

import com.sec.android.rensarix.common.intent.camera.SsrmCameraRequestE$CameraResolution;

import polling.Event;

public class CameraRequest implements Event {

    private static final String TAG = "h";

    /**
     * Resolution codes; noneCode marks a string that matched none of the known sizes.
     */
    private final int noneCode = -1;
    private final int vgaCode = 1;
    private final int hdCode = 2;
    private final int regularCode = 3;
    private final int fhdCode = 4;
    private final int fhdPlusCode = 5;
    private final int qhdCode = 6;
    private final int uhdCode = 7;
    /**
     * Starts at noneCode and is overwritten by resolveResolution in the constructor.
     */
    private int resolutionCode = noneCode;
    private SsrmCameraRequestE$CameraResolution resolution;
    private String statusName;
    private boolean statusValue;
    /**
     * Raw resolution string from the intent, kept as given. resolveResolution does not read it and
     * uses the enum's string form instead.
     */
    private String resolutionName;
    private boolean recording;
    private boolean highSpeed;
    private boolean enabled;
    private boolean fhd;
    private boolean qhd;
    private boolean uhd;
    private boolean vga;
    private boolean hd;
    private boolean regular;
    private boolean fhdPlus;
    private boolean frontFacing;
    private int hdrMode;
    private int vdisMode;
    private boolean hdrEnhanced;
    private boolean hdrBasic;
    private boolean vdisOn;
    private boolean sticker;

    public CameraRequest(SsrmCameraRequestE$CameraResolution resolution, String statusName, boolean statusValue, String resolutionName,
            boolean recording, boolean highSpeed, boolean enabled, int hdrMode, int vdisMode, boolean hdrEnhanced, boolean hdrBasic,
            boolean vdisOn, boolean frontFacing, boolean sticker) {
        this.resolution = resolution;
        this.statusName = statusName;
        this.statusValue = statusValue;
        this.resolutionName = resolutionName;
        this.recording = recording;
        this.highSpeed = highSpeed;
        this.enabled = enabled;
        this.hdrMode = hdrMode;
        this.vdisMode = vdisMode;
        this.hdrEnhanced = hdrEnhanced;
        this.hdrBasic = hdrBasic;
        this.vdisOn = vdisOn;
        this.frontFacing = frontFacing;
        this.sticker = sticker;
        // resolution must be non-null, since toString is called on it here.
        resolveResolution(resolution.toString());
    }

    /**
     * The parameter shadows the field of the same name. Matching is on the exact string, so the
     * enum's toString must yield one of these sizes for any code other than noneCode. Both
     * 2224x1080 and 2288x1080 map to fhdPlusCode.
     */
    private void resolveResolution(String resolutionName) {
        if (resolutionName != null) {
            switch (resolutionName) {
                case "640x480":
                    resolutionCode = vgaCode;
                    break;
                case "1280x720":
                    resolutionCode = hdCode;
                    break;
                case "1440x1440":
                    resolutionCode = regularCode;
                    break;
                case "1920x1080":
                    resolutionCode = fhdCode;
                    break;
                case "3840x2160":
                    resolutionCode = uhdCode;
                    break;
                case "2224x1080":
                case "2288x1080":
                    resolutionCode = fhdPlusCode;
                    break;
                case "2560x1440":
                    resolutionCode = qhdCode;
                    break;
                default:
                    resolutionCode = noneCode;
                    break;
            }
        } else {
            resolutionCode = noneCode;
        }

        // A null or unmatched string is logged and leaves every resolution flag false.
        if (resolutionCode == noneCode) {
            RensarixLog.logDebugTagged(TAG, "invaild resolution : " + resolutionName);
        }

        // Each flag compares against one code, so at most one of the seven is true, e.g. 1920x1080
        // gives fhdCode 4 and only fhd true.
        vga = (resolutionCode == vgaCode);
        hd = (resolutionCode == hdCode);
        regular = (resolutionCode == regularCode);
        fhd = (resolutionCode == fhdCode);
        fhdPlus = (resolutionCode == fhdPlusCode);
        qhd = (resolutionCode == qhdCode);
        uhd = (resolutionCode == uhdCode);
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFhd() {
        return fhd;
    }

    public boolean isQhd() {
        return qhd;
    }

    public boolean isUhd() {
        return uhd;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public boolean isHighSpeed() {
        return highSpeed;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isStatusValue() {
        return statusValue;
    }

    public boolean hasSticker() {
        return sticker;
    }
}
