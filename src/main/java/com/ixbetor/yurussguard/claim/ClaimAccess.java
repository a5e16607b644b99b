package com.ixbetor.yurussguard.claim;

/** Resolved relationship between an acting player and one claim. */
public enum ClaimAccess {
    NONE("§cНет"),
    FRIEND("§aДруг"),
    OWNER("§6Владелец"),
    ADMIN("§dАдминистратор");

    private final String display;

    ClaimAccess(String display) {
        this.display = display;
    }

    public String display() {
        return display;
    }

    /** Whether this access level may interact with protected things. */
    public boolean canUse() {
        // FRIEND passes here but not canManage, so friends may interact but not edit the claim.
        return this != NONE;
    }

    /** Whether this access level may change the claim itself. */
    public boolean canManage() {
        return this == OWNER || this == ADMIN;
    }
}
