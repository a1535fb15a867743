/*
 * Runs a Google sign-in for a caller, reports the outcome through a callback, and then closes
 * itself. A caller goes through start, which stores the callback in a static field that every
 * instance shares and then launches the activity. onCreate first tries a silent sign-in. If that
 * answers at once, the result is handled directly; otherwise a cancellable spinner is shown and
 * the interactive sign-in screen is started, and its result returns through onActivityResult.
 * handleSignInResult maps each outcome to quitOnSuccess, quitOnError or quitOnCancel, and each of
 * these calls the callback and then finishes.
 */
package com.belvilio.sdk.google;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.belvilio.sdk.google.callback.GoogleLoginCallback;
import com.belvilio.sdk.google.entity.GoogleLoginError;
import com.belvilio.sdk.google.entity.GoogleLoginResult;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.view.widget.LoadingView;

/**
 * Acts as the connection-failure listener handed to enableAutoManage, so client connection
 * failures arrive in onConnectionFailed.
 */
public class GooglePlusLoginAct extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GooglePlusLoginAct";

    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code for the interactive sign-in; onActivityResult treats any other code as error
     * -2004.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Static so that start, which runs before any instance exists, can hand the callback over;
     * start must run before the activity does, because the quit methods call it directly, and a
     * later start replaces it for every instance.
     */
    private static GoogleLoginCallback mCallback;

    private LoadingView mSpinner;

    /**
     * Set when the spinner is cancelled; once true, handleSignInResult reports a cancel whatever
     * the sign-in result is.
     */
    private boolean isCancelled;

    /**
     * Set by hideProgressDialog so the spinner's cancel listener only logs instead of calling
     * quitOnCancel; showProgressDialog resets it to false.
     */
    private boolean isCancelledByProgram;

    /**
     * The new-task flag lets a context that is not an Activity start this activity.
     */
    public static void start(Context context, GoogleLoginCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, GooglePlusLoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for the plus.login scope and an ID token for the client ID read from the app's
        // metadata; that ID token is the only value handed to the callback on success.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestIdToken(
                        MetadataHelper
                                .getGoogleClientId(getApplicationContext()))
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API).build();

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        BlackLog.showLogD(TAG, "OptionalPendingResult Opr isDone = " + opr.isDone());
        // If the silent answer is already available, it is handled at once and no spinner appears;
        // otherwise the pending silent result is not waited on, and the interactive flow starts
        // and answers through onActivityResult.
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            showProgressDialog();
            Intent signInIntent = Auth.GoogleSignInApi
                    .getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the spinner and marks it as closed by code before the result is handled.
        hideProgressDialog();

        BlackLog.showLogD(TAG, "onActivityResult called, requestCode = "
                + requestCode + ", resultCode = " + resultCode);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            BlackLog.showLogE(TAG, "onActivityResult()-- requestCode is not "
                    + "RC_SIGN_IN(" + RC_SIGN_IN + ")");
            quitOnError(new GoogleLoginError(
                    -2004,
                    "onActivityResult()-- requestCode is not "
                            + "RC_SIGN_IN(" + RC_SIGN_IN + ")"
            ));
        }

    }

    /**
     * Checks in order: an earlier spinner cancel beats any result, a null result is error -2001, a
     * failure with status SIGN_IN_CANCELLED is a cancel, any other failure is error -2002, and a
     * success passes the account's ID token on. For example, a failed result with status
     * SIGN_IN_CANCELLED gives onCancel, while one with any other status code gives onError(-2002).
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (isCancelled) {
            quitOnCancel();
        } else if (result == null) {
            BlackLog.showLogE(TAG, "GoogleSignInResult is null");
            quitOnError(new GoogleLoginError(-2001, "GoogleSignInResult is null"));
        } else {
            int statusCode = result.getStatus().getStatusCode();
            String statusMessage = result.getStatus().getStatusMessage();
            BlackLog.showLogD(TAG, "GoogelSignInReuslt--statusCode = " + statusCode
                    + ", statusMessage = " + statusMessage
                    + " isSuccess = " + result.isSuccess());

            BlackLog.showLogE("GoogelSignInReuslt--statusCode = " + statusCode
                    + ", statusMessage = " + statusMessage
                    + " isSuccess = " + result.isSuccess());

            if (!result.isSuccess()) {
                BlackLog.showLogE(TAG, "GoogleSignInResult is not null, but is failure");
                if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    BlackLog.showLogE(TAG, "The sign in was cancelled by the user.");
                    quitOnCancel();
                }  else {
                    quitOnError(new GoogleLoginError(
                                -2002,
                                "GoogleSignInResult is not null, but is failure"
                            ));
                    BlackLog.showLogE("GoogleLogin config error : AndroidManifest.xml CLIENT_ID");
                }
            } else if (result.isSuccess()) {
                // The display name and uid are only logged; the result carries just the ID token
                // that requestIdToken asked for in onCreate.
                GoogleSignInAccount account = result.getSignInAccount();
                // Display friendly username
                String displayName = account.getDisplayName();
                // Get guid for authenticated user
                String uid = account.getId();

                BlackLog.showLogD(TAG, "Google signIn successfully"
                        + ", guid = " + uid
                        + ", displayName = " + displayName);

                GoogleLoginResult googleLoginResult = new GoogleLoginResult();
                googleLoginResult.setToken(account.getIdToken());
                quitOnSuccess(googleLoginResult);
            } else {
                BlackLog.showLogE(TAG, "handleSignInResult unknown error");
                quitOnError(new GoogleLoginError(-2003, "handleSignInResult unknown error"));
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects the client each time the activity stops.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        BlackLog.showLogE(TAG, "onConnectionFailed : " + connectionResult);
    }

    /**
     * Each quit method notifies the caller first and then finishes the activity.
     */
    private void quitOnCancel() {
        mCallback.onCancel();
        finish();
    }

    private void quitOnError(GoogleLoginError error) {
        mCallback.onError(error);
        finish();
    }

    private void quitOnSuccess(GoogleLoginResult result) {
        mCallback.onSuccess(result);
        finish();
    }

    /**
     * Replaces any existing spinner with a new one that a touch outside cannot cancel. Its cancel
     * listener sets isCancelled and, unless hideProgressDialog has marked the spinner as closed by
     * code, ends the flow with quitOnCancel.
     */
    private void showProgressDialog() {
        if (mSpinner != null) {
            mSpinner.dismiss();
        }
        mSpinner = new LoadingView(this, true);
        mSpinner.setCanceledOnTouchOutside(false);
        mSpinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                if (isCancelledByProgram) {
                    BlackLog.showLogE(TAG, "ProgressDialog is cancelled by the program");
                } else {
                    BlackLog.showLogE(TAG, "ProgressDialog is cancelled by the user");
                    quitOnCancel();
                }
            }
        });
        // The flags are reset before show, so a new wait starts with no earlier cancel recorded.
        isCancelled = false;
        isCancelledByProgram = false;
        mSpinner.show();
    }

    /**
     * Leaves isCancelled unchanged, so a cancel that has already happened still decides
     * handleSignInResult.
     */
    private void hideProgressDialog() {
        if (mSpinner != null) {
            mSpinner.dismiss();
        }
        isCancelledByProgram = true;
    }
}
