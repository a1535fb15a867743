/*
 * One of the two methods answers the task, always on the main thread.
 */
package com.belvilio.sdk.execute;

/**
 * Result of an UnlockAsyncTask, on the main thread.
 */
public interface UnlockExecuteCallback<T> {

    void onSuccess(T result);

    void onCancel();
}
