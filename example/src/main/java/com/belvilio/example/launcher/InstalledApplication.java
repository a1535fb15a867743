/*
 * Grants, before the application starts, every permission the manifest requests except those
 * listed in RUNTIME_PERMISSIONS; storage from that list is granted as well when the hot-fix folder
 * property is non-empty. onCreate reads the requested permissions from the app's own package info
 * and grants each one through the Robolectric shadow. Only then does it call the superclass, so
 * the SDK starts with those grants already in place.
 */
package com.belvilio.example.launcher;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belvilio.example.ExampleApplication;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * ExampleApplication as the device runs it once installed: of the permissions its manifest asks for, the
 * ones granted at install are granted before it starts (Robolectric grants none by itself, and Adjust
 * refuses to start without INTERNET); the dangerous ones only when the app asks and the player agrees.
 * With a hot-fix folder set (unlock.stub.hotfix.dir), storage is granted too, as on a device where the player
 * granted it before: the hot fix downloads only with it, and the example never asks for it.
 */
public class InstalledApplication extends ExampleApplication {

    /** The manifest's permissions of protection level dangerous (Robolectric does not know the levels). */
    private static final List<String> RUNTIME_PERMISSIONS = Arrays.asList(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    @Override
    public void onCreate() {
        try {
            for (String permission : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions) {
                // For example, INTERNET is not in the list and is always granted, RECORD_AUDIO and
                // READ_PHONE_STATE are never granted here, and WRITE_EXTERNAL_STORAGE is granted
                // only when unlock.stub.hotfix.dir is a non-empty string.
                if (!RUNTIME_PERMISSIONS.contains(permission) || (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !System.getProperty("unlock.stub.hotfix.dir", "").isEmpty())) {
                    shadowOf(this).grantPermissions(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package must be found; if it is not, start-up stops here.
            throw new IllegalStateException(e);
        }
        // Called last, so the superclass's start-up already sees the grants.
        super.onCreate();
    }
}
