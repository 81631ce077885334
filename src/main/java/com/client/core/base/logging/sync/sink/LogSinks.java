package com.client.core.base.logging.sync.sink;

import log.upload.UploadConfig;

/**
 * Makes the default log sink settings: no observed tags, UploadTrigger's minimum count and interval.
 */
public final class LogSinks {

    private LogSinks() {
    }

    public static LogSinkConfig create() {
        // A null third argument means no observed tags.
        return new LogSinkConfig(new UploadConfig(500, 30, null));
    }
}
