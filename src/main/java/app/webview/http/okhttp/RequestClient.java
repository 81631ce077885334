/*
 * Empty marker interface implemented by OkHttpRequestClient and returned by HttpClientFactory.
 */
package app.webview.http.okhttp;

public interface RequestClient {
}
