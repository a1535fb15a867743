/*
 * Every lookup is one getIdentifier call with a fixed type string and the context's package name;
 * it returns the resource id, or 0 when no resource of that name and type exists.
 */
package com.belvilio.sdk.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package, where they are merged.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The package comes from the context, so callers must pass a context of the host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringIdentifer(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableIdentifer(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleIdentifer(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
