/*
 * Builds fully injected SGCommandHandler_11_0 instances on demand from the same sixteen Provider
 * types that the SGCommandHandler_10_0 injector uses. SGCommandHandler_11_0 declares only its TAG
 * field, so it needs no further providers. The constructor or create only stores the providers,
 * and get is where they are read. Each get call goes to provideInstance, which builds a new
 * handler with the no-argument constructor. It then calls the static setters of each level's
 * injector, in order from SGCommandHandler_1_0 to SGCommandHandler_9_0. newSGCommandHandler_11_0
 * is the other way in and gives a bare instance with none of those fields set.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;
import com.mobile.android.lib.feature.activity.ActivityHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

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

/**
 * All sixteen fields are final and public, and the factory keeps no other state. One factory can
 * therefore serve any number of get calls.
 */
public final class SGCommandHandler_11_0_Factory implements Factory<SGCommandHandler_11_0> {
    public final Provider<ActivityHelper> activityHelperProvider;
    public final Provider<AppPermissionController> appPermissionControllerProvider;
    public final Provider<AppVariableController> appVariableControllerProvider;
    /**
     * This provider supplies a LayerComponent, which provideInstance passes to
     * injectBackgroundMenuController.
     */
    public final Provider<LayerComponent> backgroundMenuControllerProvider;
    /**
     * This provider supplies a MapHolder, which provideInstance passes to injectCommandRegistry.
     */
    public final Provider<MapHolder> commandRegistryProvider;
    public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;
    public final Provider<DebugLogEventFactory> debugLogEventFactoryProvider;
    public final Provider<KeyboardController> keyboardControllerProvider;
    public final Provider<NavigationStackController> navigationStackControllerProvider;
    public final Provider<PipelineController> pipelineControllerProvider;
    /**
     * This provider supplies a ScannerHost, which provideInstance passes to
     * injectScannerController.
     */
    public final Provider<ScannerHost> scannerControllerProvider;
    public final Provider<SGServerCommandFactory> serverCommandFactoryProvider;
    public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;
    public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
    /**
     * This provider supplies a TrackerRegistry, which provideInstance passes to
     * injectTrackingServiceFactory.
     */
    public final Provider<TrackerRegistry> trackingServiceFactoryProvider;
    public final Provider<TrackingServiceManager> trackingServiceManagerProvider;

    /**
     * The parameter order matches SGCommandHandler_10_0_MembersInjector and follows the injection
     * sequence, not the field order. Because every Provider type is distinct, arguments passed in
     * the wrong order are rejected at compile time.
     */
    public SGCommandHandler_11_0_Factory(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider) {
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
    }

    /**
     * Each call yields a distinct handler and reads every provider again. For example, two get
     * calls produce two objects and thirty-two provider reads.
     */
    @Override
    public SGCommandHandler_11_0 get() {
        return provideInstance(this.activityHelperProvider, this.crashLogEventFactoryProvider, this.timeLogEventFactoryProvider, this.serverLogEventFactoryProvider, this.appVariableControllerProvider, this.keyboardControllerProvider, this.navigationStackControllerProvider, this.backgroundMenuControllerProvider, this.scannerControllerProvider, this.commandRegistryProvider, this.trackingServiceManagerProvider, this.trackingServiceFactoryProvider, this.serverCommandFactoryProvider, this.appPermissionControllerProvider, this.debugLogEventFactoryProvider, this.pipelineControllerProvider);
    }

    /**
     * Static counterpart of the constructor that takes the providers in the same order.
     */
    public static SGCommandHandler_11_0_Factory create(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider) {
        return new SGCommandHandler_11_0_Factory(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider);
    }

    /**
     * Returns a handler with none of the sixteen dependencies set. Until they are injected, the
     * fields set through the level injectors stay unset.
     */
    public static SGCommandHandler_11_0 newSGCommandHandler_11_0() {
        return new SGCommandHandler_11_0();
    }

    /**
     * This method is static, so it can be called without a factory instance. It reads each
     * provider exactly once per handler it builds.
     */
    public static SGCommandHandler_11_0 provideInstance(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider) {
        // Construction comes first because every setter below needs the target object.
        SGCommandHandler_11_0 handler = new SGCommandHandler_11_0();
        // The nine SGCommandHandler_1_0 setters start the sequence, in the same order that
        // SGCommandHandler_10_0_MembersInjector.injectMembers uses.
        SGCommandHandler_1_0_MembersInjector.injectActivityHelper(handler, activityHelperProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(handler, crashLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(handler, timeLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(handler, serverLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectAppVariableController(handler, appVariableControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectKeyboardController(handler, keyboardControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(handler, navigationStackControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(handler, backgroundMenuControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectScannerController(handler, scannerControllerProvider.get());
        // Only one dependency is set at the SGCommandHandler_2_0 level. Levels 3, 4 and 6
        // contribute no setters.
        SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(handler, commandRegistryProvider.get());
        // Two dependencies are set at the SGCommandHandler_5_0 level.
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(handler, trackingServiceManagerProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(handler, trackingServiceFactoryProvider.get());
        // Two dependencies are set at the SGCommandHandler_7_0 level.
        SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(handler, serverCommandFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(handler, appPermissionControllerProvider.get());
        // The last two setters cover levels 8_0 and 9_0, one dependency each.
        SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(handler, debugLogEventFactoryProvider.get());
        SGCommandHandler_9_0_MembersInjector.injectPipelineController(handler, pipelineControllerProvider.get());
        // The handler is returned only after all sixteen setters have run. If any provider throws,
        // the exception propagates and the partly filled object is never returned.
        return handler;
    }
}
