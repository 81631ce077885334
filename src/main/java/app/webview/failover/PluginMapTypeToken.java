/*
 * Gson type token for Map<String, Object>, used to parse cached boot-app JSON.
 */
package app.webview.failover;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PluginMapTypeToken extends TypeToken<Map<String, Object>> {}
