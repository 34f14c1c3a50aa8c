/*
 * Subclasses must supply both outcome methods; onUIProgress is optional.
 */
package com.talriria.sdk.oversea.core.http.callback;

import com.talriria.sdk.oversea.core.http.entity.ResponseDate;

/**
 * Result of an SDK HTTP call, delivered on the UI thread. onSuccess gets the HTTP status code and
 * the server's envelope; onFailure a transport error or an unreadable answer. Uploads also report
 * their progress in percent.
 */
public abstract class ApiCallback {

    public abstract void onSuccess(int code, ResponseDate result);

    public abstract void onFailure(Throwable throwable);

    /**
     * Does nothing by default, so only callers that show upload progress need to override it.
     */
    public void onUIProgress(int percent) {
    }
}
