/*
 * Application subclass whose onCreate does nothing beyond the base class. Helpers find the current
 * process's name by matching its pid against the running processes, and use it to decide whether
 * this is the main process.
 */
package com.pridano.game;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class MyApplication extends Application {
    /**
     * Returns null when no running process entry matches this pid.
     */
    String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    boolean isMainProcess() {
        boolean isMainProcess = true;
        try {
            String name = getCurProcessName();
            // A process counts as main unless it has a non-empty name that differs from the
            // package name, ignoring case. A null name or any exception leaves the result true; a
            // name like "com.pridano.game:remote" gives false.
            if (!TextUtils.isEmpty(name) && !getPackageName().equalsIgnoreCase(name))
                isMainProcess = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMainProcess;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
