/*
 * Builds fully populated SGCommandHandler_22_0 objects for Dagger's Factory interface. The
 * constructor, or the static create that only forwards to it, stores twenty-six Provider
 * references. Each call to get() passes all of them to the static provideInstance. That method
 * first makes an empty handler through newSGCommandHandler_22_0, then takes one value from each
 * provider and hands it to a static inject method on the MembersInjector types for 1_0 through
 * 18_0, returning the object only after every injection has run. Because provideInstance is static
 * and takes its providers as arguments, it can be used without a factory instance.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import binding.MapHolder;
import cookie.CookieStore;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.debug.DebugLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import entry.AppVariableController;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import app.core.screen.ScreenBrightnessController;
import app.auth.amazon.AmazonAuthHandler;
import app.identity.IdentityManager;
import app.introslider.IntroSliderPresenter;
import app.keyboard.KeyboardController;
import app.navigation.NavigationStackController;
import app.payment.amazon.AmazonPayController;
import app.permission.controller.AppPermissionController;
import app.plot.PlotCallback;
import app.scanner.ui.ScannerHost;
import analytics.service.TrackerRegistry;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.pipeline.control.PipelineController;
import app.layer.api.LayerComponent;
import app.tracker.TrackingServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds no state besides its final provider fields, so one factory can serve any number of get()
 * calls; each call yields a distinct handler, because newSGCommandHandler_22_0 invokes the
 * constructor every time.
 */
public final class SGCommandHandler_22_0_Factory
    implements Factory<SGCommandHandler_22_0> {
  /**
   * Each provider field is public, final and read only when get() runs, so the dependency it
   * yields is fetched at each get() call rather than when the factory is built.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * Typed as LayerComponent although named backgroundMenuControllerProvider; provideInstance
   * passes its value to injectBackgroundMenuController.
   */
  public final Provider<LayerComponent> backgroundMenuControllerProvider;

  public final Provider<ScannerHost> scannerControllerProvider;

  public final Provider<MapHolder> commandRegistryProvider;

  public final Provider<TrackingServiceManager> trackingServiceManagerProvider;

  public final Provider<TrackerRegistry> trackingServiceFactoryProvider;

  public final Provider<SGServerCommandFactory> serverCommandFactoryProvider;

  public final Provider<AppPermissionController> appPermissionControllerProvider;

  public final Provider<DebugLogEventFactory> debugLogEventFactoryProvider;

  public final Provider<PipelineController> pipelineControllerProvider;

  public final Provider<IntroSliderPresenter> introSliderControllerProvider;

  public final Provider<CookieStore> cookieControllerProvider;

  /**
   * Typed as IdentityManager under the name identityProviderFacebookProvider; its value goes to
   * injectIdentityProviderFacebook on the 15_0 injector.
   */
  public final Provider<IdentityManager> identityProviderFacebookProvider;

  public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;

  public final Provider<AmazonPayController> amazonPayControllerProvider;

  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Stores the providers without checking them, so a null provider is accepted here and fails with
   * a NullPointerException only when provideInstance calls get() on it.
   */
  public SGCommandHandler_22_0_Factory(Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider,
      Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider,
      Provider<MapHolder> commandRegistryProvider,
      Provider<TrackingServiceManager> trackingServiceManagerProvider,
      Provider<TrackerRegistry> trackingServiceFactoryProvider,
      Provider<SGServerCommandFactory> serverCommandFactoryProvider,
      Provider<AppPermissionController> appPermissionControllerProvider,
      Provider<DebugLogEventFactory> debugLogEventFactoryProvider,
      Provider<PipelineController> pipelineControllerProvider,
      Provider<IntroSliderPresenter> introSliderControllerProvider,
      Provider<CookieStore> cookieControllerProvider,
      Provider<IdentityManager> identityProviderFacebookProvider,
      Provider<AmazonAuthHandler> identityProviderAmazonProvider,
      Provider<AmazonPayController> amazonPayControllerProvider,
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    this.activityHelperProvider = activityHelperProvider;
    this.crashLogEventFactoryProvider = crashLogEventFactoryProvider;
    this.timeLogEventFactoryProvider = timeLogEventFactoryProvider;
    this.serverLogEventFactoryProvider = serverLogEventFactoryProvider;
    this.appVariableControllerProvider = appVariableControllerProvider;
    this.keyboardControllerProvider = keyboardControllerProvider;
    this.navigationStackControllerProvider = navigationStackControllerProvider;
    this.backgroundMenuControllerProvider = backgroundMenuControllerProvider;
    this.scannerControllerProvider = scannerControllerProvider;
    this.commandRegistryProvider = commandRegistryProvider;
    this.trackingServiceManagerProvider = trackingServiceManagerProvider;
    this.trackingServiceFactoryProvider = trackingServiceFactoryProvider;
    this.serverCommandFactoryProvider = serverCommandFactoryProvider;
    this.appPermissionControllerProvider = appPermissionControllerProvider;
    this.debugLogEventFactoryProvider = debugLogEventFactoryProvider;
    this.pipelineControllerProvider = pipelineControllerProvider;
    this.introSliderControllerProvider = introSliderControllerProvider;
    this.cookieControllerProvider = cookieControllerProvider;
    this.identityProviderFacebookProvider = identityProviderFacebookProvider;
    this.identityProviderAmazonProvider = identityProviderAmazonProvider;
    this.amazonPayControllerProvider = amazonPayControllerProvider;
    this.activityProvider = activityProvider;
    this.contextProvider = contextProvider;
    this.webViewFactoryProvider = webViewFactoryProvider;
    this.screenBrightnessControllerProvider = screenBrightnessControllerProvider;
    this.plotControllerProvider = plotControllerProvider;
  }

  /**
   * Dagger's Factory extends javax.inject.Provider, so this get() is what the dependency graph
   * calls whenever it needs an SGCommandHandler_22_0.
   */
  @Override
  public SGCommandHandler_22_0 get() {
    // Forwards this factory's fields in the same order as the parameter list. The 26 provider
    // types are all different and Java generics are invariant (a Provider<Activity> is not a
    // Provider<Context>), so a misordered argument fails to compile instead of injecting the wrong
    // object.
    return provideInstance(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Builds a new handler and calls get() on every provider each time it runs, so whether handlers
   * share dependencies depends on how each provider is scoped, not on this method. If any get()
   * throws, the exception propagates and the partly injected handler is dropped, since it is
   * returned only at the end.
   */
  public static SGCommandHandler_22_0 provideInstance(
      Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider,
      Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider,
      Provider<MapHolder> commandRegistryProvider,
      Provider<TrackingServiceManager> trackingServiceManagerProvider,
      Provider<TrackerRegistry> trackingServiceFactoryProvider,
      Provider<SGServerCommandFactory> serverCommandFactoryProvider,
      Provider<AppPermissionController> appPermissionControllerProvider,
      Provider<DebugLogEventFactory> debugLogEventFactoryProvider,
      Provider<PipelineController> pipelineControllerProvider,
      Provider<IntroSliderPresenter> introSliderControllerProvider,
      Provider<CookieStore> cookieControllerProvider,
      Provider<IdentityManager> identityProviderFacebookProvider,
      Provider<AmazonAuthHandler> identityProviderAmazonProvider,
      Provider<AmazonPayController> amazonPayControllerProvider,
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // Created with no arguments, so the constructor cannot use any dependency; each one arrives
    // afterwards through the static inject calls below.
    SGCommandHandler_22_0 instance = newSGCommandHandler_22_0();
    // Injections are grouped by injector type in ascending order, from 1_0 up to 18_0; the first
    // nine values, activity helper through scanner controller, go through
    // SGCommandHandler_1_0_MembersInjector.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
    // The only value supplied through the 2_0 injector is the MapHolder, which it stores as the
    // command registry.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
    // The 5_0 injector takes two values: the TrackingServiceManager, and a TrackerRegistry drawn
    // from trackingServiceFactoryProvider and injected as the tracking service factory.
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
    // The 7_0 injector receives the SGServerCommandFactory together with the
    // AppPermissionController.
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
    // The debug log factory is supplied separately through the 8_0 injector, not with the crash,
    // time and server log factories injected through 1_0 above.
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
    // The 14_0 injector sets the intro slider controller from an IntroSliderPresenter and the
    // cookie controller from a CookieStore.
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
    // Activity and Context come from two separate providers, so the handler keeps two references
    // that are the same object only if both providers return the same instance.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    // The 17_0 injector supplies the WebViewFactory and the ScreenBrightnessController.
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // serverLogEventFactoryProvider is read a second time here, for the 18_0 injector. Each get()
    // returns whatever the provider gives at that moment, so the 1_0 and 18_0 injections receive
    // the same object only if that provider hands back one shared instance.
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    // Returned after 27 injections: the 26 providers are called 27 times per handler, because the
    // server log provider is read twice.
    return instance;
  }

  /**
   * Only calls the constructor, adding no validation or caching, so create and the public
   * constructor yield equivalent factories.
   */
  public static SGCommandHandler_22_0_Factory create(
      Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider,
      Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider,
      Provider<MapHolder> commandRegistryProvider,
      Provider<TrackingServiceManager> trackingServiceManagerProvider,
      Provider<TrackerRegistry> trackingServiceFactoryProvider,
      Provider<SGServerCommandFactory> serverCommandFactoryProvider,
      Provider<AppPermissionController> appPermissionControllerProvider,
      Provider<DebugLogEventFactory> debugLogEventFactoryProvider,
      Provider<PipelineController> pipelineControllerProvider,
      Provider<IntroSliderPresenter> introSliderControllerProvider,
      Provider<CookieStore> cookieControllerProvider,
      Provider<IdentityManager> identityProviderFacebookProvider,
      Provider<AmazonAuthHandler> identityProviderAmazonProvider,
      Provider<AmazonPayController> amazonPayControllerProvider,
      Provider<Activity> activityProvider,
      Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    return new SGCommandHandler_22_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Builds a handler with no dependencies supplied by this factory. Callers who use it directly
   * instead of get() or provideInstance must perform every injection above themselves.
   */
  public static SGCommandHandler_22_0 newSGCommandHandler_22_0() {
    return new SGCommandHandler_22_0();
  }
}
