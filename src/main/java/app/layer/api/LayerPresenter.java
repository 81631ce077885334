package app.layer.api;

import app.javascript.JavascriptCallbacks;
import client.shop.sdk.lib.constants.VersionPatterns;

/**
 * Presenter of a layer view.
 */
public interface LayerPresenter extends VersionPatterns, JavascriptCallbacks.Callback {}
