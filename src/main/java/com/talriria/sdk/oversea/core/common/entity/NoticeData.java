/*
 * Holds one notice of the list as decoded. nid has no setter, so only decoding fills it.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One notice of the notice list (API_NOTICE_LIST); the notice page is API_NOTICE + "nid=" + nid.
 */
public class NoticeData {
    private String nid;
    private String title;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
