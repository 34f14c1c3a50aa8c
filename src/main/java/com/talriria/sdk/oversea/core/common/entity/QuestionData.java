/*
 * Holds one ticket with its question and the service's answer, as decoded from the ticket content
 * answer. reply and comment have only getters, so decoding alone sets them.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One customer service ticket with its conversation (API_QUESTION_CONTENT): content is
 * the question, reply the service's answers, status 1 = finished, comment 1 = rated.
 */
public class QuestionData {
    private String id;
    private String title;
    private String content;
    private String reply;
    /**
     * An int, so an answer without status reads 0, which counts as not finished.
     */
    private int status;
    /**
     * Same for comment: a missing key reads 0, which counts as not yet rated.
     */
    private int comment;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getComment() {
        return comment;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
