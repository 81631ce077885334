/*
 * Holds the provision methods the factories in this package call: one constructs the
 * AppVersionProvider, and the other two return it unchanged under its interface types.
 */
package app.di.factories;

import android.content.Context;

import app.prefs.PrefsStore;
import appinfo.AppVersionProvider;
import appinfo.PackageInfoSource;
import appinfo.VersionInfo;

/**
 * The module that provides the {@link AppVersionProvider} and the interfaces it implements.
 */
public class WebStorageModule {

  public AppVersionProvider createWebStorage(
      Context context,
      PrefsStore prefsStore
  ) {
    return new AppVersionProvider(context, prefsStore);
  }

  /**
   * Returning the argument itself means the PackageInfoSource and VersionInfo bindings are the
   * very object passed in.
   */
  public PackageInfoSource bindStorage(AppVersionProvider provider) {
    return provider;
  }

  public VersionInfo bindCache(AppVersionProvider provider) {
    return provider;
  }
}
