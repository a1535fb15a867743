// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common.api;

/** A result that may already be there. */
public class OptionalPendingResult<R> {

    private final R mResult;

    public OptionalPendingResult(R result) {
        mResult = result;
    }

    public boolean isDone() {
        return mResult != null;
    }

    public R get() {
        if (mResult == null) {
            throw new IllegalStateException("Result is not ready.");
        }
        return mResult;
    }
}
