// Stands in for the device framework: the multi-window task query. It answers the visible tasks a
// run sets with setVisibleTasks (none until then).
package com.samsung.android.multiwindow;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowManager {
    private static volatile List<ActivityManager.RunningTaskInfo> visibleTasks = new ArrayList<>();

    public MultiWindowManager() {
    }

    public List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        return new ArrayList<>(visibleTasks);
    }

    public static void setVisibleTasks(List<ActivityManager.RunningTaskInfo> tasks) {
        visibleTasks = new ArrayList<>(tasks);
    }
}
