/*
 * Bundles app-wide services passed in at construction into public final fields, and keeps the
 * current activity in a static weak reference that getActivity reads. Because both activityRef and
 * instance are static, every caller sees the same activity and holder.
 */
package com.client.core.activity;

import appinfo.PackageInfoSource;
import cookie.CookieStore;
import com.client.core.base.logging.server.ServerLogEventFactory;
import app.network.HttpClientHolder;
import app.prefs.PrefsStore;
import com.client.core.base.timing.ElapsedTimer;
import entry.AppVariableController;
import app.cache.model.CacheStore;
import com.mobile.android.lib.util.StorageHelper;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.lang.ref.WeakReference;

/**
 * Holds app-wide services and a weak reference to the current {@link SGActivityAbstract}.
 */
public class ActivityHolder {

  /**
   * Weak, so holding it does not keep the activity from being garbage collected. It must be
   * assigned before getActivity is first called, because that method dereferences it with no null
   * check.
   */
  public static WeakReference<SGActivityAbstract> activityRef;

  public static ActivityHolder instance;

  public final PrefsStore prefsStore;
  public final CacheStore cacheStore;
  public final AppVariableController appVariables;
  public final PackageInfoSource packageInfoSource;
  public final StorageHelper storageHelper;
  public final ElapsedTimer timer;
  public final ServerLogEventFactory serverLogEventFactory;

  /**
   * Each service is stored in a final field, so it stays fixed for the life of the holder.
   */
  public ActivityHolder(ServerLogEventFactory serverLogEventFactory, PrefsStore prefsStore, CacheStore cacheStore, AppVariableController appVariables, PackageInfoSource packageInfoSource, StorageHelper storageHelper, HttpClientHolder httpHandler, ElapsedTimer timer, CookieStore cookieStore) {
    this.serverLogEventFactory = serverLogEventFactory;
    this.prefsStore = prefsStore;
    this.cacheStore = cacheStore;
    this.appVariables = appVariables;
    this.packageInfoSource = packageInfoSource;
    this.storageHelper = storageHelper;
    this.timer = timer;
  }

  /**
   * @return the activity held by {@link #activityRef}, or null once it has been collected.
   */
  public static SGActivityAbstract getActivity() {
    return activityRef.get();
  }

}
