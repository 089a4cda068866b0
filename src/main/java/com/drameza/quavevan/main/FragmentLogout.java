/*
 * Lets a child fragment ask its host to log the user out.
 */
package com.drameza.quavevan.main;

public interface FragmentLogout {
    void logout();
}
