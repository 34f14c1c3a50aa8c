/*
 * Immutable byte counts created for each written chunk by the counting upload body; the upload
 * listeners read them to work out a percentage.
 */
package com.talriria.sdk.oversea.core.http.okhttp.model;

/**
 * Bytes transferred so far out of the total (the total is -1 when unknown).
 */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
