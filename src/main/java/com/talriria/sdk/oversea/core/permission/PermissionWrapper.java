/*
 * Immutable value that pairs a permission name with its user-facing description and usage text,
 * plus a required flag.
 */
package com.talriria.sdk.oversea.core.permission;

/**
 * A permission with the texts that explain it to the user: what it is (desc) and what the game
 * uses it for (usage); required ones are needed for the feature to work.
 */
public class PermissionWrapper {
    /**
     * The permission string as passed to the system request, read for example by
     * requestGamePermissions.
     */
    private final String permission;
    private final String desc;
    private final String usage;
    private final boolean required;

    public PermissionWrapper(String permission, String desc, String usage, boolean required) {
        this.permission = permission;
        this.desc = desc;
        this.usage = usage;
        this.required = required;
    }

    public String getPermission() {
        return permission;
    }

    public String getDesc() {
        return desc;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Only permission and required appear in the output; the two texts are left out.
     */
    @Override
    public String toString() {
        return "PermissionWrapper{" + permission + ", required=" + required + "}";
    }
}
