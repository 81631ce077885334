package com.client.core.base.logging.server;

/**
 * Where server log lines go.
 */
public interface ServerLogTarget {

    /**
     * Gets the line exactly as it was posted.
     */
    void send(String message);
}
