package com.belvilio.example.launcher;

import android.content.pm.PackageManager;

import com.belvilio.example.ExampleApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * ExampleApplication as the device runs it once installed: the permissions its manifest asks for are
 * granted before it starts (Robolectric grants none by itself, and Adjust refuses to start without INTERNET).
 */
public class InstalledApplication extends ExampleApplication {

    @Override
    public void onCreate() {
        try {
            shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
