package com.client.core.base.logging.server;

import org.greenrobot.eventbus.Subscribe;

import java.util.Set;

/**
 * Subscriber on the app's event bus that hands each server log line to every target.
 */
public class ServerLogFilter {

    public final Set<ServerLogTarget> targets;

    public ServerLogFilter(Set<ServerLogTarget> targets) {
        this.targets = targets;
    }

    @Subscribe
    public void onEvent(ServerLogEvent event) {
        // Each target gets the same line. With no targets the line is dropped.
        for (ServerLogTarget target : targets) {
            target.send(event.message);
        }
    }
}
