package core.mobile.sdk.lib.view.web;

/**
 * Appends the app's identity to the web view's default user agent.
 */
public class UserAgentBuilder {
    public String buildUserAgent(String defaultUserAgent, String libVersion, String appName, String appVersion, String codeBase) {
        // Example: app version "3.2", name "Shop", lib "1.0" and codebase "main" append " App/3.2
        // (Shop; lib 1.0; codebase main)". Null values appear as "null".
        return defaultUserAgent + " App/" + appVersion + " (" + appName + "; lib " + libVersion + "; codebase " + codeBase + ")";
    }
}
