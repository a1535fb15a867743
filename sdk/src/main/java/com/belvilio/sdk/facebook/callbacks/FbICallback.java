/*
 * A running operation answers one of the three methods and then closes FbUtilActivity.
 */
package com.belvilio.sdk.facebook.callbacks;

import com.belvilio.sdk.facebook.entity.FbError;

/**
 * Outcome of one Facebook operation run by FbUtilActivity.
 */
public interface FbICallback<T> {

	void onSuccess(T t);

	void onError(FbError error);

	void onCancel();
}
