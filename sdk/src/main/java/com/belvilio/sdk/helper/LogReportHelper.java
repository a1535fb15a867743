/*
 * Sends analytics reports to the server: one-off user, Facebook, ads and screen-recording events,
 * plus a periodic user-online report driven by one background thread. Each public report method
 * builds its request object and hands it to reportAsync, which runs the request through
 * UnlockAsyncTask and turns the raw response into success, error or cancel on the given callback;
 * the callbacks passed here ignore all three outcomes. The online loop shares mContext and mThread
 * between startUserOnlineHelper and stopUserOnlineHelper: a non-null mContext marks the loop as
 * started, and stop clears it so start can run again.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.UnlockRoleData;
import com.belvilio.sdk.entity.request.LogAdsRequestData;
import com.belvilio.sdk.entity.request.LogFacebookRequestData;
import com.belvilio.sdk.entity.request.LogRecordScreenRequestData;
import com.belvilio.sdk.entity.request.LogUserOnlineRequestData;
import com.belvilio.sdk.entity.request.LogUserRequestData;
import com.belvilio.sdk.entity.request.RequestData;
import com.belvilio.sdk.entity.response.LogReportResponseData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.execute.UnlockAsyncTask;
import com.belvilio.sdk.execute.UnlockExecuteCallback;
import com.belvilio.sdk.execute.UnlockRunnable;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.NetworkUtil;

public class LogReportHelper {
    /**
     * Non-null while the online loop is started; it is also the Context that each loop pass
     * reports with.
     */
    private static Context mContext = null;
    /**
     * The loop thread; stop sets it to null after interrupting it so the next start builds a new
     * Thread, since a Java thread can be started only once.
     */
    private static Thread mThread = null;
    private static Runnable mRunnable = new Runnable() {
        public void run() {
            // When mContext is null a pass does nothing and the loop checks again straight away,
            // without sleeping.
            while (!Thread.currentThread().isInterrupted()) {
                if (mContext != null) {
                    // Reports first and then sleeps, so the first online report goes out as soon
                    // as the thread starts.
                    userOnlineReport(mContext);
                    try {
                        // Interrupting the thread ends the loop, in this sleep or at the loop's
                        // check; stopUserOnlineHelper relies on that.
                        Thread.sleep(SDKConstants.USER_ONLINE_LOOP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Returning is needed because throwing InterruptedException clears the
                        // interrupted flag; without it the while check would see no interrupt and
                        // keep looping.
                        return;
                    }
                }
            }
        }
    };

    public static void startUserOnlineHelper(Context context) {
        // A second start while one is active only logs a failure, and the context passed in is not
        // used.
        if (mContext == null) {
            mContext = context;
            if (mThread == null) {
                mThread = new Thread(mRunnable);
            }
            BlackLog.showLogE("startUserOnlineHelper mThread.isAlive = " + mThread.isAlive());
            // Starting a thread that is already running would throw IllegalThreadStateException,
            // so start is called only on a thread that is not alive.
            if (!mThread.isAlive()) {
                mThread.start();
                BlackLog.showLogE("startUserOnlineHelper mThread.start = " + mThread.isAlive());
            }
            BlackLog.showLogE("startUserOnlineHelper success ");
        } else {
            BlackLog.showLogE("startUserOnlineHelper fail ");
        }
    }

    public static void stopUserOnlineHelper() {
        // Acts only after a start; a second stop in a row logs a failure.
        if (mContext != null) {
            if (mThread == null) {
                mThread = new Thread(mRunnable);
            }
            BlackLog.showLogE("stopUserOnlineHelper mThread.isAlive = " + mThread.isAlive());
            if (mThread.isAlive()) {
                mThread.interrupt();
                BlackLog.showLogE("stopUserOnlineHelper mThread.interrupt = " + mThread.isAlive());
                // Dropping the interrupted thread lets the next start create a new one.
                mThread = null;
            }
            // Cleared whether or not a thread was running, which lets startUserOnlineHelper run
            // again.
            mContext = null;
            BlackLog.showLogE("stopUserOnlineHelper success ");
        } else {
            BlackLog.showLogE("stopUserOnlineHelper fail ");
        }
    }

    private static void userOnlineReport(Context context) {
        BlackLog.showLogE("userOnlineReport come ");
        // When UnlockRoleData.getAllDataNotEmpty() is false the pass sends nothing; the loop still
        // sleeps a full interval before trying again.
        if (!(UnlockRoleData.getInstance().getAllDataNotEmpty())) {
            BlackLog.showLogE("userOnlineReport AllDataNotEmpty false");
            return;
        } else {
            // Role fields are read from the shared UnlockRoleData instance at send time, so each
            // pass reports the values current at that moment.
            LogUserOnlineRequestData userOnlineRequest = new LogUserOnlineRequestData(context,
                    UnlockRoleData.getInstance().getUserId(),
                    UnlockRoleData.getInstance().getGameName(),
                    UnlockRoleData.getInstance().getServerId(),
                    UnlockRoleData.getInstance().getServerName(),
                    UnlockRoleData.getInstance().getRoleId(),
                    UnlockRoleData.getInstance().getRoleName(),
                    UnlockRoleData.getInstance().getRoleLevel());

            // The outcome is discarded; a failed online report is followed only by the next pass,
            // one interval later.
            reportAsync(userOnlineRequest, new UnlockCallback<LogReportResponseData>() {
                @Override
                public void onSuccess(LogReportResponseData data) {

                }

                @Override
                public void onError(Error error) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Sends one user event of the given report_type and returns at once; the server's answer is
     * ignored.
     */
    public static void userReport(Context context, String report_type, String user_id, String game_name,
                                  String server_id, String server_name, String role_id,String role_name, String role_level) {
        LogUserRequestData userRequest = new LogUserRequestData(context, report_type, user_id, game_name,
                server_id, server_name, role_id,
                role_name, role_level);

        reportAsync(userRequest, new UnlockCallback<LogReportResponseData>() {
            @Override
            public void onSuccess(LogReportResponseData data) {

            }

            @Override
            public void onError(Error error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Like userReport, this and the ads and screen-recording methods below return at once and drop
     * the server's answer.
     */
    public static void facebookReport(Context context, String fbtype, String gameuserid, int complete) {
        LogFacebookRequestData facebookRequest = new LogFacebookRequestData(context, fbtype, gameuserid, complete);
        reportAsync(facebookRequest, new UnlockCallback<LogReportResponseData>() {
            @Override
            public void onSuccess(LogReportResponseData data) {

            }

            @Override
            public void onError(Error error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void adsReport(Context context, String user_id, String adstype, String adsposition, String adsevent, int adsstate) {
        LogAdsRequestData adsRequest = new LogAdsRequestData(context, user_id, adstype, adsposition, adsevent, adsstate);
        reportAsync(adsRequest, new UnlockCallback<LogReportResponseData>() {
            @Override
            public void onSuccess(LogReportResponseData data) {

            }

            @Override
            public void onError(Error error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void recordScreenReport(Context context, String user_id, String recordscreen_event,
                                          int recordscreen_state, long recordscreen_duration, long recordscreen_filesize) {
        LogRecordScreenRequestData recordScreenRequest = new LogRecordScreenRequestData(context, user_id, recordscreen_event,
                recordscreen_state, recordscreen_duration, recordscreen_filesize);
        reportAsync(recordScreenRequest, new UnlockCallback<LogReportResponseData>() {
            @Override
            public void onSuccess(LogReportResponseData data) {

            }

            @Override
            public void onError(Error error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Runs the request on UnlockAsyncTask and maps the result: an empty or null body becomes
     * NULL_ERR, a body whose ResponseData is not a success becomes that response's error, and only
     * a successful body is parsed again as LogReportResponseData.
     */
    private static void reportAsync(final RequestData request, final UnlockCallback<LogReportResponseData> callback) {
        Logger.d("LogReportHelper reportAsync() is called");
        UnlockRunnable<String> unlockRunnable = new UnlockRunnable<String>() {
            @Override
            public String run() {
                return NetworkUtil.doRequest(request);
            }
        };
        new UnlockAsyncTask<String>().start(unlockRunnable, new UnlockExecuteCallback<String>() {

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(String result) {
                // TextUtils.isEmpty treats null and "" alike, so both map to NULL_ERR before any
                // parsing.
                if (TextUtils.isEmpty(result)) {
                    callback.onError(SDKConstants.NULL_ERR);
                } else {
                    ResponseData responseData = new ResponseData(result);
                    if (responseData.isSuccess()) {
                        callback.onSuccess(new LogReportResponseData(result));
                    } else {
                        callback.onError(responseData.getError());
                    }
                }
            }
        });
    }
}
