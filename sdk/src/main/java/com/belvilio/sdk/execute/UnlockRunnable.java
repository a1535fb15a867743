/*
 * The work is called once, on a background thread, and its return value becomes the result, so it
 * must not touch views.
 */
package com.belvilio.sdk.execute;

/**
 * Work that UnlockAsyncTask runs in the background.
 */
public interface UnlockRunnable<T> {

    T run();
}
