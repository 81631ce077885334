/*
 * Fills the injectable fields of an already constructed SGCommandHandler_10_0 from sixteen
 * Provider instances. The constructor or the static create method only stores the providers. None
 * of them is read until injectMembers runs, so each injection pulls its values at that moment.
 * injectMembers hands each value to a static setter on the injector of the class level that
 * declares the field. It goes level by level from SGCommandHandler_1_0 up to SGCommandHandler_9_0.
 * The field declaration order plays no part in that sequence.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.client.core.base.logging.crash.CrashLogEventFactory;
import com.client.core.base.logging.metrics.TimeLogEventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.mobile.android.lib.feature.activity.ActivityHelper;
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
 * Holds one provider per injected dependency, each final and public and set once by the
 * constructor. There is no other state, so one injector can fill any number of handlers.
 */
public final class SGCommandHandler_10_0_MembersInjector implements MembersInjector<SGCommandHandler_10_0> {
    public final Provider<ActivityHelper> activityHelperProvider;
    public final Provider<AppPermissionController> appPermissionControllerProvider;
    public final Provider<AppVariableController> appVariableControllerProvider;
    /**
     * This provider supplies a LayerComponent, and its value goes to
     * injectBackgroundMenuController.
     */
    public final Provider<LayerComponent> backgroundMenuControllerProvider;
    /**
     * This provider supplies a MapHolder, and its value goes to injectCommandRegistry at the
     * SGCommandHandler_2_0 level.
     */
    public final Provider<MapHolder> commandRegistryProvider;
    public final Provider<CrashLogEventFactory> crashLogEventFactoryProvider;
    public final Provider<DebugLogEventFactory> debugLogEventFactoryProvider;
    public final Provider<KeyboardController> keyboardControllerProvider;
    public final Provider<NavigationStackController> navigationStackControllerProvider;
    public final Provider<PipelineController> pipelineControllerProvider;
    /**
     * This provider supplies a ScannerHost, and its value goes to injectScannerController.
     */
    public final Provider<ScannerHost> scannerControllerProvider;
    public final Provider<SGServerCommandFactory> serverCommandFactoryProvider;
    public final Provider<ServerLogEventFactory> serverLogEventFactoryProvider;
    public final Provider<TimeLogEventFactory> timeLogEventFactoryProvider;
    /**
     * This provider supplies a TrackerRegistry, and its value goes to injectTrackingServiceFactory
     * at the SGCommandHandler_5_0 level.
     */
    public final Provider<TrackerRegistry> trackingServiceFactoryProvider;
    public final Provider<TrackingServiceManager> trackingServiceManagerProvider;

    /**
     * The parameters follow the injection order, grouped by declaring level, not the alphabetical
     * order of the fields. All sixteen Provider types differ, so swapping two arguments fails to
     * compile instead of wiring the wrong dependency.
     */
    public SGCommandHandler_10_0_MembersInjector(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider) {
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
     * Static entry point that takes the same arguments in the same order as the constructor. It
     * returns the MembersInjector interface, so callers need not name this class.
     */
    public static MembersInjector<SGCommandHandler_10_0> create(Provider<ActivityHelper> activityHelperProvider, Provider<CrashLogEventFactory> crashLogEventFactoryProvider, Provider<TimeLogEventFactory> timeLogEventFactoryProvider, Provider<ServerLogEventFactory> serverLogEventFactoryProvider, Provider<AppVariableController> appVariableControllerProvider, Provider<KeyboardController> keyboardControllerProvider, Provider<NavigationStackController> navigationStackControllerProvider, Provider<LayerComponent> backgroundMenuControllerProvider, Provider<ScannerHost> scannerControllerProvider, Provider<MapHolder> commandRegistryProvider, Provider<TrackingServiceManager> trackingServiceManagerProvider, Provider<TrackerRegistry> trackingServiceFactoryProvider, Provider<SGServerCommandFactory> serverCommandFactoryProvider, Provider<AppPermissionController> appPermissionControllerProvider, Provider<DebugLogEventFactory> debugLogEventFactoryProvider, Provider<PipelineController> pipelineControllerProvider) {
        return new SGCommandHandler_10_0_MembersInjector(activityHelperProvider, crashLogEventFactoryProvider, timeLogEventFactoryProvider, serverLogEventFactoryProvider, appVariableControllerProvider, keyboardControllerProvider, navigationStackControllerProvider, backgroundMenuControllerProvider, scannerControllerProvider, commandRegistryProvider, trackingServiceManagerProvider, trackingServiceFactoryProvider, serverCommandFactoryProvider, appPermissionControllerProvider, debugLogEventFactoryProvider, pipelineControllerProvider);
    }

    /**
     * Calls get on each provider once per call, in the order written below. If a provider throws,
     * injection stops partway: the setters already called have run and the later ones have not.
     */
    public void injectMembers(SGCommandHandler_10_0 handler) {
        SGCommandHandler_1_0_MembersInjector.injectActivityHelper(handler, this.activityHelperProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectCrashLogEventFactory(handler, this.crashLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectTimeLogEventFactory(handler, this.timeLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectServerLogEventFactory(handler, this.serverLogEventFactoryProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectAppVariableController(handler, this.appVariableControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectKeyboardController(handler, this.keyboardControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectNavigationStackController(handler, this.navigationStackControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectBackgroundMenuController(handler, this.backgroundMenuControllerProvider.get());
        SGCommandHandler_1_0_MembersInjector.injectScannerController(handler, this.scannerControllerProvider.get());
        // The single SGCommandHandler_2_0 setter follows the nine SGCommandHandler_1_0 setters. No
        // setters from levels 3, 4 or 6 are called at all.
        SGCommandHandler_2_0_MembersInjector.injectCommandRegistry(handler, this.commandRegistryProvider.get());
        // Two values are set at the SGCommandHandler_5_0 level, the TrackingServiceManager and
        // then the TrackerRegistry.
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceManager(handler, this.trackingServiceManagerProvider.get());
        SGCommandHandler_5_0_MembersInjector.injectTrackingServiceFactory(handler, this.trackingServiceFactoryProvider.get());
        // The SGCommandHandler_7_0 level receives both the SGServerCommandFactory and the
        // AppPermissionController.
        SGCommandHandler_7_0_MembersInjector.injectServerCommandFactory(handler, this.serverCommandFactoryProvider.get());
        SGCommandHandler_7_0_MembersInjector.injectAppPermissionController(handler, this.appPermissionControllerProvider.get());
        // The last two setters cover levels 8_0 and 9_0, one dependency each.
        SGCommandHandler_8_0_MembersInjector.injectDebugLogEventFactory(handler, this.debugLogEventFactoryProvider.get());
        SGCommandHandler_9_0_MembersInjector.injectPipelineController(handler, this.pipelineControllerProvider.get());
    }
}
