/*
 * Runs a batch of file operations off the main thread, either totalling the sizes of the given
 * files or deleting them depending on the order code, and reports completion on the main looper.
 * run calls compute and then posts message 1 to CallbackHandler. The handler marks the task
 * finished, notifies the listener with the order code and calls onFinished. Results are left in
 * the public fields totalSize and allSucceeded for the listener to read.
 */
package com.belrefen.setting.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.common.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileTask extends Thread {
    public interface Listener {
        void onFinished(short orderCode);
    }

    private class CallbackHandler extends Handler {
        /**
         * Held weakly so that the pending message does not keep the listener alive; the reference
         * is dropped after its single call.
         */
        private WeakReference<Listener> listenerRef;

        public CallbackHandler(Looper looper, Listener listener) {
            super(looper);
            this.listenerRef = new WeakReference<Listener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // The finished check makes the callback run at most once, and lets cancel, which sets
            // finished first, suppress a result that arrives later.
            if (msg.what == 1 && !FileTask.this.finished) {
                FileTask.this.finished = true;
                if(this.listenerRef != null && this.listenerRef.get() != null) {
                    this.listenerRef.get().onFinished(FileTask.this.type);
                    this.listenerRef.clear();
                    this.listenerRef = null;
                }

                FileTask.this.onFinished();
            }
        }
    }

    protected boolean finished;
    private Handler handler;
    private short type;
    private File[] files;
    private int mode;
    public long totalSize;
    public boolean allSucceeded;
    private Listener listener;

    public FileTask(File[] files, short orderCode, Listener listener) {
        super();
        this.finished = false;
        this.totalSize = 0;
        // Starts true so that the &= in compute turns it false only when a delete reports failure;
        // with no files it stays true.
        this.allSucceeded = true;
        this.listener = listener;
        this.type = orderCode;
        this.handler = new CallbackHandler(Looper.getMainLooper(), this.listener);
        this.files = files;
        this.mode = orderCode;
    }

    public void cancel() {
        this.finished = true;
        this.clearListener();
        this.onFinished();
    }

    public final void clearListener() {
        this.listener = null;
    }

    @Override
    public final void run() {
        this.compute();
        this.handler.sendEmptyMessage(1);
    }

    public void onFinished() {
    }

    // Mode 4096 sums up the file sizes; any other mode deletes the files.
    protected void compute() {
        if(this.files != null && this.files.length > 0) {
            File file;
            File[] files = this.files;
            int i = 0;
            int j = files.length;
            while(i < j) {
                file = files[i];
                if(this.mode == 4096) {
                    this.totalSize += FileUtils.getFileSize(file);
                }
                else {
                    this.allSucceeded &= FileUtils.deleteFile(file);
                }

                ++i;
            }
        }
    }
}
