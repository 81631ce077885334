package app.network;

import android.webkit.CookieManager;

import i.k_2;
import i.l_2;
import i.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CookieJarImpl implements l_2 {

    public CookieManager cookieManager;

    public CookieJarImpl(CookieManager cookieManager)
    {
        this.cookieManager = cookieManager;
    }

    @Override
    public List<k_2> loadForRequest(s url) {
        // Cookies are looked up by the full url string.
        String urlString = url.h;
        String cookiesString = cookieManager.getCookie(urlString);

        if (cookiesString != null && !cookiesString.isEmpty()) {
            // The manager gives a single "a=1; b=2" string, which is split on ";" into one cookie
            // per part.
            String[] cookieHeaders =  cookiesString.split(";");
            List<k_2> cookies = new ArrayList(cookieHeaders.length);

            for (String header : cookieHeaders) {
                // A part that does not parse may add a null entry to the list.
                cookies.add(k_2.a(url, header));
            }

            return cookies;
        }
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(s url, List<k_2> cookies) {
        String cookieString = url.h;
        for (k_2 cookie: cookies) {
            cookieManager.setCookie(cookieString, cookie.toString());
        }
        // Flushed after every response so stored cookies persist at once.
        cookieManager.flush();
    }
}
