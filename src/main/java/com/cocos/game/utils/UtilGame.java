/*
 * Finds the current process name to tell whether the code runs in the app's main process. It also
 * builds image file names from a type code and opens the app's store page for rating.
 */
package com.cocos.game.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class UtilGame {

    /**
     * Tries four sources in order and returns the first non-empty name: the running-process list
     * matched by pid, /proc/<pid>/cmdline, /proc/self/cmdline, and, on API 28 or later,
     * Application.getProcessName. It returns null if all four come up empty. Errors are caught, so
     * a failing source just hands over to the next one.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        BufferedReader reader = null;
        try {
            // cmdline separates arguments with NUL bytes, so readLine gives the whole first line
            // and trim removes surrounding whitespace.
            FileReader fr = new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(fr);
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            File file = new File("/proc/self/cmdline");
            // The reader variable is reused; the earlier reader has already been closed in its
            // finally block.
            reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        return null;
    }

    /**
     * A null name counts as not main. Otherwise the name must equal the package name exactly, so a
     * name with a suffix such as ":remote" returns false.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurProcessName(context);

        if (processName == null) {
            return false;
        }
        return processName.equals(packageName);
    }
    /**
     * 获取文件名称
     */
    public static String getFileName(int type,String name,String size){
        // getFileName(1, "cat", "512") gives "Daily_cat_512.jpg". Type 0 leaves out the size,
        // giving "All_cat.jpg", and an unlisted type such as 4 gives "".
        String end = name + "_" + size + ".jpg";
        switch (type){
            case 0:
                return "All_" + name + ".jpg";
            case 1:
                return "Daily_" + end;
            case 2:
                return "Collection_" + end;
            case 3:
                return "Event_" + end;
            case 11:
                return "Gift_" + end;
            default:
                return "";
        }
    }

    public static void rate(Context context) {
        try {
            String packageName = context.getPackageName();
            // If no app handles the market URI, the catch opens the web store page instead; an
            // exception from that second start is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            String packageName = context.getPackageName();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
