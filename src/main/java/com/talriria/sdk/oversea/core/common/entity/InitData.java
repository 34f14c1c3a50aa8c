/*
 * Holds the init answer as plain fields: ints for numeric values and Strings for text. Nothing
 * here checks or converts a value. An int field left unset reads 0 and a String field reads null,
 * so a reader must itself decide whether 0 or null means the value was not sent. toString writes
 * every field in declaration order for logging.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * The server's init answer (API_INIT), parsed by the init handler.
 */
public class InitData {
    /**
     * The int fields from here on read 0 until a setter runs, so a value the answer lacks looks
     * the same as one sent as 0.
     */
    private int is_fan;
    private int is_user;
    private int is_suspension;
    private int is_recharge;
    private int is_package;
    private int is_customer;
    private int is_fb;
    private int is_google;
    /**
     * A String, unlike the int fields with the same prefix around it; it is not parsed into a
     * number or checked here.
     */
    private String is_fanurl;
    private int is_screenshot;
    /**
     * Kept as text exactly as set; null until setGame_name runs.
     */
    private String game_name;
    private int v_type;
    /**
     * Kept as text; no time parsing happens in this class.
     */
    private String v_times;
    /**
     * Stored as given, with no check that it is a usable address.
     */
    private String v_url;
    private String v_content;
    private int notice_show_type;
    private String onestorekey;
    /**
     * A single String; any list inside it is split by whoever reads it, not here.
     */
    private String in_permission;
    private String back_img;
    /**
     * An int like the flags above, so an answer without it reads 0.
     */
    private int is_debug;
    private int is_raider;
    private int is_guest_login;
    private int is_image_verif;
    /**
     * Also a single String; splitting it, if needed, is the reader's job.
     */
    private String ad_permissions;
    /**
     * An int; an answer without it gives 0.
     */
    private int limit_level;

    public int getIs_fan() {
        return is_fan;
    }

    public void setIs_fan(int is_fan) {
        this.is_fan = is_fan;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public int getIs_suspension() {
        return is_suspension;
    }

    public void setIs_suspension(int is_suspension) {
        this.is_suspension = is_suspension;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public int getIs_package() {
        return is_package;
    }

    public void setIs_package(int is_package) {
        this.is_package = is_package;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public void setIs_customer(int is_customer) {
        this.is_customer = is_customer;
    }

    public int getIs_fb() {
        return is_fb;
    }

    public void setIs_fb(int is_fb) {
        this.is_fb = is_fb;
    }

    public int getIs_google() {
        return is_google;
    }

    public void setIs_google(int is_google) {
        this.is_google = is_google;
    }

    public String getIs_fanurl() {
        return is_fanurl;
    }

    public void setIs_fanurl(String is_fanurl) {
        this.is_fanurl = is_fanurl;
    }

    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public int getV_type() {
        return v_type;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public String getV_times() {
        return v_times;
    }

    public void setV_times(String v_times) {
        this.v_times = v_times;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public String getV_content() {
        return v_content;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public void setNotice_show_type(int notice_show_type) {
        this.notice_show_type = notice_show_type;
    }

    public String getOnestorekey() {
        return onestorekey;
    }

    public void setOnestorekey(String onestorekey) {
        this.onestorekey = onestorekey;
    }

    public String getIn_permission() {
        return in_permission;
    }

    public void setIn_permission(String in_permission) {
        this.in_permission = in_permission;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    public int getIs_raider() {
        return is_raider;
    }

    public void setIs_raider(int is_raider) {
        this.is_raider = is_raider;
    }

    public int getIs_guest_login() {
        return is_guest_login;
    }

    public void setIs_guest_login(int is_guest_login) {
        this.is_guest_login = is_guest_login;
    }

    public int getIs_image_verif() {
        return is_image_verif;
    }

    public void setIs_image_verif(int is_image_verif) {
        this.is_image_verif = is_image_verif;
    }

    public String getAd_permissions() {
        return ad_permissions;
    }

    public void setAd_permissions(String ad_permissions) {
        this.ad_permissions = ad_permissions;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }

    @Override
    public String toString() {
        // Concatenates all twenty-five fields. A null String prints as null, so the log line can't
        // tell a missing text from the word null.
        return "InitData{is_fan=" + is_fan + ", is_user=" + is_user + ", is_suspension=" + is_suspension + ", is_recharge=" + is_recharge + ", is_package=" + is_package + ", is_customer=" + is_customer + ", is_fb=" + is_fb + ", is_google=" + is_google + ", is_fanurl=" + is_fanurl + ", is_screenshot=" + is_screenshot + ", game_name=" + game_name + ", v_type=" + v_type + ", v_times=" + v_times + ", v_url=" + v_url + ", v_content=" + v_content + ", notice_show_type=" + notice_show_type + ", onestorekey=" + onestorekey + ", in_permission=" + in_permission + ", back_img=" + back_img + ", is_debug=" + is_debug + ", is_raider=" + is_raider + ", is_guest_login=" + is_guest_login + ", is_image_verif=" + is_image_verif + ", ad_permissions=" + ad_permissions + ", limit_level=" + limit_level + "}";
    }
}
