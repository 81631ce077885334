/*
 * Builds fully populated SGCommandHandler_19_0 objects for the dagger.internal.Factory contract.
 * The factory stores 26 Provider references once, at construction, and each get() passes them to
 * the static provideInstance. provideInstance creates a bare handler through the no-argument
 * constructor. It then pulls one value from each provider and passes it to static inject methods
 * on ten MembersInjector classes, from the 1_0 injector up to the 18_0 injector. The static create
 * and newSGCommandHandler_19_0 methods let callers build the factory, or an empty handler, without
 * going through get(). The provider fields are the only state, so every get() yields a new
 * handler.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.tracker.TrackingServiceManager;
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

/**
 * Implements Factory<SGCommandHandler_19_0>, so a dependency graph can obtain handlers through
 * get() alone. The other public members are static helpers that work on the same 26 inputs and
 * need no factory object.
 */
public final class SGCommandHandler_19_0_Factory implements Factory<SGCommandHandler_19_0> {
  /**
   * The constructor assigns each provider field once, and nothing replaces it later. A provider is
   * queried only inside provideInstance, so values are fetched per handler, when get() runs, and
   * not when the factory is built.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  /**
   * This provider is read twice per handler, with a separate get() each time. One read feeds
   * injectServerLogEventFactory on the 1_0 injector and the other feeds the method of the same
   * name on the 18_0 injector.
   */
  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * Named backgroundMenuControllerProvider but typed Provider<LayerComponent>. Its value reaches
   * the handler through injectBackgroundMenuController on the 1_0 injector.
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
   * Typed Provider<IdentityManager>. Its value goes to injectIdentityProviderFacebook on the 15_0
   * injector, next to the AmazonAuthHandler value that goes to injectIdentityProviderAmazon.
   */
  public final Provider<IdentityManager> identityProviderFacebookProvider;

  public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;

  public final Provider<AmazonPayController> amazonPayControllerProvider;

  /**
   * Activity and Context come from separate providers and are injected by separate calls on the
   * 15_0 injector. Nothing here checks that the two refer to the same object.
   */
  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Parameters follow the same order as in create and provideInstance. Every parameter has a
   * distinct Provider type, so an argument in the wrong position fails to compile rather than
   * wiring the wrong dependency. No null check is made here: a null provider only surfaces as a
   * NullPointerException once provideInstance calls its get().
   */
  public SGCommandHandler_19_0_Factory(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider, Provider<IntroSliderPresenter> introSliderControllerProvider, Provider<CookieStore> cookieControllerProvider, Provider<IdentityManager> identityProviderFacebookProvider, Provider<AmazonAuthHandler> identityProviderAmazonProvider, Provider<AmazonPayController> amazonPayControllerProvider, Provider<Activity> activityProvider, Provider<Context> contextProvider, Provider<WebViewFactory> webViewFactoryProvider, Provider<ScreenBrightnessController> screenBrightnessControllerProvider, Provider<PlotCallback> plotControllerProvider) {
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
   * Hands the stored providers to the static provideInstance, so get() and direct callers of
   * provideInstance share one construction path. Each call builds and returns a new handler.
   */
  @Override
  public SGCommandHandler_19_0 get() {
    return provideInstance(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Builds one handler from the given providers and stores nothing. Every provider is asked for a
   * value once, except serverLogEventFactoryProvider, which is asked twice, so one call makes 27
   * get() calls in total. If any get() or inject method throws, the exception propagates and the
   * partly injected handler is dropped.
   */
  public static SGCommandHandler_19_0 provideInstance(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider, Provider<IntroSliderPresenter> introSliderControllerProvider, Provider<CookieStore> cookieControllerProvider, Provider<IdentityManager> identityProviderFacebookProvider, Provider<AmazonAuthHandler> identityProviderAmazonProvider, Provider<AmazonPayController> amazonPayControllerProvider, Provider<Activity> activityProvider, Provider<Context> contextProvider, Provider<WebViewFactory> webViewFactoryProvider, Provider<ScreenBrightnessController> screenBrightnessControllerProvider, Provider<PlotCallback> plotControllerProvider) {
    // Starts from the empty handler made by the no-argument constructor. Every dependency below is
    // set afterwards, so the handler is not fully populated until this method returns.
    SGCommandHandler_19_0 instance = newSGCommandHandler_19_0();
    // Injection runs in ascending injector order: 1_0, 2_0, 5_0, 7_0, 8_0, 9_0, 14_0, 15_0, 17_0,
    // 18_0. Provider values are fetched in that same order, which matters if one provider's get()
    // has side effects or depends on another provider.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
    // The MapHolder from commandRegistryProvider is the only value routed through the 2_0
    // injector.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
    // The IntroSliderPresenter and CookieStore values both go through the 14_0 injector, under the
    // method names injectIntroSliderController and injectCookieController.
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
    // These two calls set the Activity and Context after the identity and payment dependencies,
    // all on the 15_0 injector.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // This is the second fetch from serverLogEventFactoryProvider. Whether the 1_0 and 18_0
    // injection points receive the same ServerLogEventFactory object depends on whether that
    // provider returns a shared instance.
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    // Reached only after all 27 injections complete without an exception.
    return instance;
  }

  /**
   * Static equivalent of the constructor: it takes the same 26 providers in the same order and
   * returns a new factory on every call, with no lookup or caching.
   */
  public static SGCommandHandler_19_0_Factory create(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider, Provider<IntroSliderPresenter> introSliderControllerProvider, Provider<CookieStore> cookieControllerProvider, Provider<IdentityManager> identityProviderFacebookProvider, Provider<AmazonAuthHandler> identityProviderAmazonProvider, Provider<AmazonPayController> amazonPayControllerProvider, Provider<Activity> activityProvider, Provider<Context> contextProvider, Provider<WebViewFactory> webViewFactoryProvider, Provider<ScreenBrightnessController> screenBrightnessControllerProvider, Provider<PlotCallback> plotControllerProvider) {
    return new SGCommandHandler_19_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Returns a new handler with no dependency injected on every call. provideInstance relies on
   * this method as the only place where the handler object is constructed.
   */
  public static SGCommandHandler_19_0 newSGCommandHandler_19_0() {
    return new SGCommandHandler_19_0();
  }
}
