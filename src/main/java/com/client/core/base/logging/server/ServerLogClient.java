/*
 * Dagger factory whose get() builds an anonymous ServerLogTarget around an HttpRequestSender.
 * ServerLogFilter hands each line to targets like this one, and the target posts the line
 * asynchronously as the request body.
 */
package com.client.core.base.logging.server;

import app.di.providers.Preconditions2;
import app.network.HttpRequestSender;

import com.google.android.gms.tagmanager.zzgn;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the target that posts server log lines to the app server's "log" path, with the default
 * request parameters.
 */
public final class ServerLogClient implements Factory<ServerLogTarget> {
    public final Provider<HttpRequestSender> senderProvider;

    public ServerLogClient(Provider<HttpRequestSender> senderProvider) {
        this.senderProvider = senderProvider;
    }

    @Override
    public ServerLogTarget get() {
        // Fetched once per get() and captured by the anonymous target, so every line sent through
        // that target uses this same sender.
        final HttpRequestSender sender = senderProvider.get();
        ServerLogTarget target = new ServerLogTarget() {
            @Override
            public void send(String message) {
                // zzgn.apiUrl is read when each line is sent, not when the target is built, so a
                // later setApiUrl changes where later lines go.
                sender.postDataAsync(zzgn.apiUrl + "log", HttpRequestSender.buildDefaultParams(), message);
            }
        };
        return Preconditions2.checkNotNull(target, "Cannot return null from a non-@Nullable @Provides method");
    }
}
