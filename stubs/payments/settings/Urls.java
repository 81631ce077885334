// Stand-in for Amazon Pay's payments.settings.Urls (Amazon's SDK internals, which need Amazon's
// services): the payment region of a marketplace and currency, and a URL with query parameters.
package payments.settings;

import com.amazon.identity.auth.device.api.authorization.Region;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Map;

public final class Urls {
    private Urls() {
    }

    /** The marketplace region and, where there is one, the currency's code. */
    public static String getPaymentRegion(Region region, Currency currency) {
        return currency == null ? region.name() : region.name() + "_" + currency.getCurrencyCode();
    }

    /** base (ending in "/") + path + "?" + the URL-encoded parameters. */
    public static String buildUrl(URL base, Map<String, String> parameters, String path) {
        StringBuilder url = new StringBuilder(base.toString()).append(path);
        char separator = '?';
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
