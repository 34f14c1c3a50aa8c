/*
 * Holds one link URI, fixed at construction and readable through the field or the getter; toString
 * feeds the share log line.
 */
package com.talriria.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * What the game shares through TSdkAPI.share (built with ShareLinkBuilder): a link.
 */
public class TRShareContent {

    public final Uri linkUri;

    public TRShareContent(Uri linkUri) {
        this.linkUri = linkUri;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    @Override
    public String toString() {
        return "TRShareContent{linkUri=" + linkUri + "}";
    }
}
