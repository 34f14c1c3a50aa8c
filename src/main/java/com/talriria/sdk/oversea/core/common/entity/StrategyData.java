/*
 * A plain holder of one strategy entry: id, title and the url to open, each with a getter and a
 * setter.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One game strategy entry (API_GAME_LIST): a title and the page it opens.
 */
public class StrategyData {
    private String id;
    private String title;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
