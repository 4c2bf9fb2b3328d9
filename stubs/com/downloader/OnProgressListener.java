// Stand-in for the PRDownloader library: only the members this app calls.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
