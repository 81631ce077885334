package com.client.core.base.logging.sync.sink;

import log.upload.UploadConfig;

/**
 * The upload settings a log sink starts with.
 */
public class LogSinkConfig {

    public final UploadConfig uploadConfig;

    public LogSinkConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }
}
