/*
 * Example application class that answers true to UnlockApplication's
 * isSetActivityLifecycleCallbacks.
 */
package com.belvilio.example;

import com.belvilio.UnlockApplication;

/**
 * The example game's application: UnlockApplication hands every activity's lifecycle to the SDK.
 */
public class ExampleApplication extends UnlockApplication {

    @Override
    public boolean isSetActivityLifecycleCallbacks() {
        return true;
    }
}
