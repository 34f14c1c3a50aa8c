/*
 * A list row of a ticket: the same id, title, status and times that QuestionData holds, without
 * the conversation.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One customer service ticket of the list (API_QUESTION_LIST); status 1 = finished.
 */
public class ServiceData {
    private String id;
    private String title;
    /**
     * An int, so a row without status reads 0, which counts as not finished.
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
