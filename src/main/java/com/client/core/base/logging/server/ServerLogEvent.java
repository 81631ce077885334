package com.client.core.base.logging.server;

import event.Event;

/**
 * A log line meant for the app server's log.
 */
public class ServerLogEvent extends Event {

    /**
     * The line as posted.
     */
    public final String message;

    public ServerLogEvent(String message) {
        this.message = message;
    }
}
