/*
 * A callback that receives a task's typed result once the task has finished.
 */
package com.zaltalor.slotworld;

public interface AsyncResponse<T> {
    void onTaskCompleted(T result);
}
