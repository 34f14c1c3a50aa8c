/*
 * A plain holder of the role the game reports: all six fields have a getter and a setter, and
 * toString lists them.
 */
package com.talriria.sdk.oversea.core.common.entity;

/**
 * The game's role, as the game passes it to createRole/enterGame/upGradeRole.
 */
public class RoleData {
    /**
     * sid and level are ints, so a role passed without them reads 0 rather than null.
     */
    private int sid;
    private String areaName;
    private String roleId;
    private String name;
    private int level;
    /**
     * remark is free text that the setter accepts as given, null included.
     */
    private String remark;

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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // Nulls print as "null", e.g. remark=null when the game sets no remark.
        return "RoleData{sid=" + sid + ", areaName=" + areaName + ", roleId=" + roleId + ", name=" + name + ", level=" + level + ", remark=" + remark + "}";
    }
}
