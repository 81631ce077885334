/*
 * Fills the injectable fields of an SGCommandHandler_20_0 as a Dagger MembersInjector. Twenty-six
 * Provider references are handed in once, through the constructor or the static create factory,
 * and kept in public final fields. Each injectMembers call asks every provider for a value with
 * get. It passes that value and the target instance to static inject methods on the injectors
 * SGCommandHandler_1_0 through SGCommandHandler_18_0, which set the matching fields. Nothing is
 * resolved until injectMembers runs, so the providers only need to be able to supply values at
 * that point, not when the injector is built.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.app.Activity;
import android.content.Context;

import app.scanner.ui.ScannerHost;
import app.introslider.IntroSliderPresenter;
import app.plot.PlotCallback;
import app.keyboard.KeyboardController;
import app.auth.amazon.AmazonAuthHandler;
import app.layer.api.LayerComponent;
import app.tracker.TrackingServiceManager;
import analytics.service.TrackerRegistry;
import entry.AppVariableController;
import binding.MapHolder;
import cookie.CookieStore;
import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.debug.DebugLogEventFactory;
import com.client.core.base.logging.server.ServerLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.mobile.android.lib.feature.activity.ActivityHelper;
import app.core.screen.ScreenBrightnessController;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.pipeline.control.PipelineController;
import app.identity.IdentityManager;
import app.navigation.NavigationStackController;
import app.payment.amazon.AmazonPayController;
import app.permission.controller.AppPermissionController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the provider references, so one injector can serve any number of
 * instances; each injectMembers call resolves its values afresh through the providers.
 */
public final class SGCommandHandler_20_0_MembersInjector implements MembersInjector<SGCommandHandler_20_0> {
    /**
     * Fields are declared in alphabetical order of name, while the constructor and create take
     * them in a different fixed order; assignment is by name, so the two orders need not match,
     * but callers must follow the parameter order.
     */
    public final Provider<ActivityHelper> activityHelperProvider;
    public final Provider<Activity> activityProvider;
    public final Provider<AmazonPayController> amazonPayControllerProvider;
    public final Provider<AppPermissionController> appPermissionControllerProvider;
    public final Provider<AppVariableController> appVariableControllerProvider;
    /**
     * The declared type here is LayerComponent; SGCommandHandler_21_0 casts its
     * backgroundMenuController field to BackgroundMenu, so the value supplied through this path
     * must be a BackgroundMenu there or that cast throws ClassCastException.
     */
    public final Provider<LayerComponent> backgroundMenuControllerProvider;
    public final Provider<MapHolder> commandRegistryProvider;
    public final Provider<Context> contextProvider;
    public final Provider<CookieStore> cookieControllerProvider;
    public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;
    public final Provider<DebugLogEventFactory> debugLogEventFactoryProvider;
    public final Provider<AmazonAuthHandler> identityProviderAmazonProvider;
    public final Provider<IdentityManager> identityProviderFacebookProvider;
    public final Provider<IntroSliderPresenter> introSliderControllerProvider;
    public final Provider<KeyboardController> keyboardControllerProvider;
    public final Provider<NavigationStackController> navigationStackControllerProvider;
    public final Provider<PipelineController> pipelineControllerProvider;
    public final Provider<PlotCallback> plotControllerProvider;
    public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;
    public final Provider<ScannerHost> scannerControllerProvider;
    public final Provider<SGServerCommandFactory> serverCommandFactoryProvider;
    /**
     * This provider is the only one read twice in injectMembers, once for the SGCommandHandler_1_0
     * setter and once for the SGCommandHandler_18_0 setter.
     */
    public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;
    public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
    public final Provider<TrackerRegistry> trackingServiceFactoryProvider;
    public final Provider<TrackingServiceManager> trackingServiceManagerProvider;
    public final Provider<WebViewFactory> webViewFactoryProvider;

    /**
     * Stores each provider without calling it or checking it; a null provider only surfaces later,
     * as a NullPointerException when injectMembers calls get on it.
     */
    public SGCommandHandler_20_0_MembersInjector(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider, Provider<IntroSliderPresenter> introSliderControllerProvider, Provider<CookieStore> cookieControllerProvider, Provider<IdentityManager> identityProviderFacebookProvider, Provider<AmazonAuthHandler> identityProviderAmazonProvider, Provider<AmazonPayController> amazonPayControllerProvider, Provider<Activity> activityProvider, Provider<Context> contextProvider, Provider<WebViewFactory> webViewFactoryProvider, Provider<ScreenBrightnessController> screenBrightnessControllerProvider, Provider<PlotCallback> plotControllerProvider) {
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
     * Forwards its arguments unchanged and in the same order to the constructor and returns the
     * injector typed as MembersInjector. When a provider is added or removed, the field list, both
     * parameter lists and this argument list must change together; since all 26 Provider type
     * arguments are distinct and Provider is invariant, a misplaced argument fails to compile
     * rather than wiring the wrong value.
     */
    public static MembersInjector<SGCommandHandler_20_0> create(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider, Provider<IntroSliderPresenter> introSliderControllerProvider, Provider<CookieStore> cookieControllerProvider, Provider<IdentityManager> identityProviderFacebookProvider, Provider<AmazonAuthHandler> identityProviderAmazonProvider, Provider<AmazonPayController> amazonPayControllerProvider, Provider<Activity> activityProvider, Provider<Context> contextProvider, Provider<WebViewFactory> webViewFactoryProvider, Provider<ScreenBrightnessController> screenBrightnessControllerProvider, Provider<PlotCallback> plotControllerProvider) {
        return new SGCommandHandler_20_0_MembersInjector(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider, introSliderControllerProvider, cookieControllerProvider, identityProviderFacebookProvider, identityProviderAmazonProvider, amazonPayControllerProvider, activityProvider, contextProvider, webViewFactoryProvider, screenBrightnessControllerProvider, plotControllerProvider);
    }

    /**
     * Each get call happens right before its value is passed on. If a provider throws, fields set
     * by earlier lines stay set on the instance and later ones stay untouched. Whether two
     * injected instances, or the two serverLogEventFactory setters, receive the same object
     * depends on how each provider is scoped.
     */
    public void injectMembers(SGCommandHandler_20_0 instance) {
        // Calls are grouped by the injector that owns each setter, in ascending suffix order from
        // 1_0 to 18_0; the first nine values all go through SGCommandHandler_1_0_MembersInjector.
        SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, this.activityHelperProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, this.crashLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, this.timeLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, this.serverLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, this.appVariableControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, this.keyboardControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, this.navigationStackControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, this.backgroundMenuControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, this.scannerControllerProvider.get());
        // A MapHolder value is passed to a setter named injectCommandRegistry; the field and
        // setter names are used as they stand, and the declared type is what the provider must
        // supply.
        SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, this.commandRegistryProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, this.trackingServiceManagerProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, this.trackingServiceFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, this.serverCommandFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, this.appPermissionControllerProvider.get());
        SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, this.debugLogEventFactoryProvider.get());
        SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, this.pipelineControllerProvider.get());
        SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, this.introSliderControllerProvider.get());
        SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, this.cookieControllerProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, this.identityProviderFacebookProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, this.identityProviderAmazonProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, this.amazonPayControllerProvider.get());
        // Activity and Context come from separate providers, so the instance can receive two
        // different objects for these two setters.
        SGCommandHandler_15_0_MembersInjector.injectActivity(instance, this.activityProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectContext(instance, this.contextProvider.get());
        SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, this.webViewFactoryProvider.get());
        SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, this.screenBrightnessControllerProvider.get());
        // Second get on serverLogEventFactoryProvider: the 1_0 field and the 18_0 field are only
        // guaranteed to share a type, and hold the same object only if the provider returns the
        // same instance on repeated calls.
        SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, this.serverLogEventFactoryProvider.get());
        // Final setter; together the calls above make 27 injections drawn from 26 providers.
        SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, this.plotControllerProvider.get());
    }
}
