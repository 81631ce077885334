/*
 * Sends HTTP requests through one OkHttpClient. It offers a fire-and-forget POST of string data on
 * a new thread, a blocking gzip file upload that returns success, and a blocking GET that returns
 * the body text. The post and upload build their URL with buildUrl from the given params. Every
 * call then goes through execute, which logs the outcome and turns any exception into null. Each
 * caller then reads or closes the response, treating null as failure.
 */
package app.network;

import com.google.android.gms.tagmanager.zzgn;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Class to send http requests to api
 */
public class PostRequestSender extends HttpRequestSender {
    /**
     * Type of the posted string data.
     */
    public static final MediaType MEDIA_TYPE_OCTET_STREAM
            = MediaType.parse("application/octet-stream; charset=utf-8");

    /**
     * Type of uploaded files.
     */
    public static final MediaType MEDIA_TYPE_GZIP
            = MediaType.parse("application/gzip");

    public final OkHttpClient client;

    public PostRequestSender(OkHttpClient client)
    {
        this.client = client;
    }

    @Override
    public void postDataAsync(final String pathUrl, final Map<String, String> params, final String data) {
        // A null or empty URL or null data returns silently without starting a thread. params is
        // not checked here, so a null map fails later inside buildUrl on the worker thread.
        if(pathUrl == null || pathUrl.isEmpty() || data == null) {
            return;
        }
        // One new thread per call; the caller gets no result and no error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postData(pathUrl, params, data);
            }
        }).start();
    }

    public void postData(String url, Map<String, String> params, String data)
    {
        HttpUrl httpUrl = buildUrl(url, params);
        // String.getBytes encodes with the platform default charset.
        RequestBody body = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, data.getBytes());

        Request request = new Request.Builder().url(httpUrl).method("POST", body).build();

        Response response = execute(request);

        if (response != null) {
            // Only the success flag is read; the response body is then closed unread.
            response.isSuccessful();
            response.close();
        }
    }

    public static HttpUrl buildUrl(String url, Map<String, String> params)
    {
        HttpUrl.Builder httpBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // adds the entry as an encoded query parameter
            if (key == null) {
                throw new NullPointerException("encodedName == null");
            }
            // A null value gives a name with no value.
            httpBuilder.addEncodedQueryParameter(key, value);
        }
        return httpBuilder.build();
    }

    /**
     * isSuccessful means a 200 to 299 status. Such responses are logged at debug level; any other
     * status is logged at error level.
     */
    public static void logResponse(Response response)
    {
        HttpUrl requestUrl = response.request().url();
        boolean isSuccess = response.isSuccessful();
        String tag = "f";
        String log = "Request to " + requestUrl + " " +
                ((isSuccess) ? "is successful." : "failed.");
        if (isSuccess)
            zzgn.logDebug(tag, log);
        else zzgn.logError(tag, log, false);
    }

    public final Response execute(Request request)
    {
        try {
            // Blocks until the response headers arrive, so it must not run on the main thread. The
            // caller owns the response and must close it.
            Response response = client.newCall(request).execute();
            logResponse(response);
            return response;
        } catch (Exception e) {
            zzgn.logError("c.h.a.b.n.f", "Error while performing httpPostRequest: " + e.getMessage(), false);
            return null;
        }
    }

    @Override
    public boolean uploadFile(String url, Map<String, String> params, File file)
    {
        HttpUrl httpUrl = buildUrl(url, params);
        // This check runs after buildUrl, so a malformed URL fails before a null file does.
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_GZIP, file);

        Request request = new Request.Builder().url(httpUrl).method("POST", body).build();

        Response response = execute(request);

        // Success needs a response with a 2xx status; its body is then closed unread.
        boolean success = response != null && response.isSuccessful();
        if (response != null) {
            response.close();
        }
        return success;
    }

    @Override
    public String getBody(String url)
    {
        // No method is set, so the builder sends a GET. A malformed URL throws here, outside
        // execute's catch.
        Request request = new Request.Builder().url(url).build();
        Response response = execute(request);
        String body = null;
        try {
            ResponseBody responseBody;
            // string() reads the whole body into memory and closes it. The result stays null when
            // there is no response, no body or a read error.
            if (response != null && (responseBody = response.body()) != null)
                body = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
