/*
 * HttpClient calls onResponse on success and onComplete on failure.
 */
package app.network.request;

import app.util.Result;

public interface TypedCallback<T> {
    void onResponse(HttpResponse<T> httpResponse);

    void onComplete(Result<HttpResponse<T>> result, Result<Exception> eRes);
}
