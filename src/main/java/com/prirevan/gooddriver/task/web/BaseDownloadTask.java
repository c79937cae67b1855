package com.prirevan.gooddriver.task.web;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a full URL to a file, reporting progress through onProgressUpdate on the main thread.
 */
public abstract class BaseDownloadTask extends AbsWebTask {

    /**
     * Progress of a download: the bytes so far and the percent of the expected size (-1 when the
     * size is unknown).
     */
    public static class DownloadParams {
        private final long downloadSize;
        private final long totalSize;

        DownloadParams(long downloadSize, long totalSize) {
            this.downloadSize = downloadSize;
            this.totalSize = totalSize;
        }

        public long getDownloadSize() {
            return downloadSize;
        }

        public int getDownloadPercent() {
            if (totalSize <= 0) return -1;
            return (int) Math.min(100, downloadSize * 100 / totalSize);
        }
    }

    private Handler mHandler;

    public BaseDownloadTask(String url) {
        super(url);
    }

    @Override
    protected boolean requestToken() {
        return false;
    }

    protected void onProgressUpdate(DownloadParams params) {
    }

    private void publishProgress(final DownloadParams params) {
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(params);
            }
        });
    }

    /**
     * Downloads to a temporary file beside the target and renames it when complete. The expected
     * size is the given one, or the server's length when that is not positive. A cancelled task
     * stops with InterruptedIOException and leaves no file.
     */
    protected void downloadFile(File file, long size) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = open("GET", getUrl(), null);
        try {
            long total = size > 0 ? size : connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long done = 0;
            int lastPercent = -2;
            try {
                publishProgress(new DownloadParams(0, total));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancel()) throw new InterruptedIOException("download cancelled");
                    out.write(buffer, 0, n);
                    done += n;
                    DownloadParams params = new DownloadParams(done, total);
                    if (params.getDownloadPercent() != lastPercent) {
                        lastPercent = params.getDownloadPercent();
                        publishProgress(params);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete()) throw new IOException("cannot replace " + file);
            if (!temp.renameTo(file)) throw new IOException("cannot write " + file);
        } finally {
            connection.disconnect();
            if (temp.exists()) temp.delete();
        }
    }
}
