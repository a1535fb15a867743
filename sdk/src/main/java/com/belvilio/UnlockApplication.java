/*
 * Base Application for games that use the SDK. In the app's main process it runs the hot-fix
 * loader while the base context is attached. On create, it starts Adjust with the implementation's
 * bean and then passes the Application to UnlockSDK.applicationOnCreate. A subclass decides,
 * through isSetActivityLifecycleCallbacks, whether the lifecycle events of every activity are
 * forwarded to UnlockSDK automatically. The main process is found by comparing the running process
 * name with the package name, so secondary processes skip all SDK setup.
 */
package com.belvilio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.belvilio.frame.data.UnlockAdjustBean;
import com.belvilio.frame.hotfix.HotFix;
import com.belvilio.frame.util.DynConfig;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.BlackLog;

import java.io.File;
import java.util.List;

/**
 * 继承Application
 * 1. 可对Application重新初始化， 热更新
 * 2. 可监听Activity生命周期， 回调给SDK内对应的Activity生命周期函数
 * 3. 在主进程中调用UnlockSDK.getInstance().applicationOnCreate()
 */
public abstract class UnlockApplication extends Application {

    public static boolean isTestUrl = false;

    /**
     * HotFix.init runs here, before onCreate, and only in the process whose name ends with the
     * package name. Other processes of the app skip it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BlackLog.showLogD("UnlockApplication - attachBaseContext");
        if (isUnlockProcess(base)) {
            BlackLog.showLogE("UnlockApplication - attachBaseContext - HotFix.init Come !!");
            HotFix.init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //1.监听平台Activity生命周期， 在application onCreate 需要执行此方法
        if (isSetActivityLifecycleCallbacks()) {
            // The lifecycle callback API exists from API 14. On older systems, only a log line is
            // written, and lifecycle events reach UnlockSDK only if the game forwards them itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                BlackLog.showLogD("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " Ok ");
                registerActivityLifecycleCallbacks(new UnlockLifecycleCallbacks());
            } else {
                BlackLog.showLogE("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " 小于 14");
            }
        }

        //2.加载SDK时执行Application的OnCreate方法
        if (isUnlockProcess(this)) {
            BlackLog.showLogE("UnlockApplication - onCreate - initAdjust Come !!");
            // The order matters here: fetching the bean may load the implementation by reflection,
            // then Adjust starts, and only after that does the implementation's
            // applicationOnCreate run.
            initAdjust(this, UnlockSDK.getInstance().getAdjustBean(this));
            UnlockSDK.getInstance().applicationOnCreate(this);
        }
    }

    /**
     * Application里面根据业务 选择性调用
     * @return
     */
    public abstract boolean isSetActivityLifecycleCallbacks();

    /**
     * Forwards every activity in the app, not just the game's main one.
     */
    private static final class UnlockLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            UnlockSDK.getInstance().onCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            UnlockSDK.getInstance().onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            UnlockSDK.getInstance().onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            UnlockSDK.getInstance().onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            UnlockSDK.getInstance().onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // outState is the Bundle the system keeps for the activity. Whatever the
            // implementation puts into it comes back as savedInstanceState in onActivityCreated
            // when the activity is recreated.
            UnlockSDK.getInstance().onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            UnlockSDK.getInstance().onDestroy(activity);
        }
    }

    //start -------------------- 初始化Adjust --------------------
    private void initAdjust(Context context, UnlockAdjustBean unlockAdjustBean) {
        BlackLog.showLogD("initAdjust UnlockAdjustBean = " + unlockAdjustBean.toString());
        String appToken = MetadataHelper.getAdjustAppToken(context);
        BlackLog.showLogD("initAdjust appToken = " + appToken);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        //根据特定路径下的文件控制AdjustConfig.ENVIRONMENT_PRODUCTION 和 AdjustConfig.ENVIRONMENT_SANDBOX的切换
        File file = new File(DynConfig.SDCARD_DIRECTORY, "adjust99e67bbbbbce194eccae609158");
        if (file.exists()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        BlackLog.showLogD("initAdjust environment = " + environment);
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        // Verbose logging is set in both the sandbox and the production environment.
        config.setLogLevel(LogLevel.VERBOSE);
        // Initialise the Adjust SDK.
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getIMEI_Key(), unlockAdjustBean.getIMEI_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getAndroidId_Key(), unlockAdjustBean.getAndroidId_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getOpenId_Key(), unlockAdjustBean.getOpenId_Value());
        Adjust.addSessionCallbackParameter(unlockAdjustBean.getUnlockGameid_Key(), unlockAdjustBean.getUnlockGameid_Value());
        Adjust.onCreate(config);
        BlackLog.showLogD("Adjust.onCreate(config)");
    }
    //end -------------------- 初始化Adjust --------------------

    //start -------------------- 对比包名和进程名 --------------------
    private boolean isUnlockProcess(Context context) {
        String processName = getProcessName(context);
        String packName = getPackName(context);
        boolean result = false;
        // Example: for package com.game, a process named com.game matches, but com.game:push does
        // not end with com.game and is treated as a secondary process.
        if (processName.endsWith(packName)) {
            BlackLog.showLogE("isUnlockProcess = true");
            result = true;
        } else {
            BlackLog.showLogE("isUnlockProcess = false");
            result = false;
        }
        return result;
    }

    private String getPackName(Context context) {
        String packageName = context.getPackageName();
        BlackLog.showLogE("getPackName packageName = " + packageName);
        return packageName;
    }

    /**
     * Returns "" when the running-process list is null or holds no entry for this pid.
     * "".endsWith(packageName) is false for any non-empty package name, so such a process counts
     * as not the main one.
     */
    private String getProcessName(Context context) {
        // This pid is compared with each running process that ActivityManager reports. If several
        // entries share the pid, the last one wins, because the loop does not stop at the first
        // match.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
                if (info.pid == pid) {
                    BlackLog.showLogD("RunningAppProcessInfo pid = " + info.pid + " processName = " + info.processName);
                    processName = info.processName;
                }
            }
            return processName;
        }
        return processName;
    }
    //end -------------------- 对比包名和进程名 --------------------
}
