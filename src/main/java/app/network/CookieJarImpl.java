/*
 * Bridges OkHttp's cookie handling to an Android CookieManager, so HTTP requests and the WebView
 * cookie store share the same cookies. Before a request, the stored cookie string for the URL is
 * split and parsed into Cookie objects. After a response, each cookie is written back as a string
 * and the store is flushed.
 */
package app.network;

import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CookieJarImpl implements CookieJar {

    public CookieManager cookieManager;

    public CookieJarImpl(CookieManager cookieManager)
    {
        this.cookieManager = cookieManager;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookiesString = cookieManager.getCookie(urlString);

        // CookieManager returns cookies as "a=1; b=2", so splitting on ";" yields one candidate
        // per cookie. A null or empty string gives an empty list instead.
        if (cookiesString != null && !cookiesString.isEmpty()) {
            String[] cookieHeaders =  cookiesString.split(";");
            // The list is sized to the number of parts; unparsable parts leave it shorter.
            List<Cookie> cookies = new ArrayList(cookieHeaders.length);

            for (String header : cookieHeaders) {
                // A part that does not parse is skipped.
                Cookie cookie = Cookie.parse(url, header);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }

            return cookies;
        }
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String cookieString = url.toString();
        for (Cookie cookie: cookies) {
            cookieManager.setCookie(cookieString, cookie.toString());
        }
        // Flushing once after the loop writes the whole batch to persistent storage.
        cookieManager.flush();
    }
}
