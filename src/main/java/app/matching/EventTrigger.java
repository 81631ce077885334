/*
 * Answers in-app contextual page requests that arrive on a single broadcast action. A request
 * carries a requestId, and the reply is a broadcast restricted to this package that carries the
 * page name and the same requestId. route serves a stored page dated within 15 minutes of now.
 * Otherwise it runs a foreground geofence match and, once the match completes, replies with the
 * latest stored page. Each request opens a foreground execution context from triggerProvider,
 * which respondWithPage expires after replying. invalidateCache clears stored pages when the
 * latest page belongs to a given event.
 */
package app.matching;

import android.content.Context;
import android.content.Intent;

import app.awareness.trigger.PerformanceTracer;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.StoredRecord;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.data.store.ContextualPageStore;
import app.logging.LogSink;
import plot.platform.device.Clock;
import app.plot.geofence.CompletionCallback;
import app.plot.geofence.GeofenceMatchService;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Collection;
import java.util.Collections;

/**
 * Broadcast listener that answers contextual page requests.
 */
public final class EventTrigger implements IntentRouter, TriggerRegistry {
  public final Context context;
  public final LogSink store;
  public final Clock clock;
  public final int cacheTimeoutMs;
  /**
   * Must be a CallbackDispatcher, because route and respondWithPage cast it and would throw
   * ClassCastException otherwise.
   */
  public final LifecycleCallbacks triggerProvider;
  /**
   * Stays Absent until assigned from outside, and while it is absent, uncached requests cannot be
   * served.
   */
  public Result<GeofenceMatchService> geofenceService = Absent.instance;

  public EventTrigger(Context context, LogSink store, Clock clock,
      LifecycleCallbacks triggerProvider) {
    this.context = context;
    this.store = store;
    this.clock = clock;
    // 15 minutes
    this.cacheTimeoutMs = 900000;
    this.triggerProvider = triggerProvider;
  }

  @Override
  public Collection<String> getActions() {
    return Collections.singletonList("com.calravik.internal.get_contextual_page");
  }

  @Override
  public void route(Intent intent, Callback callback) {
    // Intents with any other action are ignored without a reply.
    if ("com.calravik.internal.get_contextual_page".equals(intent.getAction())) {
      final Result<ExecutionContext> executionContext = ((CallbackDispatcher) triggerProvider)
          .createContext(TriggerReason.TRIGGER_FOREGROUND, EventTrigger.class);
      zzgn.logSdk(context, executionContext, "BasicContextualPageService", "Requesting contextualPage");
      final String requestId = intent.getStringExtra("requestId");

      ContextualPageStore pageStore = (ContextualPageStore) store;
      Result<StoredRecord> cachedPage = pageStore.getLatestPage();

      if (cachedPage.isPresent()) {
        long cacheTime = clock.now().getTime();
        // The difference is absolute, so a page dated slightly in the future also counts. For
        // example, a page 10 minutes old gives 600000, under 900000, and is served; one 20 minutes
        // old gives 1200000 and is not.
        if (Math.abs(cachedPage.get().date.getTime() - cacheTime) < cacheTimeoutMs) {
          zzgn.logSdk(context, executionContext, "BasicContextualPageService",
              "Using cached Contextual Page");
          respondWithPage(cachedPage, requestId, executionContext);
          return;
        }
      }
      zzgn.logSdk(context, executionContext, "BasicContextualPageService",
          "Contextual page not cached");

      if (geofenceService.isPresent()) {
        GeofenceMatchService service = geofenceService.get();
        // Starts a performance trace for this run, tagged as a foreground trigger, before the
        // match is dispatched.
        service.performanceTracer.startMatchRunTrace();
        service.performanceTracer.setTriggerAttribute(PerformanceTracer.RunTrigger.FOREGROUND);
        service.dispatchMatch(false, false, false, TriggerReason.TRIGGER_FOREGROUND, callback,
            new Present<CompletionCallback>(new CompletionCallback() {
              @Override
              public void complete() {
                // Reads the store again after the match instead of reusing the earlier lookup, and
                // replies with whatever page is latest at that point.
                ContextualPageStore pageStore = (ContextualPageStore) store;
                Result<StoredRecord> page = pageStore.getLatestPage();
                respondWithPage(page, requestId, executionContext);
              }
            }), executionContext);
        return;
      }
      // In this branch no reply broadcast is sent and the execution context is not expired.
      zzgn.logSdk(context, "BasicContextualPageService", "Geofence Service unavailable");
    }
  }

  public void respondWithPage(Result<StoredRecord> page, String requestId,
      Result<ExecutionContext> executionContext) {
    zzgn.logSdk(context, executionContext, "BasicContextualPageService", "Contextual page %s",
        page.isEmpty() ? "Not found" : "found");
    if (page.isPresent()) {
      // An absent page is reported as an empty string, so each call here sends a value for the
      // requestId.
      sendResponse(page.get().name, requestId);
    } else {
      sendResponse("", requestId);
    }

    CallbackDispatcher callbackProvider = (CallbackDispatcher) this.triggerProvider;
    callbackProvider.expireContexts(executionContext);
  }

  public void sendResponse(String value, String requestId) {
    Intent responseIntent = new Intent("com.calravik.internal.get_contextual_page_response");
    // Restricts delivery of the broadcast to this app's own package.
    responseIntent.setPackage(context.getPackageName());

    responseIntent.putExtra("value", value);
    responseIntent.putExtra("requestId", requestId);

    context.sendBroadcast(responseIntent);
  }

  /** Clears the cached page when it belongs to the given event. */
  public void invalidateCache(EventKind event) {
    ContextualPageStore pageStore = (ContextualPageStore) store;
    Result<StoredRecord> cachedPage = pageStore.getLatestPage();

    // Only the latest stored page is inspected; its kind is compared with equals, and only a match
    // leads to the store's clearPages call.
    if (cachedPage.isPresent() && cachedPage.get().kind.equals(event)) {
      pageStore.clearPages();
    }
  }
}
