/*
 * Runs one piece of work on a new thread and delivers its result on the main thread through a
 * Handler on the main looper. onStart runs first, on the calling thread. A cancel flag that is set
 * before delivery stops both onFinish and onSuccess.
 */
package com.belvilio.sdk.execute;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an UnlockRunnable on a background thread and answers on the main thread.
 */
public class UnlockAsyncTask<T> {

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected volatile boolean isCancelled = false;

    /**
     * Each call starts its own thread. A null result is still delivered to onSuccess.
     */
    public void start(final UnlockRunnable<T> runnable, final UnlockExecuteCallback<T> callback) {
        onStart(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = runnable.run();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled) {
                            onFinish();
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    protected void onStart(UnlockExecuteCallback<T> callback) {
    }

    protected void onFinish() {
    }
}
