/*
 * Writes timestamped log lines to a single file and mirrors each one to Logcat, using static
 * process-wide state. initialize opens the file, log writes to it only while it is open, and
 * destroy closes it and allows a new initialize. All three methods synchronize on the class, so
 * lines from different threads do not interleave and the shared SimpleDateFormat is only used
 * under that lock.
 */
package com.belrefen.gdstatistic;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    private static FileWriter fileWriter;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static synchronized void initialize(String logFileDir, String logFileName){
        // A second initialize while a writer is open does nothing, even if it names a different
        // file.
        if(fileWriter == null) {
            try {
                File destFileDir = new File(logFileDir);
                if(!destFileDir.exists()){
                    destFileDir.mkdirs();
                }
                // The path is built by plain string concatenation, so logFileDir must end with a
                // separator; "logs/" + "a.txt" works, but "logs" + "a.txt" gives "logsa.txt".
                File destFile = new File(logFileDir + logFileName);
                // FileWriter(File) truncates any existing file with that name.
                fileWriter = new FileWriter(destFile);
            } catch (IOException e) {
                // On failure fileWriter stays null, so later log calls write nothing.
                e.printStackTrace();
            }
        }
    }

    public static synchronized void destroy(){
        if(fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // allow initialize() to open a new writer afterwards
            fileWriter = null;
        }
    }

    public static synchronized void log(String tag, String str){
        if(fileWriter != null) {
            Date date = new Date();
            String logMsg = String.format("%s --- %s: %s\r\n", dateFormat.format(date), tag, str);
            try {
                fileWriter.write(logMsg);
                // Flushing after every line puts each line in the file even if destroy is never
                // called.
                fileWriter.flush();
                // The Logcat copy is written only after the file write succeeds.
                Log.i(tag, str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
