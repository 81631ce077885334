package com.client.core.base.logging.debug;

/**
 * The debug-log member of the command handler levels (SGCommandHandler_8_0); the handlers only
 * hold it.
 */
public class DebugLogEventFactory {
}
