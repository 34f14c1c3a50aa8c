/*
 * Carries an order both ways. The setters fill the request fields (product, server, role, level,
 * account, currency) before the order is created. The server's answer then fills type, url, uid
 * and order_id, and the getters read these to choose the payment path. pid and branch can only be
 * written, and order_id can only be read, so order_id comes from decoding alone.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * An order: the fields PayManager sends to create it and the server's answer (type 2 Google,
 * 4 OneStore, 7 VIVO, else a web page at url).
 */
public class OrderData {
    private String product_id;
    /**
     * pid has a setter and no getter; in the code shown, only toString reads it back.
     */
    private int pid;
    private int sid;
    private String areaName;
    private String roleName;
    private String roleId;
    private int level;
    private String account;
    private String currency;
    /**
     * Like pid, branch is write-only from Java code and appears only in toString.
     */
    private boolean branch;
    /**
     * An int, so an answer without a type key decodes as 0 and falls into the web-page case, which
     * uses url.
     */
    private int type;
    private String url;
    private String uid;
    /**
     * Has a getter but no setter, so the request side never sets it; only the server's answer
     * fills it.
     */
    private String order_id;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBranch(boolean branch) {
        this.branch = branch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrder_id() {
        return order_id;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields, request and answer alike, so one line shows what was sent
        // together with what came back.
        return "OrderData{product_id=" + product_id + ", pid=" + pid + ", sid=" + sid + ", areaName=" + areaName + ", roleName=" + roleName + ", roleId=" + roleId + ", level=" + level + ", account=" + account + ", currency=" + currency + ", branch=" + branch + ", type=" + type + ", url=" + url + ", uid=" + uid + ", order_id=" + order_id + "}";
    }
}
