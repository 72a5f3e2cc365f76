/*
 * Wraps the exception that ended a download, for onFailed2.
 */
package com.youku.vr.baseproject.download;

public class DownloadException extends Exception {
    public DownloadException(Exception cause) {
        super(cause);
    }
}
