/*
 * Each constant carries a width-by-height string, or "none". toString returns that string instead
 * of the constant name, so concatenation yields the size.
 */
package com.sec.android.rensarix.common.intent.camera;

/**
 * Recording sizes of an SSRM camera request; toString() gives the size string that
 * camera.CameraRequest maps to its flags.
 */
public enum SsrmCameraRequestE$CameraResolution {
	NONE("none"),
	VGA("640x480"),
	HD("1280x720"),
	REGULAR("1440x1440"),
	FHD("1920x1080"),
	FHD_PLUS("2288x1080"),
	UHD("3840x2160"),
	QHD("2560x1440");

	private final String size;

	SsrmCameraRequestE$CameraResolution(String size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return size;
	}
}
