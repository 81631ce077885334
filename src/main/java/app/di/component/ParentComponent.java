package app.di.component;

import app.boot.AppBootTaskFactory;
import app.bridge.AppLinkBridge;
import app.di.providers.ApiModule;
import app.di.providers.CachePersistenceProvider;
import app.di.providers.CommandBusFactory;
import app.di.providers.ControllerProvider;
import app.di.providers.LocationModule;
import app.di.providers.NavigatorModule;
import app.di.providers.RequestModule;
import app.navigation.NavigationStackControllerImpl;
import app.network.client.MeasurementClient;
import app.network.error.ErrorViewController;
import app.network.startup.AppStartSender;
import app.network.volley.VolleyRequestQueueManager;
import app.page.loader.PageLoader;
import app.webview.Dispatcher;
import app.webview.WebViewLookup;
import app.webview.pool.PreviewViewProvider;
import app.webview.failover.BootAppController;
import app.webview.registry.ViewRegistry;
import app.webview.registry.ViewRegistryImpl;

import android.content.Context;
import android.view.View;

import com.client.core.activity.ActivityHolder;
import com.client.core.base.DaggerAppComponent;
import com.google.android.gms.tagmanager.zzgn;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiClient;
import com.mobile.android.lib.data.remote.api.client.coordinator.ApiCoordinator;
import com.mobile.android.lib.data.remote.api.client.measurement.MeasurementHelper;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerHelper;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler_17_0_MembersInjector;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler_24_0;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import core.mobile.sdk.lib.view.web.WebViewFactory;
import core.mobile.sdk.lib.view.web.script.WebViewHost;
import core.mobile.sdk.lib.view.web.source.PageSourceLoaderImpl;

import dagger.MembersInjector;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import lifecycle.LifecycleComponent;

/**
 * The activity graph: the services of one SGActivityAbstract, built by its setupHost. The
 * activity's getters (getSettings, getWebViewManager, getWebViewHelpers, getComponent,
 * getControllers) all hand out this one object.
 */
public class ParentComponent {
    public final SGActivityAbstract activity;
    public final LifecycleComponent lifecycle;
    public final AppComponent2 appGraph;
    public final SGCommandHandlerHelper commandHandlerHelper;
    public final VolleyRequestQueueManager requestQueue;
    public final MeasurementClient network;
    public final WebViewLookup registry;
    public final ViewRegistryImpl viewRegistry;
    public final PageLoader pageLoader;
    public final PageSourceLoaderImpl pageSourceLoader;
    public final WebViewFactory webViewFactory;
    public final PreviewViewProvider viewProvider;
    public final NavigationStackControllerImpl navigationStackController;
    public final AppBootTaskFactory bootTaskFactory;

    public ParentComponent(SGActivityAbstract activity, AppComponent2 appGraph) {
        this.activity = activity;
        this.appGraph = appGraph;
        // lifecycle is set before the navigator, the injector and the location reporter, which all
        // read it.
        this.lifecycle = appGraph.appComponent.getDeviceInfo();
        ActivityHolder holder = ActivityHolder.instance;
        // the command handler gets the graph's web view factory (its page loader) when it is built
        this.commandHandlerHelper = new SGCommandHandlerHelper(new MembersInjector<SGCommandHandler_24_0>() {
            @Override
            public void injectMembers(SGCommandHandler_24_0 instance) {
                SGCommandHandler_17_0_MembersInjector.injectWebViewFactory(instance, webViewFactory);
                // the activity's layers, scanner, permissions and intro slider (built by setupHost)
                instance.backgroundMenuController = activity.backgroundMenu;
                instance.scannerController = activity.scannerPresenter;
                instance.appPermissionController = activity.permissionController;
                instance.introSliderController = activity.introSliderPresenter;
                instance.crashLogEventFactory = appGraph.appComponent.getSessionStore();
                // sign-in, Amazon Pay, the location SDK and the trackers (built by setupHost and the app graph)
                instance.identityProviderFacebook = activity.identityManager;
                instance.identityProviderAmazon = activity.amazonAuthHandler;
                instance.amazonPayController = activity.amazonPayController;
                instance.context = activity;
                instance.plotController = activity.plotManager;
                instance.trackingServiceManager = appGraph.trackingServiceProvider.get();
                instance.trackingServiceFactory = appGraph.trackerRegistryProvider.get();
                // the location reporter of the location command: Play services' location client, the server, permissions
                ApiModule api = new ApiModule();
                // Each injected handler gets its own location client and reporter. network is read
                // at that point.
                instance.locationReporter = new LocationModule().createLocationReporter(api.createLocationProvider(
                        api.createGoogleClient(activity), lifecycle), network, activity.permissionController);
            }
        });
        // registry must exist before viewRegistry wraps it and before the coordinator and web view
        // factory take it.
        this.registry = (WebViewLookup) new NavigatorModule().createNavigator(activity, lifecycle);
        this.viewRegistry = new ViewRegistryImpl(registry);
        // the app server is reached at the apiUrl setting (zzgn.apiUrl)
        Provider<String> serverUrl = new Provider<String>() {
            @Override
            public String get() {
                // The value is read at each get, so a changed apiUrl reaches later requests.
                return zzgn.apiUrl;
            }
        };
        // get() builds the queue once, here.
        this.requestQueue = new CachePersistenceProvider(serverUrl, InstanceFactory.<Context>create(activity),
                InstanceFactory.create(appGraph.appComponent.getHttpClient())).get();
        // the coordinator from the graph: request times go out as time-log events to the performance log;
        // the pipeline's server link is the client built below, and no page web view (host) exists yet
        DaggerAppComponent graph = (DaggerAppComponent) appGraph.appComponent;
        // The server link is read only when the provider is asked. This lets the coordinator be
        // built before network is assigned below; asking earlier yields null.
        ApiCoordinator coordinator = new ControllerProvider(new CommandBusFactory(new Provider<AppLinkBridge>() {
            @Override
            public AppLinkBridge get() {
                return network;
            }
        }, InstanceFactory.<Dispatcher>create(registry)), InstanceFactory.<ViewRegistry>create(viewRegistry),
                graph.timeLogEventFactoryProvider, graph.serverLogEventFactoryProvider,
                InstanceFactory.<WebViewHost>createNullable(null)).get();
        // a failed appStart or getPage shows the error on the interjection overlay; its button sends them again
        ErrorViewController.ViewFactory errorView = controller -> () -> {
            SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
            overlay.show();
            overlay.showError(v -> {
                overlay.hide();
                // back to the loading panel, which a push or deep link shows next
                overlay.errorOverlay.setVisibility(View.GONE);
                overlay.loadingOverlay.setVisibility(View.VISIBLE);
                ((ApiClient) controller.listener).retryFailedRequests();
            });
        };
        // The coordinator and the error view factory must exist before the client that uses them.
        ApiClient apiClient = new ApiClient(requestQueue, holder.appVariables, coordinator, errorView,
                holder.serverLogEventFactory, commandHandlerHelper);
        this.network = new MeasurementClient(activity, apiClient, holder.cacheStore, holder.appVariables,
                new AppStartSender(), new MeasurementHelper(), new BootAppController());
        // a replayed cached boot app holds appStart until the replay has run
        this.bootTaskFactory = new AppBootTaskFactory(new Runnable() {
            @Override
            public void run() {
                network.sendAppStart();
            }
        });
        // network must already be set, because the loader takes it here.
        this.pageLoader = new PageLoader(network, holder.cacheStore);
        RequestModule requestModule = new RequestModule();
        this.pageSourceLoader = (PageSourceLoaderImpl) requestModule.createTracker(pageLoader, viewRegistry,
                requestModule.createTrackerState());
        // The web view factory comes last of the fields the injector reads; a handler built once
        // this constructor ends gets it.
        this.webViewFactory = new WebViewFactory(activity, pageSourceLoader, registry, commandHandlerHelper);
        this.viewProvider = new PreviewViewProvider();
        this.navigationStackController = new NavigationStackControllerImpl();
    }

    /** The Intercom manager of the app, set by whoever builds it; the intercom commands read it. */
    public app.intercom.IntercomManager intercomManager;

    public app.intercom.IntercomManager getIntercomManager() {
        return intercomManager;
    }

    /** The sub-graphs that ProviderOne/Two/Three hand out, each bound to this graph. */
    public class ProviderOneImpl {
    }

    public class ProviderTwoImpl {
    }

    public class ProviderThreeImpl {
    }
}
