// Stand-in for the PRDownloader library: only the members this app calls.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download on a background thread; every callback arrives on the main thread. */
    public int start(final OnDownloadListener listener) {
        // Ids here come from a running counter, so starting the same url, folder and file again
        // gives a new id; PRDownloader derives the id from those three values, so it repeats.
        int id = NEXT_ID.getAndIncrement();
        EXECUTOR.execute(() -> run(listener));
        return id;
    }

    private void run(final OnDownloadListener listener) {
        HttpURLConnection connection = null;
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                postError(listener, new Error(true, false, "HTTP " + code));
                return;
            }
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("Cannot create " + dirPath);
            }
            final long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    final long done = current;
                    final OnProgressListener progressListener = onProgressListener;
                    if (progressListener != null) {
                        mainHandler.post(() -> progressListener.onProgress(new Progress(done, total)));
                    }
                }
            }
            File target = new File(dir, fileName);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename to " + target);
            }
            mainHandler.post(() -> {
                if (listener != null) listener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            temp.delete();
            postError(listener, new Error(false, true, e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void postError(final OnDownloadListener listener, final Error error) {
        mainHandler.post(() -> {
            if (listener != null) listener.onError(error);
        });
    }
}
