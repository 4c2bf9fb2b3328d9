// Stand-in for the PRDownloader library: only the members this app calls.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
