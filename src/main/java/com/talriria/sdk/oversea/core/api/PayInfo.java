/*
 * Plain mutable bean: the game fills it through setters and the SDK reads it back through getters.
 * Nothing is validated or converted, and toString prints all ten fields for logs.
 */
package com.talriria.sdk.oversea.core.api;

/**
 * The pay order the game passes in: product, price and the role that pays.
 */
public class PayInfo {
    /**
     * Text as the game sets it; no field here is checked for null or empty.
     */
    private String productId;
    private String productName;
    private String currency;
    /**
     * Kept as text exactly as set, with no number parsing here, so its format is the caller's to
     * get right.
     */
    private String cost;
    /**
     * An int, so an order built without setSid carries 0.
     */
    private int sid;
    private String areaName;
    private String roleName;
    private String roleId;
    /**
     * Also an int: an unset level reads 0.
     */
    private int level;
    /**
     * Free text carried with the order; any value, including null, is accepted.
     */
    private String remark;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes, e.g. remark='null', so the text alone
        // can't tell null from the word null.
        return "PayInfo{productId='" + productId + "', productName='" + productName + "', currency='" + currency
                + "', cost='" + cost + "', sid=" + sid + ", areaName='" + areaName + "', roleName='" + roleName
                + "', roleId='" + roleId + "', level=" + level + ", remark='" + remark + "'}";
    }
}
