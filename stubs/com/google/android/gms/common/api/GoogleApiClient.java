// Stand-in for Google Play services' GoogleApiClient: no server; connect() is connecting until the
// main looper runs, then connected. A test may give the next connect a failure instead.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static ConnectionResult nextFailure;

    private final Builder builder;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    /**
     * This is not in the library: it sets a failure that only the next connect uses, and connect
     * clears it.
     */
    public static void failNextConnect(ConnectionResult result) {
        nextFailure = result;
    }

    public void connect() {
        Log.d("GoogleApiClient", "connecting " + builder.apis);
        connecting = true;
        final ConnectionResult failure = nextFailure;
        nextFailure = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (failure != null) {
                    Log.d("GoogleApiClient", "failed, error " + failure.getErrorCode());
                    builder.failedListener.onConnectionFailed(failure);
                } else {
                    Log.d("GoogleApiClient", "connected");
                    connected = true;
                    builder.callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {

        private final List<String> apis = new ArrayList<String>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        /**
         * Keeps only the last listener given, where the library registers each one.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks = listener;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        /**
         * Takes plain names in place of the library's Api and Scope objects; both go into the one
         * list that connect logs.
         */
        public Builder addApi(String api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(String scope) {
            apis.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
