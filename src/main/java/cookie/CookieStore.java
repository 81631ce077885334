/*
 * Writes cookies into the WebView cookie manager, turns on third-party cookies for a WebView and
 * clears every stored cookie. Constructing it adds it to the version provider's session listeners,
 * and each session change it receives clears all cookies regardless of the two flags.
 */
package cookie;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import appinfo.AppVersionProvider;
import appinfo.SessionListener;
import appinfo.VersionInfo;

import com.google.android.gms.tagmanager.zzgn;

import okhttp3.Cookie;

import common.BundleUtil;

public class CookieStore implements SessionListener {

    public String tag = CookieStore.class.getSimpleName();
    public CookieManager cookieManager;

    /**
     * The version info must be an AppVersionProvider, or the cast fails with a ClassCastException.
     */
    public CookieStore(CookieManager cookieManager, VersionInfo versionInfo) {
        this.cookieManager = cookieManager;
        ((AppVersionProvider) versionInfo).listeners.add(this);
    }

    public void saveCookie(String name, String value, String domain, long expiresAt, String path,
                           boolean secure, boolean httpOnly) {
        Cookie.Builder cookie = new Cookie.Builder();
        cookie.name(name);
        cookie.value(value);
        cookie.domain(domain);
        cookie.expiresAt(expiresAt);

        // A null path leaves the builder's default path, while a non-null path without a leading
        // slash is rejected before anything is stored.
        if (path != null) {
            if (!path.startsWith("/")) {
                throw new IllegalArgumentException("path must start with '/'");
            }
            cookie.path(path);
        }

        String protocol = "http://";
        if (secure) {
            cookie.secure();
            protocol = "https://";
        }

        if (httpOnly) {
            cookie.httpOnly();
        }
        Cookie inputCookie = cookie.build();
        final String url = BundleUtil.concat(protocol, domain);
        // Only the cookie name is logged, not its value.
        zzgn.logError(tag, BundleUtil.builderWith("Save cookie -> ").append(inputCookie.name()).toString(), true);
        cookieManager.setCookie(url, inputCookie.toString());
    }

    public synchronized void enableThirdPartyCookies(WebView webView) {
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Removes all cookies stored in this CookieManager
     */
    public final synchronized void clearCookies() {
        cookieManager.removeAllCookies(new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                zzgn.logInfo(tag, "Cookies are removed: " + (Boolean) value);
            }
        });
    }

    @Override
    public void onSessionChanged(boolean isNewSession, boolean isEnabled) {
        clearCookies();
    }
}
