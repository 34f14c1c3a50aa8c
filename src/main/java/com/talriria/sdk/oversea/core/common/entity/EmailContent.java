/*
 * Plain holder with a getter and setter per field. All four fields are text as received and
 * nothing is parsed or decoded here, so getContent still returns the URL-encoded form and times
 * stays a string.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One mail's content (API_MSG_CONTENT); content is URL-encoded.
 */
public class EmailContent {
    private String id;
    private String title;
    private String times;
    private String content;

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

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
