/*
 * Event pairing the raw forced-size setting (stored as width) with the HD/FHD/WQHD label (stored
 * as height), as ResolutionGenerator builds it; only the label has a getter.
 */
package app.display;

import polling.Event;

public class ResolutionResult implements Event {
    private String width;
    private String height;

    public ResolutionResult(String str, String str2) {
        this.width = str;
        this.height = str2;
    }

    public String getHeight() {
        return this.height;
    }
}
