/*
 * Plain holder with a getter and setter per field; id, title and times are kept as text as
 * received.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One mail of the mail list (API_MSG_LIST); status 0 = unread.
 */
public class EmailData {
    private String id;
    private String title;
    /**
     * An int, so a mail whose status was never set reads 0, the unread value.
     */
    private int status;
    private String times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
