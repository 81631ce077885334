package core.mobile.sdk.lib.view.web.script;

/**
 * Marker type of a web view's script helper; JavascriptCallHelper implements it.
 */
public interface JavascriptCallContract {
}
