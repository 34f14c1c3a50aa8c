/*
 * Plain holder of one gift pack's fields, all of them text. Only id and re_status can be set
 * through this class's methods; the other fields can only be read here.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * One gift pack (API_GET_GIFT); re_status "0" = not claimed yet; times are "yyyy-MM-dd HH:mm:ss".
 */
public class GiftData {
    private String id;
    private String pack_name;
    private String s_count;
    private String pack_contact;
    private String pack_use;
    private String pack_method;
    /**
     * Both times stay strings in the given format; any date parsing or comparison is up to the
     * reader.
     */
    private String begin_times;
    private String close_times;
    /**
     * A String, so test it with "0".equals(...), not by number or ==.
     */
    private String re_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPack_name() {
        return pack_name;
    }

    public String getS_count() {
        return s_count;
    }

    public String getPack_contact() {
        return pack_contact;
    }

    public String getPack_use() {
        return pack_use;
    }

    public String getPack_method() {
        return pack_method;
    }

    public String getBegin_times() {
        return begin_times;
    }

    public String getClose_times() {
        return close_times;
    }

    public String getRe_status() {
        return re_status;
    }

    public void setRe_status(String re_status) {
        this.re_status = re_status;
    }

    @Override
    public String toString() {
        // Prints every field unquoted, so a null shows as null and an empty value as nothing after
        // '='.
        return "GiftData{id=" + id + ", pack_name=" + pack_name + ", s_count=" + s_count + ", pack_contact=" + pack_contact + ", pack_use=" + pack_use + ", pack_method=" + pack_method + ", begin_times=" + begin_times + ", close_times=" + close_times + ", re_status=" + re_status + "}";
    }
}
