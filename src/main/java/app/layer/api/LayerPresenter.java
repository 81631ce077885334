package app.layer.api;

import app.javascript.JavascriptCallbacks;
import core.app.platform.modules.commands.VersionPatterns;

/**
 * Presenter of a layer view.
 */
public interface LayerPresenter extends VersionPatterns, JavascriptCallbacks.Callback {}
