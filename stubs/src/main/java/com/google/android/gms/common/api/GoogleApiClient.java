// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** A client of Play services APIs; connecting always succeeds here. */
public class GoogleApiClient {

    private GoogleApiClient() {
    }

    /**
     * Does nothing here; Play services connects asynchronously and reports through connection
     * callbacks or the failed listener.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    /** Told when a connection fails, which never happens here. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client. */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
