/*
 * Shows a LoadingView before the work starts and dismisses it when the result arrives. Cancelling
 * the view sets the shared isCancelled flag before it calls onCancel, so the task's later delivery
 * skips both onFinish and onSuccess.
 */
package com.belvilio.sdk.execute;

import android.app.Activity;
import android.content.DialogInterface;

import com.belvilio.sdk.view.widget.LoadingView;

/**
 * An UnlockAsyncTask that shows a LoadingView while it runs. Cancelling the LoadingView answers
 * onCancel, and the result that arrives later is dropped.
 */
public class UnlockLoadingAsyncTask<T> extends UnlockAsyncTask<T> {

    private Activity mAct;
    private LoadingView mLoadingView;

    public UnlockLoadingAsyncTask(Activity act) {
        mAct = act;
    }

    @Override
    protected void onStart(final UnlockExecuteCallback<T> callback) {
        // Built in onStart, so start must be called on the main thread with a live activity.
        mLoadingView = new LoadingView(mAct, true);
        mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                callback.onCancel();
            }
        });
        mLoadingView.show();
    }

    @Override
    protected void onFinish() {
        // The guard makes onFinish do nothing when the view was never built or is no longer
        // showing.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }
}
