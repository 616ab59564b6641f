/*
 * Keeps a process-wide list of live activities in creation order, so the last entry is the top
 * one. Callers push on create and remove on destroy, and the finish methods walk this shared list.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: Activity栈管理器
 */
public class ActivityStack {

    public static List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static Activity getTop() {
        if (activities.isEmpty()) {
            return null;
        }else {
            return activities.get(activities.size() - 1);
        }
    }

    public static void finishTop(int finishCount) {
        // Walks from the newest entry down, finishing finishCount activities. Finished entries
        // stay in the list until remove is called for them.
        for (int i = activities.size() - 1; i > activities.size() - finishCount - 1; i--) {
            activities.get(i).finish();
        }
    }

    public static void finishAll() {
        if (!activities.isEmpty()&&activities.size()>0) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }


}
