/*
 * Catches uncaught exceptions for the whole process and writes a crash log before the crash is
 * passed on. install must run first: it stores the context and the previous default handler, then
 * makes the singleton the default handler. On a crash, handleException prints the trace and fills
 * deviceInfo with the package version and each Build field that can be read. saveCrashLog then
 * writes those entries plus the stack trace to a dated file. Because handleException returns
 * false, the previous handler receives the crash whenever one existed; only when none existed does
 * this class sleep and kill the process itself.
 */
package com.ixberix.tiku.kjcy.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    private static CrashHandler instance;
    //存储设备信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Day-precision pattern of eight digits, so every crash on the same calendar day maps to the
     * same log file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install(Context context) {
        this.context = context;
        // Saved before being replaced so crashes can still be handed on to the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // With no previous handler, control falls to the else branch, which waits 1000 ms and then
        // kills its own process.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Sleep一会后结束程序
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(e.getMessage(), e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        // Collection must come before saving, because saveCrashLog writes whatever deviceInfo
        // holds at that moment.
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return false;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("an error occured when collect package info, " + e, e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Build fields are static, so get(null) reads them; a field holding null makes
                // toString throw, and the catch logs it and moves on to the next field.
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Logger.error("an error occured when collect crash info, " + e);
            }
        }
    }


    private void saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain so each nested cause also gets its own trace in the log.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + ".log";
            // A failure while writing is only logged, so handleException still returns and the
            // crash is still passed on.
            File ff = new File(FileUtils.getFilesDir(context, "crash"), fileName);
            FileUtils.writeFile(ff, sb.toString());
        } catch (Exception e) {
            Logger.error("an error occured while writing file..." + e);
        }
    }
}
