package app.network.volley;

import com.android.volley.VolleyError;

public class PageRequestError extends VolleyError {

    // HTTP status code of the failed request, or a negative code when none is available
    public final int statusCode;

    /**
     * Code is the HTTP status or a negative value: -999 timeout, -1000 other failures.
     */
    public PageRequestError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public PageRequestError(String message, Throwable throwable, int statusCode) {
        super(message, throwable);
        this.statusCode = statusCode;
    }
}
