/*
 * Performs field injection for SGCommandHandler_24_0 as a Dagger MembersInjector. The constructor,
 * reached through create, keeps one Provider per dependency and queries none of them, so values
 * are fetched only when injectMembers runs. injectMembers calls get on each provider and passes
 * the result, together with the instance, to a static inject method on an injector named for an
 * earlier handler version, walking them in ascending order from 1_0 to 18_0. The provider fields
 * are set once and read again on every injectMembers call, so each call fetches fresh values from
 * the same providers.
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
import app.plot.PlotCallback;
import app.navigation.NavigationStackController;
import app.payment.amazon.AmazonPayController;
import app.permission.controller.AppPermissionController;
import app.scanner.ui.ScannerHost;
import analytics.service.TrackerRegistry;
import core.mobile.sdk.lib.view.web.WebViewFactory;
import app.core.pipeline.control.PipelineController;
import app.layer.api.LayerComponent;
import app.tracker.TrackingServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SGCommandHandler_24_0_MembersInjector implements MembersInjector<SGCommandHandler_24_0> {
    /**
     * One provider per injected dependency, named after the setter it feeds rather than its type;
     * for example backgroundMenuControllerProvider yields a LayerComponent and
     * scannerControllerProvider yields a ScannerHost.
     */
    public final Provider<ActivityHelper> activityHelperProvider;
    public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;
    public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
    /**
     * Read twice in injectMembers, once for the 1_0 setter and once for the 18_0 setter, so get is
     * called two times per injection.
     */
    public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;
    public final Provider<AppVariableController> appVariableControllerProvider;
    public final Provider<KeyboardController> keyboardControllerProvider;
    public final Provider<NavigationStackController> navigationStackControllerProvider;
    public final Provider<LayerComponent> backgroundMenuControllerProvider;
    public final Provider<ScannerHost> scannerControllerProvider;
    /**
     * Supplies the MapHolder passed to injectCommandRegistry, the only value handed to the 2_0
     * injector.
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
     * The Activity and the Context come from separate providers and are stored independently;
     * nothing in this class ties them to the same object.
     */
    public final Provider<Activity> activityProvider;
    public final Provider<Context> contextProvider;
    public final Provider<WebViewFactory> webViewFactoryProvider;
    public final Provider<ScreenBrightnessController> screenBrightnessControllerProvider;
    public final Provider<PlotCallback> plotControllerProvider;

    /**
     * Only stores the providers and queries none of them, so a dependency that cannot be built
     * fails only when injectMembers runs. No argument is checked for null, so a null provider
     * surfaces as a NullPointerException at injection time.
     */
    public SGCommandHandler_24_0_MembersInjector(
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
     * Static factory that forwards its 26 providers, in the same positional order, to the
     * constructor. Adding a dependency means extending the fields, the constructor, this parameter
     * list and injectMembers together, keeping the order aligned.
     */
    public static MembersInjector<SGCommandHandler_24_0> create(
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
        return new SGCommandHandler_24_0_MembersInjector(activityHelperProvider,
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
     * Fills the instance by calling get on each provider in turn and passing the value to the
     * matching static setter. Each call fetches afresh, so whether two injected instances share an
     * object is decided by what the provider returns.
     */
    @Override
    public void injectMembers(SGCommandHandler_24_0 instance) {
        // The first nine setters belong to the 1_0 injector. The instance is passed typed as
        // SGCommandHandler_24_0, so these setters accept that type or one of its supertypes.
        SGCommandHandler_1_0_MembersInjector.injectActivityHelper(instance, activityHelperProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(instance, crashLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(instance, timeLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectAppVariableController(instance, appVariableControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectKeyboardController(instance, keyboardControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(instance, navigationStackControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(instance, backgroundMenuControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectScannerController(instance, scannerControllerProvider.get());
        // From here on, calls stay grouped by the injector version that declares each setter, in
        // ascending version order.
        SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(instance, commandRegistryProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(instance, trackingServiceManagerProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(instance, trackingServiceFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(instance, serverCommandFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(instance, appPermissionControllerProvider.get());
        SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(instance, debugLogEventFactoryProvider.get());
        SGCommandHandler_9_0_MembersInjector.injectPipelineController(instance, pipelineControllerProvider.get());
        SGCommandHandler_14_0_MembersInjector.injectIntroSliderController(instance, introSliderControllerProvider.get());
        SGCommandHandler_14_0_MembersInjector.injectCookieController(instance, cookieControllerProvider.get());
        // These five values, including the Activity and the Context, are all set through the 15_0
        // injector.
        SGCommandHandler_15_0_MembersInjector.injectIdentityProviderFacebook(instance, identityProviderFacebookProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectIdentityProviderAmazon(instance, identityProviderAmazonProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectAmazonPayController(instance, amazonPayControllerProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectActivity(instance, activityProvider.get());
        SGCommandHandler_15_0_MembersInjector.injectContext(instance, contextProvider.get());
        SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactoryProvider.get());
        SGCommandHandler_17_0_MembersInjector.injectScreenBrightnessController(instance, screenBrightnessControllerProvider.get());
        // Second injection of the server log factory, this time through the 18_0 setter with a
        // fresh get on the same provider. Removing either call would leave that setter's target
        // unassigned.
        SGCommandHandler_18_0_MembersInjector.injectServerLogEventFactory(instance, serverLogEventFactoryProvider.get());
        // Last step: the PlotCallback from plotControllerProvider goes to the 18_0 setter.
        SGCommandHandler_18_0_MembersInjector.injectPlotController(instance, plotControllerProvider.get());
    }
}
