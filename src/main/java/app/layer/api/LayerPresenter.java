package app.layer.api;

import app.javascript.JavascriptCallbacks;
import app.version.VersionPatterns;

/**
 * Presenter of a layer view.
 */
public interface LayerPresenter extends VersionPatterns, JavascriptCallbacks.Callback {}
