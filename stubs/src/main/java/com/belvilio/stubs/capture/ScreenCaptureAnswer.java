// Stands in for the system's screen-capture permission screen (the activity of
// MediaProjectionManager.createScreenCaptureIntent): the host-side answer to it, carrying a stand-in of the capture
// grant (IMediaProjection) that the system hands to MediaProjectionManager.getMediaProjection.
package com.belvilio.stubs.capture;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;

/**
 * "Start now" is {@link #ok()} returned with Activity.RESULT_OK; cancel is Activity.RESULT_CANCELED with no data.
 */
public final class ScreenCaptureAnswer {

    /** The extra MediaProjectionManager.getMediaProjection reads (its hidden EXTRA_MEDIA_PROJECTION). */
    public static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    private ScreenCaptureAnswer() {
    }

    /** The user allowed the capture. */
    public static Intent ok() {
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_MEDIA_PROJECTION, new Grant());
        return new Intent().putExtras(extras);
    }

    /** A granted projection of the whole screen, audio and video. */
    private static final class Grant extends IMediaProjection.Stub {
        private boolean valid = true;
        private ActivityOptions.LaunchCookie launchCookie;
        private int taskId = -1;

        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        /**
         * Stopping only marks the grant invalid: callbacks passed to start or registerCallback are
         * dropped, so none hears onStop, unlike the system's projection, which notifies its
         * registered callbacks when it stops.
         */
        @Override
        public void stop() {
            valid = false;
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        /**
         * The flags pass through unchanged, whereas the system's projection adjusts them for a
         * screen capture.
         */
        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return launchCookie;
        }

        @Override
        public int getTaskId() {
            return taskId;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
            launchCookie = cookie;
        }

        @Override
        public void setTaskId(int id) {
            taskId = id;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
