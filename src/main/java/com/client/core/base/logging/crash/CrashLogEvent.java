package com.client.core.base.logging.crash;

import event.Event;

/**
 * A breadcrumb for the crash reports.
 */
public class CrashLogEvent extends Event {

    /**
     * The breadcrumb text as posted.
     */
    public final String message;

    public CrashLogEvent(String message) {
        this.message = message;
    }
}
