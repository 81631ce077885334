package app.plugin.call;

import java.util.Map;

/**
 * Sends the remote plugin procedure calls of the web views, and their responses, to the app server.
 */
public interface PluginCallHandler {
    void sendRequest(Map<String, Object> request);

    void sendResponse(Map<String, Object> response);
}
