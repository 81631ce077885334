/*
 * Declares the app-wide service getters that DaggerAppComponent implements from its cached
 * providers. Getter names do not match what they return: getNetworkConfig yields a Clock and
 * getWebSettings a PrefsStore, so go by the return types.
 */
package com.client.core.base;

import android.webkit.CookieManager;

import event.EventBus;
import lifecycle.LifecycleComponent;
import com.client.core.base.logging.crash.Clock;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.MetricsSink;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.sync.sink.SyncSource;
import app.network.HttpClientHolder;
import app.prefs.PrefsStore;

public abstract class AppComponent {

  public abstract LifecycleComponent getDeviceInfo();

  public abstract CookieManager getCookieManager();

  public abstract CrashLogEventFactory getSessionStore();

  public abstract Clock getNetworkConfig();

  public abstract EventBus getLocalStore();

  public abstract SyncSource getDiskCache();

  public abstract HttpClientHolder getHttpClient();

  public abstract ServerLogEventFactory getEventSink();

  public abstract PrefsStore getWebSettings();

  public abstract MetricsSink getMetricsSink();

  /**
   * Has no members; DaggerAppComponent.Builder implements it to carry the construction inputs.
   */
  public interface ComponentBuilder {
  }
}
