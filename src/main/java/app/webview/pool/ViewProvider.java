package app.webview.pool;

/**
 * Type under which the activity graph hands out the preview web views (PreviewViewProvider).
 */
public interface ViewProvider {
}
