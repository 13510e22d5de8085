package com.belrefen.util.net;

import com.belrefen.util.network.DownloadThread;
import com.belrefen.util.network.HttpUtil;

import java.io.File;

/**
 * 后台下载一个文件 ({@link DownloadThread}), 事件在主线程交给 {@link Listener};
 * 进度按百分比报告 (total 为 100)。
 */
public class FileDownloader extends DownloadThread {

    public interface Listener {

        void onStart();

        void onProgress(long current, long total);

        void onComplete();

        void onCancel();

        void onError(Exception e);
    }

    public FileDownloader(String url, File file) {
        super(url, file);
    }

    public void setListener(final Listener listener) {
        setDownloadListener(new HttpUtil.DownloadListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onLoading(long current, long total) {
                listener.onProgress(current, total);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onEnd() {
                listener.onComplete();
            }

            @Override
            public void onCancelled() {
                listener.onCancel();
            }
        });
    }

    /**
     * 已完成、出错或已取消
     */
    public boolean isFinished() {
        return isCancelled();
    }
}
