/*
 * Fills the injectable fields of an SGCommandHandler_18_0 instance from twenty-six javax.inject
 * Providers, as a Dagger MembersInjector. The constructor, or create, captures the providers.
 * Later, injectMembers calls get on each provider and hands the result to a static setter. Most of
 * those setters belong to the injectors of the numbered SGCommandHandler_*_0 classes, so those
 * fields are written by that code; this class itself writes only plotController and
 * serverLogEventFactory. No provider is resolved before injectMembers runs, so one injector can be
 * reused for any number of instances.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import app.tracker.TrackingServiceManager;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import app.auth.amazon.AmazonAuthHandler;
import app.identity.IdentityManager;
import app.introslider.IntroSliderPresenter;
import app.keyboard.KeyboardController;
import app.navigation.NavigationStackController;
import app.payment.amazon.AmazonPayController;
import app.permission.controller.AppPermissionController;
import app.plot.PlotCallback;
import app.scanner.ui.ScannerHost;
import app.core.screen.ScreenBrightnessController;
import analytics.service.TrackerRegistry;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.pipeline.control.PipelineController;
import app.layer.api.LayerComponent;
import binding.MapHolder;
import cookie.CookieStore;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.debug.DebugLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import entry.AppVariableController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the providers, which are all final and fixed at construction. The only
 * thing it mutates is the instance passed to injectMembers.
 */
public final class SGCommandHandler_18_0_MembersInjector
    implements MembersInjector<SGCommandHandler_18_0> {
  /**
   * Each provider is kept rather than its value, so get runs on every injectMembers call. Whether
   * two injected instances share an object therefore depends on the provider, not on this class.
   */
  public final Provider<ActivityHelper> activityHelperProvider;
  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;
  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;
  public final Provider<AppVariableController> appVariableControllerProvider;
  public final Provider<KeyboardController> keyboardControllerProvider;
  public final Provider<NavigationStackController> navigationStackControllerProvider;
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
  public final Provider<IdentityManager> identityProviderFacebookProvider;
  public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;
  public final Provider<AmazonPayController> amazonPayControllerProvider;
  public final Provider<Activity> activityProvider;
  public final Provider<Context> contextProvider;
  public final Provider<WebViewFactory> webViewFactoryProvider;
  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;
  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * Parameter order must match the order create passes its arguments in. Every Provider type
   * argument here differs, and generics are invariant, so swapping any two parameters fails to
   * compile rather than wiring a value into the wrong field.
   */
  public SGCommandHandler_18_0_MembersInjector(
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
    // Stores each provider without a null check. A null provider is only noticed when
    // injectMembers calls get on it and throws NullPointerException.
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
   * Static factory that only forwards to the constructor. Callers see just the MembersInjector
   * type, not the concrete class.
   */
  public static MembersInjector<SGCommandHandler_18_0> create(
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
    // Arguments are passed by position in the constructor's order. Adding a dependency means
    // touching the fields, both parameter lists, this call and injectMembers together.
    return new SGCommandHandler_18_0_MembersInjector(
        activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
  }

  /**
   * Resolves the providers in the order shown and assigns each value before resolving the next. If
   * a get call throws, the fields set by earlier lines stay set and the remaining ones are left
   * untouched.
   */
  @Override
  public void injectMembers(SGCommandHandler_18_0 instance) {
    // The first nine values go through the SGCommandHandler_1_0 injector's static setters. The
    // later groups use the 2_0, 5_0, 7_0, 8_0, 9_0, 14_0, 15_0 and 17_0 injectors, which accept an
    // SGCommandHandler_18_0 as their instance argument.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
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
    // Activity and Context come from separate providers, so nothing in this method ties them to
    // the same object.
    SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
    // serverLogEventFactoryProvider is asked a second time here, after the 1_0 setter at the top
    // already received a value from it. This time the result goes to this class's own setter. If
    // the provider returns a new object per call, the two writes receive different objects.
    injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
    // plotController is set last and only by this class. A null returned by the provider is stored
    // as is.
    injectPlotController(instance, plotControllerProvider.get());
  }

  /**
   * Being static, it can be called without an injector instance, the same way injectMembers calls
   * the other injectors' setters. A null instance throws NullPointerException at the field write.
   */
  public static void injectPlotController(SGCommandHandler_18_0 instance,
      PlotCallback plotController) {
    // Direct field assignment, so plotController must stay accessible from this package; making it
    // private would stop this line from compiling.
    instance.plotController = plotController;
  }

  /**
   * Same pattern as injectPlotController: it writes serverLogEventFactory on the instance with no
   * check on either argument.
   */
  public static void injectServerLogEventFactory(SGCommandHandler_18_0 instance,
      ServerLogEventFactory serverLogEventFactory) {
    // Field access is resolved at compile time against the static type SGCommandHandler_18_0, so
    // this writes the serverLogEventFactory field that type exposes.
    instance.serverLogEventFactory = serverLogEventFactory;
  }
}
