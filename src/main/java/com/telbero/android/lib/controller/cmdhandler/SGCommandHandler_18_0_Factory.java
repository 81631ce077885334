/*
 * Builds fully wired SGCommandHandler_18_0 objects for Dagger. The factory keeps one javax.inject
 * Provider per dependency, 26 in all. On each get() it hands them to the static provideInstance.
 * That method creates the handler with its no-argument constructor and then pushes one value from
 * each provider into it through members-injector methods, in a fixed order. The static create
 * method gives the same factory as the constructor. newSGCommandHandler_18_0 gives only the bare,
 * unwired object.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import entry.AppVariableController;
import binding.MapHolder;
import cookie.CookieStore;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.debug.DebugLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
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
 * Holds no state beyond the provider references, so one factory can be asked for many handlers. It
 * never caches its result, so each get() builds a separate handler.
 */
public final class SGCommandHandler_18_0_Factory implements Factory<SGCommandHandler_18_0> {
  /**
   * All provider fields are public and final and are assigned only in the constructor. Each one is
   * read again on every get(), so a provider may hand back a new object or a shared one each time,
   * as its own binding decides.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * The provider's type is LayerComponent; its value is passed to injectBackgroundMenuController
   * in provideInstance.
   */
  public final Provider<LayerComponent> backgroundMenuControllerProvider;

  public final Provider<ScannerHost> scannerControllerProvider;

  /**
   * Supplies the MapHolder that goes to injectCommandRegistry.
   */
  public final Provider<MapHolder> commandRegistryProvider;

  public final Provider<TrackingServiceManager> trackingServiceManagerProvider;

  public final Provider<TrackerRegistry> trackingServiceFactoryProvider;

  public final Provider<SGServerCommandFactory> serverCommandFactoryProvider;

  public final Provider<AppPermissionController> appPermissionControllerProvider;

  public final Provider<DebugLogEventFactory> debugLogEventFactoryProvider;

  public final Provider<PipelineController> pipelineControllerProvider;

  public final Provider<IntroSliderPresenter> introSliderControllerProvider;

  public final Provider<CookieStore> cookieControllerProvider;

  public final Provider<IdentityManager> identityProviderFacebookProvider;

  public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;

  public final Provider<AmazonPayController> amazonPayControllerProvider;

  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Stores the providers without calling them and without null checks. A null provider is not
   * noticed here; it surfaces as a NullPointerException at its .get() call the first time get()
   * runs. Each parameter has its own Provider type, and Java generics are invariant, so passing
   * Provider<Activity> where Provider<Context> is expected will not compile.
   */
  public SGCommandHandler_18_0_Factory(Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider,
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // The assignments are independent and copy each argument into the field of the matching type.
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
   * Passes the stored providers straight to provideInstance, so building a handler from a factory
   * and from the static method follows exactly the same steps.
   */
  @Override
  public SGCommandHandler_18_0 get() {
    // The argument order must match provideInstance's parameter list. The distinct provider types
    // let the compiler reject most misorderings.
    return provideInstance(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Static so that callers holding providers but no factory can build a handler the same way. It
   * calls every provider's get() exactly once, except serverLogEventFactoryProvider, which is
   * called twice. The calls happen in the order of the statements below, so any side effects of
   * the providers also occur in that order. If a provider throws, the exception propagates and the
   * half-wired instance is discarded.
   */
  public static SGCommandHandler_18_0 provideInstance(
      Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider,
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // The handler is created empty first. Every dependency arrives afterwards through the injector
    // calls, so none of them can be used from inside its constructor.
    SGCommandHandler_18_0 instance = newSGCommandHandler_18_0();
    // The first nine injections go through SGCommandHandler_1_0_MembersInjector. Later groups use
    // the injectors named for versions 2_0 to 18_0, each setting the members it declares on the
    // same instance.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    // Receives the LayerComponent value even though the injector method is named for a background
    // menu controller.
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
    // Only one value goes through the 2_0 injector: the MapHolder from commandRegistryProvider.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
    // The 14_0 injector takes two values, the IntroSliderPresenter and the CookieStore.
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
    // Activity and Context come from separate providers, so the handler may receive two distinct
    // objects for them.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    // The 17_0 injector receives the WebViewFactory and ScreenBrightnessController, leaving only
    // the 18_0 injector to run afterwards.
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // serverLogEventFactoryProvider.get() is called a second time here, for the 18_0 injector
    // after the 1_0 one at the start. Whether both members end up with the same
    // ServerLogEventFactory depends on how that provider is scoped: an unscoped provider may give
    // two separate objects.
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    // The PlotCallback is the last value injected, so all earlier members are already set when
    // this runs.
    SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    // The handler is returned only after all 27 injections have completed.
    return instance;
  }

  /**
   * Static entry point that wraps the given providers in a new factory without calling any of
   * them. It is equivalent to the public constructor and takes the same parameter order.
   */
  public static SGCommandHandler_18_0_Factory create(
      Provider<ActivityHelper> activityHelperProvider,
      Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider,
      Provider<ServerLogEventFactory> serverLogEventFactoryProvider,
      Provider<AppVariableController> appVariableControllerProvider,
      Provider<KeyboardController> keyboardControllerProvider,
      Provider<NavigationStackController> navigationStackControllerProvider,
      Provider<LayerComponent> backgroundMenuControllerProvider,
      Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider,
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // Delegates to the constructor, so the checks and the order rules described there apply here
    // too.
    return new SGCommandHandler_18_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Returns a handler with no dependencies set. Callers using it directly must inject every member
   * themselves before use, as provideInstance does.
   */
  public static SGCommandHandler_18_0 newSGCommandHandler_18_0() {
    return new SGCommandHandler_18_0();
  }
}
