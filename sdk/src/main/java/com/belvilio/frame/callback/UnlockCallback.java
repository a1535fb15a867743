/*
 * Reports a job's outcome: a typed value on success, an Error, or a cancel.
 */
package com.belvilio.frame.callback;

/**
 * Result of an SDK job, handed to the game.
 */
public interface UnlockCallback<T> {

    void onSuccess(T t);

    void onError(Error error);

    void onCancel();
}
