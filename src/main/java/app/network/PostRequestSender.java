package app.network;

import com.google.android.gms.tagmanager.zzgn;

import i.a0;
import i.b0;
import i.c0;
import i.d0;
import i.s;
import i.u;
import i.v;
import i.x;
import i.y;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Class to send http requests to api
 */
public class PostRequestSender extends HttpRequestSender {
    /**
     * Every posted string body is sent with this type, whatever its content.
     */
    public static final u MEDIA_TYPE_OCTET_STREAM
            = u.b("application/octet-stream; charset=utf-8");

    public static final u MEDIA_TYPE_GZIP
            = u.b("application/gzip");

    public final v client;

    public PostRequestSender(v client)
    {
        this.client = client;
    }

    @Override
    public void postDataAsync(final String pathUrl, final Map<String, String> params, final String data) {
        // Missing input returns quietly instead of starting a thread; null params are not checked
        // here.
        if(pathUrl == null || pathUrl.isEmpty() || data == null) {
            return;
        }
        // Each call starts a new thread that nothing tracks, so errors are only logged and never
        // returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postData(pathUrl, params, data);
            }
        }).start();
    }

    public void postData(String url, Map<String, String> params, String data)
    {
        s httpUrl = buildUrl(url, params);
        // getBytes uses the platform default charset, not the declared utf-8.
        b0 body = b0.a(MEDIA_TYPE_OCTET_STREAM, data.getBytes());

        y request = new y.a_2().a(httpUrl).a("POST", body).a();

        c0 response = execute(request);

        if (response != null) {
            // Only the success flag is read; the response body is neither read nor closed here.
            response.a();
        }
    }

    public static s buildUrl(String url, Map<String, String> params)
    {
        // Request parameters are appended to whatever query the url already has.
        s.a_2 httpBuilder = s.d(url).g();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // adds the entry as an encoded query parameter
            if (key == null) {
                throw new NullPointerException("encodedName == null");
            }
            if (httpBuilder.g == null) {
                httpBuilder.g = new ArrayList<>();
            }
            // Names and values are stored in turn, name then value, a null value giving a name
            // with no value.
            httpBuilder.g.add(s.a(key, " \"'<>#&=", true, false, true, true));
            httpBuilder.g.add(value != null ? s.a(value, " \"'<>#&=", true, false, true, true) : null);
        }
        return httpBuilder.a();
    }

    public static void logResponse(c0 response)
    {
        s requestUrl = response.g.a;
        boolean isSuccess = response.a();
        String tag = "f";
        String log = "Request to " + requestUrl + " " +
                ((isSuccess) ? "is successful." : "failed.");
        if (isSuccess)
            zzgn.d(tag, log);
        else zzgn.b(tag, log, false);
    }

    public final c0 execute(y request)
    {
        try {
            // Any failure, network errors included, is logged and becomes a null return, so
            // callers must test for null.
            c0 response = ((x) client.a(request)).a();
            logResponse(response);
            return response;
        } catch (Exception e) {
            zzgn.b("c.h.a.b.n.f", "Error while performing httpPostRequest: " + e.getMessage(), false);
            return null;
        }
    }

    @Override
    public boolean uploadFile(String url, Map<String, String> params, File file)
    {
        s httpUrl = buildUrl(url, params);
        // The url is built before the file is checked, so a bad url fails first.
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        a0 body = new a0(MEDIA_TYPE_GZIP, file);

        y request = new y.a_2().a(httpUrl).a("POST", body).a();

        c0 response = execute(request);

        // Returns false both on a failed request and on a non-success status.
        return response != null && response.a();
    }

    @Override
    public String getBody(String url)
    {
        // A plain GET with no default parameters added.
        y request = new y.a_2().a(url).a();
        c0 response = execute(request);
        String body = null;
        try {
            d0 responseBody;
            // Returns null on a failed request, a missing body or a read error.
            if (response != null && (responseBody = response.m) != null)
                body = responseBody.d();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
