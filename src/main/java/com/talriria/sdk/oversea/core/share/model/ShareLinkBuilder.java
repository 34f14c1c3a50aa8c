/*
 * Fluent builder where setLinkUri returns the builder; build may be called with no link set, which
 * gives a null link.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * Builds the TRShareContent of a link share.
 */
public class ShareLinkBuilder {

    private Uri linkUri;

    public ShareLinkBuilder setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
        return this;
    }

    public TRShareContent build() {
        return new TRShareContent(linkUri);
    }
}
