/*
 * Callback for task progress: percent and speed updates or errors keyed by task type, step
 * changes, and a load-more request.
 */
package com.symerio.platform.callback;

public interface TaskListener {

    void onTaskUpdate(String taskType, int percent, final long speed);

    void onStep(int step);

    void onTaskError(String taskType, int percent, final long speed);

    void onLoadMore();
}
