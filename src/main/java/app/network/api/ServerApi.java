/*
 * Holds shared constants for server calls: a JSON media type, the header names for application id,
 * device id, API codebase and user agent, and the request kinds. ServerPageRequest reads the
 * device-id header from responses, and AppStartSender sends APP_START.
 */
package app.network.api;

import okhttp3.MediaType;

public class ServerApi {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static String HEADER_APPLICATION_ID = "sg-application-id";
    public static String HEADER_DEVICE_ID = "sg-device-id";
    public static String HEADER_API_CODEBASE = "sg-api-codebase";
    public static String HEADER_USER_AGENT = "user-agent";

    public enum RequestType {
        APP_START,
        DATA_REQUEST,
        GET_APP_PERMISSIONS_RESPONSE,
        GET_PAGE,
        LOCATION_SERVICE_STATUS_DID_CHANGE,
        OPEN_DEEP_LINK,
        OPEN_PUSH_NOTIFICATION,
        OPEN_SCAN_RESULT,
        PIPELINE_REQUEST,
        REMOTE_PLUGIN_PROCEDURE_CALL,
        REMOTE_PLUGIN_PROCEDURE_CALL_RESPONSE,
        SET_LOCATION,
        SET_PUSH_TOKEN
    }
}
