package com.drameza.quavevan.entities;

/**
 * A user's role in the account. The order is that of R.array.role_values and role_descriptions.
 */
public enum Role {
    Admin("admin"), Viewer("viewer"), Driver("driver"), DriverWithApp("individual");

    private final String role;

    Role(String role) {
        this.role = role;
    }

    /** The account_role the server uses. */
    public String role() {
        return role;
    }

    /** The role of an account_role, or null for none. */
    public static Role getRole(String accountRole) {
        for (Role role : values()) {
            if (role.role.equals(accountRole)) return role;
        }
        return null;
    }
}
