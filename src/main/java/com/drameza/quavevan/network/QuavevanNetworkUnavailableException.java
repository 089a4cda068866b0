/*
 * Checked exception for a missing network, always carrying the fixed message Network Unavailable.
 */
package com.drameza.quavevan.network;

public class QuavevanNetworkUnavailableException extends Exception {

    public QuavevanNetworkUnavailableException() {
        super("Network Unavailable");
    }
}
