/*
 * Runs an interactive Google sign-in, reports the outcome through a callback, and then closes
 * itself. start stores the callback in a static field and launches the activity. onCreate always
 * shows a cancellable spinner and opens the sign-in screen, with no silent attempt first.
 * onActivityResult closes the spinner and passes the returned result to handleSignInResult, which
 * picks one of the quit methods; each of them notifies the callback and finishes.
 */
package com.belvilio.sdk.google;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.belvilio.sdk.google.callback.GoogleLoginCallback;
import com.belvilio.sdk.google.entity.GoogleLoginError;
import com.belvilio.sdk.google.entity.GoogleLoginResult;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.widget.LoadingView;

public class GooglePlusLoginActivity extends FragmentActivity {

    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code checked in onActivityResult; any other code ends the flow with error -2004.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Set by start before the activity exists and read by every quit method, so start must run
     * first; a later start replaces it for all instances.
     */
    private static GoogleLoginCallback mCallback;

    private LoadingView mSpinner;

    /**
     * Records a spinner cancel, which makes handleSignInResult report a cancel whatever the result
     * is.
     */
    private boolean isCancelled;
    /**
     * Set by hideProgressDialog so the spinner's cancel listener only logs; reset to false when a
     * spinner is shown.
     */
    private boolean isCancelledByProgram;

    /**
     * The new-task flag allows launching from a context that is not an Activity.
     */
    public static void start(Context context, GoogleLoginCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, GooglePlusLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for an ID token for the client ID from the app metadata, plus the email and account
        // ID; only the ID token reaches the callback.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(MetadataHelper.getGoogleClientId(this))
                .requestEmail()
                .requestId()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        BlackLog.showLogE("onConnectionFailed : " + connectionResult);
                    }
                }).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        // The spinner stays up while the sign-in screen is open, and the outcome arrives later
        // through onActivityResult with RC_SIGN_IN.
        showProgressDialog();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the spinner and marks it as closed by code before the result is handled.
        hideProgressDialog();

        Logger.d("onActivityResult called, requestCode = "
                + requestCode + ", resultCode = " + resultCode);

        if (requestCode == RC_SIGN_IN) {
            Logger.e("onActivityResult Intent data = " + data);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else{
            Logger.e("onActivityResult()-- requestCode is not RC_SIGN_IN(" + RC_SIGN_IN + ")");
            quitOnError(new GoogleLoginError(
                    -2004,
                    "onActivityResult()-- requestCode is not "
                            + "RC_SIGN_IN(" + RC_SIGN_IN + ")"
            ));
        }

    }

    /**
     * Checks in order: an earlier spinner cancel wins, a null result is error -2001, a failure
     * with status SIGN_IN_CANCELLED is a cancel, any other failure is error -2002, and a success
     * passes the account's ID token on. For example, a failed result with status SIGN_IN_CANCELLED
     * gives onCancel, while another failure status gives onError(-2002).
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (isCancelled) {
            quitOnCancel();
        } else if (result == null) {
            Logger.e("GoogleSignInResult is null");
            quitOnError(new GoogleLoginError(-2001, "GoogleSignInResult is null"));
        } else {
            int statusCode = result.getStatus().getStatusCode();
            String statusMessage = result.getStatus().getStatusMessage();

            Logger.d("GoogelSignInReuslt--statusCode = " + statusCode
                    + ", statusMessage = " + statusMessage);

            if (!result.isSuccess()) {
                Logger.e("GoogleSignInResult is not null, but is failure");
                if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    Logger.e("The sign in was cancelled by the user.");
                    quitOnCancel();
                } else {
                    quitOnError(new GoogleLoginError(
                            -2002,
                            "GoogleSignInResult is not null, but is failure"
                    ));
                }
            } else if (result.isSuccess()) {
                // The display name and uid are only logged; the result carries the ID token alone.
                GoogleSignInAccount account = result.getSignInAccount();
                // Display friendly username
                String displayName = account.getDisplayName();
                // Get guid for authenticated user
                String uid = account.getId();

                Logger.d("Google signIn successfully"
                        + ", guid = " + uid
                        + ", displayName = " + displayName);

                GoogleLoginResult googleLoginResult = new GoogleLoginResult();
                googleLoginResult.setToken(account.getIdToken());
                quitOnSuccess(googleLoginResult);
            } else {
                Logger.e("handleSignInResult unknown error");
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

    private void quitOnSuccess(GoogleLoginResult googleLoginResult) {
        mCallback.onSuccess(googleLoginResult);
        finish();
    }

    /**
     * Replaces any existing spinner with a new one that a touch outside cannot cancel. On cancel
     * it sets isCancelled and, unless the spinner was closed by hideProgressDialog, ends the flow
     * with quitOnCancel.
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
                    Logger.e("ProgressDialog is cancelled by the program");
                } else {
                    Logger.e("ProgressDialog is cancelled by the user");
                    quitOnCancel();
                }
            }
        });
        // The flags are reset before show, so each wait starts with no earlier cancel recorded.
        isCancelled = false;
        isCancelledByProgram = false;
        mSpinner.show();
    }

    private void hideProgressDialog() {
        if (mSpinner != null) {
            mSpinner.dismiss();
        }
        // isCancelled is left unchanged, so a cancel that has already happened still decides
        // handleSignInResult.
        isCancelledByProgram = true;
    }

}
