// Stand-in for the PRDownloader library: only the members this app calls.
package com.downloader;

public class Error {

    private final boolean isServerError;
    private final boolean isConnectionError;
    private final String message;

    public Error(boolean isServerError, boolean isConnectionError, String message) {
        this.isServerError = isServerError;
        this.isConnectionError = isConnectionError;
        this.message = message;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }

    public String getMessage() {
        return message;
    }
}
