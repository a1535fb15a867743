// Stands in for the Facebook app (com.facebook.katana) and its screens, and for what the Facebook SDK's own
// FacebookActivity screens (web share dialog, login) return: install() puts a stand-in of the app where the real
// Facebook SDK looks for it; the other methods build the result Intent each screen returns to the activity that
// started it for result.
package com.belvilio.stubs.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.lang.reflect.Method;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Share, app invite and like screens: answer the started intent {@code request} with {@link #shareOk},
 * {@link #inviteOk} or {@link #like} and Activity.RESULT_OK, or with {@link #cancel} / {@link #error} and
 * Activity.RESULT_CANCELED. Login (FacebookActivity with a login request): {@link #loginOk} with RESULT_OK; cancel
 * is RESULT_CANCELED with no data.
 */
public final class FacebookScreens {

    public static final String PACKAGE = "com.facebook.katana";
    /** The action of the Facebook app's screen that the SDK's share, invite and like dialogs start. */
    public static final String PLATFORM_ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";

    private static final String PLATFORM_ACTIVITY = PACKAGE + ".PlatformActivity";
    private static final String PLATFORM_PROVIDER = PACKAGE + ".provider.PlatformProvider";

    private FacebookScreens() {
    }

    /**
     * Installs the stand-in Facebook app for the running Robolectric test: its package, its platform screen and the
     * provider that tells the SDK its protocol versions. The SDK trusts an unsigned app only on an emulator ("generic"
     * brand) with a debuggable game, so both are set. Call after the Facebook SDK is initialised; returns once the
     * SDK sees the app.
     */
    public static void install(Application app) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName platform = new ComponentName(PACKAGE, PLATFORM_ACTIVITY);
        packages.addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter(PLATFORM_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(platform, filter);
        ProviderInfo provider = packages.addProviderIfNotPresent(new ComponentName(PACKAGE, Versions.class.getName()));
        provider.authority = PLATFORM_PROVIDER;
        packages.addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(Versions.class, PLATFORM_PROVIDER);
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The SDK keeps the versions it last read and refreshes them in the background.
        long end = System.currentTimeMillis() + 5000;
        while (NativeProtocol.getLatestAvailableProtocolVersionForService(NativeProtocol.PROTOCOL_VERSION_20140701)
                == NativeProtocol.NO_PROTOCOL_AVAILABLE && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The share was posted: the post id goes back to the sharing app. */
    public static Intent shareOk(Intent request, String postId) {
        Bundle results = new Bundle();
        results.putString("completionGesture", "post");
        results.putString("postId", postId);
        return NativeProtocol.createProtocolResultIntent(request, results, null);
    }

    /** The invitations were sent. */
    public static Intent inviteOk(Intent request) {
        Bundle results = new Bundle();
        results.putBoolean("didComplete", true);
        return NativeProtocol.createProtocolResultIntent(request, results, null);
    }

    /** The like screen closed after the user liked (true) or unliked (false) the object. */
    public static Intent like(Intent request, boolean liked) {
        Bundle results = new Bundle();
        results.putBoolean("didComplete", true);
        results.putBoolean("object_is_liked", liked);
        results.putString("completionGesture", liked ? "like" : "unlike");
        return NativeProtocol.createProtocolResultIntent(request, results, null);
    }

    /** The user backed out of a share, invite or like screen. */
    public static Intent cancel(Intent request) {
        return NativeProtocol.createProtocolResultIntent(request, null, new FacebookOperationCanceledException());
    }

    /** A share, invite or like screen failed with this message. */
    public static Intent error(Intent request, String message) {
        return NativeProtocol.createProtocolResultIntent(request, null, new FacebookException(message));
    }

    /**
     * The login screen (FacebookActivity started with a login request) logged this user in: the result carries the
     * new access token, as the SDK's login screen returns it.
     */
    public static Intent loginOk(Intent request, String userId, String token) {
        // The token always carries only the public_profile permission and no declined ones,
        // whatever the login request asked for, while the SDK's login screen returns the
        // permissions the user actually granted.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                Collections.singletonList("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null,
                null);
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        try {
            // LoginClient is package-private in the Facebook SDK; its screen builds the result this way.
            Method create = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
            create.setAccessible(true);
            return new Intent().putExtra("com.facebook.LoginFragment:Result",
                    (Parcelable) create.invoke(null, loginRequest, accessToken));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Facebook app's platform provider: the native protocol versions the app speaks. */
    public static class Versions extends ContentProvider {

        private static final int[] VERSIONS = {NativeProtocol.PROTOCOL_VERSION_20121101,
            NativeProtocol.PROTOCOL_VERSION_20130502, NativeProtocol.PROTOCOL_VERSION_20130618,
            NativeProtocol.PROTOCOL_VERSION_20131107, NativeProtocol.PROTOCOL_VERSION_20140204,
            NativeProtocol.PROTOCOL_VERSION_20140324, NativeProtocol.PROTOCOL_VERSION_20140701,
            NativeProtocol.PROTOCOL_VERSION_20141001, NativeProtocol.PROTOCOL_VERSION_20141028,
            NativeProtocol.PROTOCOL_VERSION_20141107, NativeProtocol.PROTOCOL_VERSION_20141218,
            NativeProtocol.PROTOCOL_VERSION_20160327};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"version"});
            for (int version : VERSIONS) {
                cursor.addRow(new Object[] {version});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
