package core.mobile.sdk.lib.view.listener;

/**
 * Asked to close the view that holds a web view when its page requests it.
 */
public interface CloseViewListener {
    void onClose();
}
