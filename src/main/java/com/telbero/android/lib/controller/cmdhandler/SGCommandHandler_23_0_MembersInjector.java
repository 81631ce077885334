/*
 * Fills the dependencies of an SGCommandHandler_23_0 object using Dagger's MembersInjector
 * contract. The constructor and the static create method store 26 javax.inject Provider references
 * and resolve none of them. Each call to injectMembers then calls get() on those providers and
 * passes each value to a static inject helper on one of ten other
 * SGCommandHandler_*_MembersInjector classes. The helpers run in a fixed order, grouped by the
 * class that declares them. One provider, for ServerLogEventFactory, is read twice on every
 * injection.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import com.mobile.android.lib.feature.activity.ActivityHelper;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import entry.AppVariableController;
import app.keyboard.KeyboardController;
import app.navigation.NavigationStackController;
import app.layer.api.LayerComponent;
import app.scanner.ui.ScannerHost;
import binding.MapHolder;
import app.tracker.TrackingServiceManager;
import analytics.service.TrackerRegistry;
import app.permission.controller.AppPermissionController;
import com.client.core.base.logging.debug.DebugLogEventFactory;
import app.core.pipeline.control.PipelineController;
import app.introslider.IntroSliderPresenter;
import cookie.CookieStore;
import app.identity.IdentityManager;
import app.auth.amazon.AmazonAuthHandler;
import app.payment.amazon.AmazonPayController;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.screen.ScreenBrightnessController;
import app.plot.PlotCallback;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One injector object can serve any number of target objects. It keeps no per-target state, only
 * the providers, so each injectMembers call works on its own and looks the values up again from
 * the providers.
 */
public final class SGCommandHandler_23_0_MembersInjector
    implements MembersInjector<SGCommandHandler_23_0> {
  /**
   * Every provider field is final and is set once in the constructor. Each is read only inside
   * injectMembers, and each get() happens at injection time rather than at construction.
   */
  public final Provider<ActivityHelper> activityHelperProvider;

  public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;

  public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;

  /**
   * injectMembers reads this provider twice, once for the 1_0 helper and once for the 18_0 helper,
   * so get() is called twice per injected object.
   */
  public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;

  public final Provider<AppVariableController> appVariableControllerProvider;

  public final Provider<KeyboardController> keyboardControllerProvider;

  public final Provider<NavigationStackController> navigationStackControllerProvider;

  /**
   * Although its type is Provider<LayerComponent>, this field feeds
   * injectBackgroundMenuController. The field names follow the helper methods, not the provided
   * types.
   */
  public final Provider<LayerComponent> backgroundMenuControllerProvider;

  public final Provider<ScannerHost> scannerControllerProvider;

  /**
   * Its MapHolder value is handed to injectCommandRegistry. That is the only member set through
   * the 2_0 helper.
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

  /**
   * This field and the next both supply helpers on the 15_0 injector,
   * injectIdentityProviderFacebook and injectIdentityProviderAmazon, with different types,
   * IdentityManager and AmazonAuthHandler.
   */
  public final Provider<IdentityManager> identityProviderFacebookProvider;

  public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;

  public final Provider<AmazonPayController> amazonPayControllerProvider;

  /**
   * Activity and Context come from two separate providers and go to two separate 15_0 helpers. The
   * target may therefore get an Activity and a Context that are different objects, depending on
   * how the providers are bound.
   */
  public final Provider<Activity> activityProvider;

  public final Provider<Context> contextProvider;

  public final Provider<WebViewFactory> webViewFactoryProvider;

  public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;

  public final Provider<PlotCallback> plotControllerProvider;

  /**
   * References are copied with no null checks. A null provider passed here goes unnoticed until
   * injectMembers calls get() on it, which then throws a NullPointerException.
   */
  public SGCommandHandler_23_0_MembersInjector(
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
    // The assignments do not depend on one another, so their order here has no effect. Only the
    // order of the calls in injectMembers decides the order in which members are written.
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
   * This static factory returns a new injector with exactly the same arguments as the constructor.
   * Its parameter list must stay in step with the constructor's whenever a dependency is added or
   * removed.
   */
  public static MembersInjector<SGCommandHandler_23_0> create(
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
    // The arguments are forwarded in declaration order with nothing added. The return type is
    // widened to the MembersInjector interface, so callers do not depend on this concrete class.
    return new SGCommandHandler_23_0_MembersInjector(
        activityHelperProvider,
        crashLogEventFactoryProvider,
        timeLogEventFactoryProvider,
        serverLogEventFactoryProvider,
        appVariableControllerProvider,
        keyboardControllerProvider,
        navigationStackControllerProvider,
        backgroundMenuControllerProvider,
        scannerControllerProvider,
        commandRegistryProvider,
        trackingServiceManagerProvider,
        trackingServiceFactoryProvider,
        serverCommandFactoryProvider,
        appPermissionControllerProvider,
        debugLogEventFactoryProvider,
        pipelineControllerProvider,
        introSliderControllerProvider,
        cookieControllerProvider,
        identityProviderFacebookProvider,
        identityProviderAmazonProvider,
        amazonPayControllerProvider,
        activityProvider,
        contextProvider,
        webViewFactoryProvider,
        screenBrightnessControllerProvider,
        plotControllerProvider);
  }

  /**
   * Each provider is resolved with get() right before its helper call. If a get() or a helper
   * throws, the exception propagates and injection stops partway. Members set by earlier calls
   * stay set and later ones stay unset. The instance is passed straight to each helper, so it must
   * be non-null for any helper that touches its members.
   */
  @Override
  public void injectMembers(SGCommandHandler_23_0 instance) {
    // The first nine helpers come from the 1_0 injector. For Java to accept the calls,
    // SGCommandHandler_23_0 must be assignable to each helper's parameter type.
    SGCommandHandler_1_0_MembersInjector.injectActivityHelper(
        instance, activityHelperProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(
        instance, crashLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(
        instance, timeLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(
        instance, serverLogEventFactoryProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectAppVariableController(
        instance, appVariableControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectKeyboardController(
        instance, keyboardControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(
        instance, navigationStackControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(
        instance, backgroundMenuControllerProvider.get());
    SGCommandHandler_1_0_MembersInjector.injectScannerController(
        instance, scannerControllerProvider.get());
    // Only the command registry comes from the 2_0 injector. It is the tenth member written.
    SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(
        instance, commandRegistryProvider.get());
    // The 5_0 helpers take a TrackingServiceManager and then a TrackerRegistry, in that order.
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(
        instance, trackingServiceManagerProvider.get());
    SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(
        instance, trackingServiceFactoryProvider.get());
    // The 7_0 helpers supply the server command factory and the permission controller.
    SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(
        instance, serverCommandFactoryProvider.get());
    SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(
        instance, appPermissionControllerProvider.get());
    // Single members follow: the debug log factory from 8_0, then the pipeline controller from
    // 9_0.
    SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(
        instance, debugLogEventFactoryProvider.get());
    SGCommandHandler_9_0_MembersInjector.injectPipelineController(
        instance, pipelineControllerProvider.get());
    // The 14_0 helpers supply the IntroSliderPresenter and the CookieStore, each under its
    // helper's own name.
    SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(
        instance, introSliderControllerProvider.get());
    SGCommandHandler_14_0_MembersInjector.injectCookieController(
        instance, cookieControllerProvider.get());
    // The 15_0 group has five calls: two identity handlers, the AmazonPayController, the Activity
    // and the Context.
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(
        instance, identityProviderFacebookProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(
        instance, identityProviderAmazonProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(
        instance, amazonPayControllerProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectActivity(
        instance, activityProvider.get());
    SGCommandHandler_15_0_MembersInjector.injectContext(
        instance, contextProvider.get());
    // The 17_0 helpers supply the WebViewFactory and the ScreenBrightnessController.
    SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(
        instance, webViewFactoryProvider.get());
    SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(
        instance, screenBrightnessControllerProvider.get());
    SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(
        instance, serverLogEventFactoryProvider.get());
    // The PlotCallback is set last. It is the only provider whose value reaches the target after
    // the second ServerLogEventFactory lookup.
    SGCommandHandler_18_0_MembersInjector.injectPlotController(
        instance, plotControllerProvider.get());
  }
}
