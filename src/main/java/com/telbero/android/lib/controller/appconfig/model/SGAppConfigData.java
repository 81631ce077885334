/*
 * Carries one app configuration as public fields with getters. The first seven fields also have
 * setters. expiryDate through version have only getters, so they are filled by writing the fields
 * directly. No method here validates, converts or derives a value.
 */
package com.telbero.android.lib.controller.appconfig.model;

import java.util.Map;

/**
 * A config chosen in the app-config dialog: app identifier, API server, logger endpoint, cache
 * flags and, for a downloaded config, its expiry, type, credentials, params and version.
 */
public class SGAppConfigData {

    public String appIdentifier;
    public String apiServerUrl;
    /**
     * These three flags are ints rather than booleans. Nothing here limits them to particular
     * values, and an unset field reads as 0.
     */
    public int savedConfig;
    public int ignoreCache;
    public int forceForNewBootApp;
    public String nsLoggerIp;
    public int nsLoggerPort;
    /**
     * The expiry is kept as an unparsed String. Nothing here reads it as a date or compares it
     * with the current time.
     */
    public String expiryDate;
    public String type;
    public String token;
    public String clientSecret;
    public String clientId;
    /**
     * getParams returns this same map, so a caller that changes it also changes this config. The
     * field stays null until it is assigned.
     */
    public Map<String, Object> params;
    public String version;

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public int getSavedConfig() {
        return savedConfig;
    }

    public void setSavedConfig(int savedConfig) {
        this.savedConfig = savedConfig;
    }

    public int getIgnoreCache() {
        return ignoreCache;
    }

    public void setIgnoreCache(int ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public int getForceForNewBootApp() {
        return forceForNewBootApp;
    }

    public void setForceForNewBootApp(int forceForNewBootApp) {
        this.forceForNewBootApp = forceForNewBootApp;
    }

    public String getNsLoggerIp() {
        return nsLoggerIp;
    }

    public void setNsLoggerIp(String nsLoggerIp) {
        this.nsLoggerIp = nsLoggerIp;
    }

    public int getNsLoggerPort() {
        return nsLoggerPort;
    }

    public void setNsLoggerPort(int nsLoggerPort) {
        this.nsLoggerPort = nsLoggerPort;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getVersion() {
        return version;
    }
}
