// Stands in for the device's media encoder behind android.media.MediaRecorder: Robolectric's own ShadowMediaRecorder
// records no file, so this shadow (register it with @Config(shadows = MediaRecorderOutputShadow.class) or the
// "shadows" key of robolectric.properties) writes a short stand-in MP4 to the output path when recording stops.
package com.belvilio.stubs.capture;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class MediaRecorderOutputShadow extends ShadowMediaRecorder {

    /** An MP4 "ftyp" box (isom), the head of an empty video file. */
    private static final byte[] FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // A real MediaRecorder writes encoded video; this stop writes only the FTYP bytes,
        // replacing the file at the output path.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(FTYP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
