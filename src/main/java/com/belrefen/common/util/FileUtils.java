/*
 * Resolves per-app cache and files directories. It prefers Android/data/<package>/cache or /files
 * on external storage, and falls back to the app's internal directories when storage isn't mounted
 * or the folder can't be created. Newly created folders get an empty .nomedia file. It also reads
 * and writes whole text files, sums and deletes directory trees recursively, formats byte counts
 * in binary units and reads asset files into strings.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件操作辅助类
 */
public class FileUtils {

    /**
     * 在SD卡上创建cache文件, 不可用时使用内部存储
     */
    public static final File getCacheDir(Context context, String name) {
        File dir = getExternalCacheDir(context, name);
        if (dir == null) {
            dir = getInternalCacheDir(context, name);
        }
        return dir;
    }

    public static final File getFilesDir(Context context, String name) {
        File dir = getExternalFilesDir(context, name);
        if (dir == null) {
            dir = getInternalFilesDir(context, name);
        }
        return dir;
    }

    public static File getExternalCacheDir(Context context, String name) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalAndroidDir = new File(Environment.getExternalStorageDirectory(), "Android");
            File dataDir = new File(externalAndroidDir, "data");
            appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
            // When the base folder already exists, .nomedia is requested again on each call;
            // createNewFile leaves an existing one alone.
            if (appCacheDir.exists() || appCacheDir.mkdirs()) {
                createNoMediaFile(appCacheDir);
            } else {
                appCacheDir = null;
            }
        }
        if (appCacheDir != null) {
            File result = new File(appCacheDir, name);
            // The child folder is created and marked only when absent; an existing one is returned
            // untouched.
            if (!result.exists()) {
                result.mkdirs();
                createNoMediaFile(result);
            }
            return result;
        } else {
            return null;
        }
    }

    public static final File getInternalCacheDir(Context context, String name) {
        File dir = null;
        // An empty or null name returns the internal cache root itself rather than a subfolder.
        if (TextUtils.isEmpty(name)) {
            dir = context.getCacheDir();
        } else {
            dir = new File(context.getCacheDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    /**
     * Same steps as getExternalCacheDir, under files instead of cache.
     */
    public static final File getExternalFilesDir(Context context, String name) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalAndroidDir = new File(Environment.getExternalStorageDirectory(), "Android");
            File dataDir = new File(externalAndroidDir, "data");
            appCacheDir = new File(new File(dataDir, context.getPackageName()), "files");
            if (appCacheDir.exists() || appCacheDir.mkdirs()) {
                createNoMediaFile(appCacheDir);
            } else {
                appCacheDir = null;
            }
        }
        if (appCacheDir != null) {
            File result = new File(appCacheDir, name);
            if (!result.exists()) {
                result.mkdirs();
                createNoMediaFile(result);
            }
            return result;
        } else {
            return null;
        }
    }

    public static final File getInternalFilesDir(Context context, String name) {
        File dir = null;
        if (TextUtils.isEmpty(name)) {
            dir = context.getFilesDir();
        } else {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
            createNoMediaFile(dir);
        }
        return dir;
    }

    private static void createNoMediaFile(File dir) {
        try {
            // The IOException is ignored, so a .nomedia failure never stops the directory lookup.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
        }
    }

    public static final String readFile(File file) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and none are appended back, so a file holding
                // "a\nb" returns "ab". A read error returns the text collected before it.
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer.toString();
    }

    public static final boolean writeFile(File file, String content) {
        boolean result = false;
        // Null or empty content writes nothing and returns false, leaving any existing file
        // unchanged.
        if (!TextUtils.isEmpty(content)) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(content);
                // Closing inside the try flushes the buffer so write errors reach the catch;
                // setting the writer to null keeps finally from closing it again.
                writer.close();
                writer = null;
                file.setLastModified(System.currentTimeMillis());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    public static final long getFileSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.exists()) {
                if (file.isFile()) {
                    size = file.length();
                } else if (!".".equals(file.getName()) && !"..".equals(file.getName())) {
                    File[] fileList = file.listFiles();
                    if (fileList != null) {
                        for (File child : fileList) {
                            size += getFileSize(child);
                        }
                    }
                }
            }
        }
        return size;
    }

    public static final boolean deleteFile(File file) {
        boolean result;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                result = file.delete();
            } else if (!".".equals(file.getName()) && !"..".equals(file.getName())) {
                File[] fileList = file.listFiles();
                if (fileList == null || fileList.length == 0) {
                    file.delete();
                } else {
                    for (File f : fileList) {
                        deleteFile(f);
                    }
                    file.delete();
                }
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static final String formatFileSize(long size) {
        String result;
        // Each unit is 1024 times the last, and the first unit whose value exceeds 1 wins,
        // formatted with "#.0". For example, 1536 bytes gives 1.5 and so "1.5K", while exactly
        // 1024 bytes gives kb = 1, which isn't above 1, so the result is "1024B".
        DecimalFormat df = new DecimalFormat("#.0");
        // The terabyte divisor starts from 1L because 2^40 overflows int; the smaller divisors, up
        // to 2^30, fit in int.
        double tb = 1d * size / (1L << 10 << 10 << 10 << 10);
        if (tb > 1) {
            result = df.format(tb) + "T";
        } else {
            double gb = 1d * size / (1 << 10 << 10 << 10);
            if (gb > 1) {
                result = df.format(gb) + "G";
            } else {
                double mb = 1d * size / (1 << 10 << 10);
                if (mb > 1) {
                    result = df.format(mb) + "M";
                } else {
                    double kb = 1d * size / (1 << 10);
                    if (kb > 1) {
                        result = df.format(kb) + "K";
                    } else {
                        result = size + "B";
                    }
                }
            }

        }
        return result;
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    public static final String readAssetFile(Context context, String fileName) {
        String content = "";
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            // available() is taken as the whole length and one read fills the buffer. The bytes
            // are decoded with the default charset, and an IOException yields an empty string.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;

    }
}
