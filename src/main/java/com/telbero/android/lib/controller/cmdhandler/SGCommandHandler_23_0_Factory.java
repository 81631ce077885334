/*
 * Builds SGCommandHandler_23_0 objects for Dagger by holding one Provider per dependency and
 * asking each of them for a value every time a handler is requested. The path runs from get() to
 * the static provideInstance, which creates the handler with its no-argument constructor and then
 * fills its fields through the static inject methods of the SGCommandHandler_1_0, 2_0, 5_0, 7_0,
 * 8_0, 9_0, 14_0, 15_0, 17_0 and 18_0 member injectors. The providers are stored once at
 * construction and never change. Each call of get() returns a newly constructed handler.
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
import app.tracker.TrackingServiceManager;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import app.core.screen.ScreenBrightnessController;
import app.plot.PlotCallback;
import app.auth.amazon.AmazonAuthHandler;
import app.identity.IdentityManager;
import app.introslider.IntroSliderPresenter;
import app.keyboard.KeyboardController;
import app.navigation.NavigationStackController;
import app.payment.amazon.AmazonPayController;
import app.scanner.ui.ScannerHost;
import app.permission.controller.AppPermissionController;
import analytics.service.TrackerRegistry;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.pipeline.control.PipelineController;
import app.layer.api.LayerComponent;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so a component calls get() whenever it needs a handler. All 26
 * provider fields are final and public, and provideInstance reads them in one fixed order.
 */
public final class SGCommandHandler_23_0_Factory implements Factory<SGCommandHandler_23_0> {
  /**
   * Supplies the ActivityHelper that the 1_0 injector writes into the handler. Like every provider
   * here, it is asked again on each get(), so the provider's own binding decides whether the value
   * is shared or new.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  /**
   * This provider feeds two injections, through the 1_0 and 18_0 injectors. Each injection makes
   * its own get() call, so an unscoped binding can hand two different ServerLogEventFactory
   * objects to the handler.
   */
  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * Holds a LayerComponent, which injectBackgroundMenuController receives despite the field's
   * name.
   */
  public final Provider<LayerComponent> backgroundMenuControllerProvider;

  public final Provider<ScannerHost> scannerControllerProvider;

  /**
   * Supplies the MapHolder that the 2_0 injector writes through injectCommandRegistry.
   */
  public final Provider<MapHolder> commandRegistryProvider;

  public final Provider<TrackingServiceManager> trackingServiceManagerProvider;

  public final Provider<TrackerRegistry> trackingServiceFactoryProvider;

  /**
   * Supplies the SGServerCommandFactory from this package, used by the 7_0 injector.
   */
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
   * The Activity and Context are separate bindings with separate providers. Both reach the handler
   * through the 15_0 injector.
   */
  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Takes the 26 providers in the same order as create and provideInstance. Each parameter has a
   * distinct Provider type, and generics are invariant, so two swapped arguments fail to compile
   * instead of mixing up dependencies.
   */
  public SGCommandHandler_23_0_Factory(Provider<ActivityHelper> activityHelperProvider,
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
    // Only stores the references and calls no provider. Resolving a dependency is therefore put
    // off until get(), so building the factory never triggers building the handler's dependencies.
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
   * Dagger's Factory contract routes every request through this method.
   */
  @Override
  public SGCommandHandler_23_0 get() {
    // Forwards the stored providers to the static provideInstance without changing their order.
    // The static path lets the same construction logic run without a factory object.
    return provideInstance(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Static entry point with the same parameters as the constructor. It adds no caching and no
   * checks, so two calls give two independent factories over the same providers.
   */
  public static SGCommandHandler_23_0_Factory create(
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
    // Delegates to the constructor unchanged.
    return new SGCommandHandler_23_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Returns a handler with no members injected, so every injected field keeps its default value. A
   * caller using this must run the member injectors itself before the handler is used.
   */
  public static SGCommandHandler_23_0 newSGCommandHandler_23_0() {
    // Requires SGCommandHandler_23_0 to have an accessible no-argument constructor.
    // provideInstance depends on the same constructor.
    return new SGCommandHandler_23_0();
  }

  /**
   * Constructs the handler and then injects 27 values from the 26 providers, one injection at a
   * time. If any provider's get() throws, the remaining injections are skipped and the half-filled
   * instance is never returned.
   */
  public static SGCommandHandler_23_0 provideInstance(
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
    // Fields are set only after construction, so the handler's constructor cannot rely on any
    // injected value.
    SGCommandHandler_23_0 instance = new SGCommandHandler_23_0();
    // The first nine injections use the 1_0 injector, which takes this instance as its target. The
    // nine values are ActivityHelper, the three log event factories, AppVariableController,
    // KeyboardController, NavigationStackController, LayerComponent and ScannerHost.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    // The LayerComponent from backgroundMenuControllerProvider goes into the field set by
    // injectBackgroundMenuController.
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
    // From here on, each group of injections uses a different injector class, in ascending order
    // of the number in its name.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
    // The 5_0 injector receives both the TrackingServiceManager and the TrackerRegistry. They come
    // from two different providers, so the handler gets two separate objects.
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
    // The 7_0 injector sets the server command factory and the permission controller.
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
    // Only the debug log factory goes through the 8_0 injector, and only the PipelineController
    // goes through the 9_0 injector.
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
    // The 14_0 injector receives the IntroSliderPresenter and the CookieStore.
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
    // The 15_0 injector takes five values, two identity handlers, the pay controller, the Activity
    // and the Context, injected in that order.
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
    // Each provider's get() runs at the moment of injection. The Activity and Context therefore
    // come from whatever those bindings yield during this call.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    // The 17_0 injector sets the WebViewFactory and the ScreenBrightnessController.
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // This is the second get() on serverLogEventFactoryProvider, made for the 18_0 injector's own
    // field. The first get() fed the 1_0 injector.
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    // The PlotCallback is the last dependency set, so the handler is fully injected only after
    // this line.
    SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    // The instance is returned to the caller without being stored in the factory. Each call to
    // provideInstance or get() yields a distinct handler.
    return instance;
  }
}
