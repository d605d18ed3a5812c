// Stands in for the device framework: the window manager extension. It answers the user display
// size a run sets with setUserDisplaySize (0 x 0 until then).
package com.samsung.android.view;

import android.graphics.Point;

public class SemWindowManager {
    private static final SemWindowManager instance = new SemWindowManager();
    private volatile int width;
    private volatile int height;

    public static SemWindowManager getInstance() {
        return instance;
    }

    public void getUserDisplaySize(Point outSize) {
        outSize.set(width, height);
    }

    public void setUserDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
