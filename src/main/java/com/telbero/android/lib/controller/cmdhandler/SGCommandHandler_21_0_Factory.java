/*
 * Builds fully wired SGCommandHandler_21_0 objects for a Dagger dependency graph. It holds one
 * javax.inject.Provider per dependency and resolves them only when a handler is requested. The
 * constructor or create stores the providers, and get forwards them to provideInstance.
 * provideInstance makes an empty handler through newSGCommandHandler_21_0, then pushes each
 * resolved dependency into it through static inject methods on several
 * SGCommandHandler_*_MembersInjector classes. The provider fields are set once and read by every
 * later get call, and each call resolves all providers again and returns a new handler.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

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

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract, so the graph can use it wherever a Provider of
 * SGCommandHandler_21_0 is expected. It keeps no handler between calls, so any reuse of one
 * handler has to come from whatever wraps this factory.
 */
public final class SGCommandHandler_21_0_Factory implements Factory<SGCommandHandler_21_0> {
  /**
   * Each of the 26 provider fields is public and final and is assigned once in the constructor. A
   * provider's value is requested only inside provideInstance, never when the provider is stored.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  /**
   * provideInstance reads this provider twice, once for the SGCommandHandler_1_0 injector and once
   * for the SGCommandHandler_18_0 injector.
   */
  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * Provides a LayerComponent, and provideInstance hands that value to
   * injectBackgroundMenuController, so the field name alone does not tell what type is injected.
   */
  public final Provider<LayerComponent> backgroundMenuControllerProvider;

  public final Provider<ScannerHost> scannerControllerProvider;

  /**
   * Its value goes to the SGCommandHandler_2_0 injector's injectCommandRegistry, the only
   * injection made through that injector here.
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

  /**
   * Activity and Context are resolved from separate providers, and nothing in this factory checks
   * whether they yield the same object.
   */
  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Every one of the 26 parameters has a distinct type argument, so a misordered argument in get
   * or create fails to compile instead of wiring the wrong dependency.
   */
  public SGCommandHandler_21_0_Factory(Provider<ActivityHelper> activityHelperProvider,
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // Only stores the providers; calling get on them here would resolve every dependency when the
    // factory is built rather than when a handler is requested.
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
   * Each call returns a new handler, so two calls give two distinct objects and call every
   * provider's get again. For example, two calls fetch from serverLogEventFactoryProvider four
   * times in total, twice per call.
   */
  @Override
  public SGCommandHandler_21_0 get() {
    // Delegates to the static method, which keeps the wiring steps in one place shared by every
    // get call.
    return provideInstance(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * The order of the inject calls below fixes the order in which the providers' get methods run. A
   * provider whose get has side effects, or that relies on another binding having been resolved
   * first, sees exactly this sequence.
   */
  public static SGCommandHandler_21_0 provideInstance(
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // The handler is created with its no-argument constructor before any injection, so none of the
    // members set below are available while that constructor runs.
    SGCommandHandler_21_0 instance = newSGCommandHandler_21_0();
    // Each injector is a static method that takes the target object and one value. The calls are
    // grouped by injector class, 1_0, 2_0, 5_0, 7_0, 8_0, 9_0, 14_0, 15_0, 17_0 and 18_0 in that
    // order, and each passes the value just fetched from its provider.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
    // Fetches the MapHolder only after all nine SGCommandHandler_1_0 injections have run.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
    // Activity is injected before Context, and both go through the SGCommandHandler_15_0 injector.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // This is the second fetch from serverLogEventFactoryProvider in the same call. The 1_0 and
    // 18_0 injections share one object only if that provider returns the same object on repeated
    // get calls.
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    // Returned only after all 27 inject calls have run. If any provider's get throws, the
    // exception propagates out of this method and the partly wired instance is not returned.
    return instance;
  }

  /**
   * Static counterpart to the constructor; it takes the providers in the same order and does
   * nothing beyond building the factory.
   */
  public static SGCommandHandler_21_0_Factory create(Provider<ActivityHelper> activityHelperProvider,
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
      Provider<Activity> activityProvider, Provider<Context> contextProvider,
      Provider<WebViewFactory> webViewFactoryProvider,
      Provider<ScreenBrightnessController> screenBrightnessControllerProvider,
      Provider<PlotCallback> plotControllerProvider) {
    // Like the constructor, this resolves no provider, so creating the factory triggers none of
    // the dependencies.
    return new SGCommandHandler_21_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Returns a handler with none of the injected members set; provideInstance fills them in
   * straight after calling this.
   */
  public static SGCommandHandler_21_0 newSGCommandHandler_21_0() {
    return new SGCommandHandler_21_0();
  }
}
