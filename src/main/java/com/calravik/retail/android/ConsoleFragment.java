/*
 * Shows a status console in a WebView inside a swipe-to-refresh container, from either an androidx
 * fragment or a platform fragment that share one static view builder. createView inflates the
 * layout, wires the refresh listener and starts a first load with the refresh indicator shown.
 * Each load, first or pulled, enqueues a NotificationLoadTask on the match runner's
 * geofenceManager, cast to DelayedExecutor. Its callback turns the returned PageRequest into an
 * HTML page, then on the UI thread loads that page and clears the indicator. The page lists check
 * and update times, the last position and accuracy, and one table block per MatchResult.
 */
package com.calravik.retail.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.geo.sdk.core.SdkContainer;
import app.matching.DelayedExecutor;
import app.matching.MatchRunner;
import app.matching.NotificationLoadTask;
import app.beacon.model.MatchResult;
import contextual.page.PageRequest;
import app.util.Result;

import common.BundleUtil;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * This fragment shows the Plot console: the times of the last checks and updates, the last location
 * and the status of the regions. The fragment supports drag down to refresh the screen.
 */

public final class ConsoleFragment extends Fragment {
    /**
     * Public no-argument constructor lets the system re-create the fragment when it restores
     * state.
     */
    public ConsoleFragment(){

    }

    /**
     * Creates a new instance of the Console fragment.
     *
     * @return A new fragment.
     */
    public static ConsoleFragment newInstance() {
        return new ConsoleFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the shared static builder, so this fragment and NativeFragment produce
        // identical views.
        return NativeFragment.createView(inflater, container, getActivity());
    }

    /**
     * Variant built on the platform android.app.Fragment for hosts without androidx fragments; it
     * keeps no state, and its helpers are static so both fragment types can call them.
     */
    public static final class NativeFragment extends android.app.Fragment{
        public NativeFragment(){

        }
        /**
         * Creates a new instance of the Console fragment.
         *
         * @return A new fragment.
         */
        public static NativeFragment newInstance() {
            return new NativeFragment();
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return createView(inflater, container, getActivity());
        }

        /**
         * The layout must contain plot_console_web_view and swipe_refresh. Refreshing is switched
         * on before the first load because only the load callback switches it off again.
         */
        public static View createView(LayoutInflater inflater, ViewGroup container, final Activity activity){
            View rootView = inflater.inflate(R.layout.plot_console_fragment, container, false);
            final WebView webView = (WebView) rootView.findViewById(R.id.plot_console_web_view);
            final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            registerRefreshListener(webView,activity, swipeContainer);
            swipeContainer.setRefreshing(true);
            loadContent(webView,activity,swipeContainer);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());

            return rootView;
        }
        /**
         * A pull gesture lets SwipeRefreshLayout show its own indicator, and the listener just
         * re-runs loadContent with the same views.
         */
        public static void registerRefreshListener(final WebView webView, final Activity activity, final SwipeRefreshLayout swipeContainer){
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadContent(webView,activity,swipeContainer);
                }
            });
        }

        /**
         * Takes the match runner from the SDK container and enqueues a task that later hands a
         * PageRequest to the callback.
         */
        public static void loadContent(final WebView webView, final Activity activity, final SwipeRefreshLayout swipeContainer){
            MatchRunner matchRunner = SdkContainer.getProvider(activity).getTaskRunner();
            MatchRunner.MatchRunCallback callback = new MatchRunner.MatchRunCallback() {
                @Override
                public void handle(final PageRequest request) {
                    final String html = buildHtml(request);
                    // The HTML is built on the thread that calls handle; only the view changes are
                    // posted to the UI thread, where Android requires WebView and other view
                    // updates to happen.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Loads the HTML with no base URL and no history URL; the page carries
                            // its CSS inline, so it needs nothing else.
                            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            swipeContainer.setRefreshing(false);
                        }
                    });
                }
            };
            // When the runner is disabled, nothing is queued, so the callback that clears the
            // refresh indicator does not run.
            if (matchRunner.enabled) {
                ((DelayedExecutor) matchRunner.geofenceManager).enqueue(new NotificationLoadTask(matchRunner, callback));
            }
        }

        /**
         * Builds a full HTML page from the request; when segments is empty, the value held in id
         * is returned as the whole page instead.
         */
        public static String buildHtml(PageRequest pageRequest){
            if (pageRequest.segments.isEmpty()){
                return pageRequest.id.get();
            }
            // Each date slot becomes a formatted time, or an empty string when the request has no
            // date for it.
            String lastGeofenceCheck = formatDate(pageRequest.startDate);
            String lastBeaconCheck = formatDate(pageRequest.endDate);
            String lastExternalBeaconCheck = formatDate(pageRequest.validFrom);
            String lastLocation = formatDate(pageRequest.validUntil);
            String lastLocationAccuracy = formatDate(pageRequest.updatedAt);
            // A present config gives "latitude,longitude" and its accuracy rounded to whole
            // metres, so accuracy 12.6 shows as "13m"; an absent config leaves both strings empty.
            String lastBackgroundUpdate = pageRequest.config.isEmpty() ? "" : pageRequest.config.get().latitude + "," + pageRequest.config.get().longitude;
            String lastLocalUpdate = pageRequest.config.isEmpty() ? "" : Math.round(pageRequest.config.get().accuracy)+"m";
            // The cast is unchecked, so segments must hold MatchResult elements or the loop below
            // throws ClassCastException.
            Collection<MatchResult> locationStatus = (Collection<MatchResult>) pageRequest.segments.get();

            StringBuilder b = new StringBuilder();
            // Each result adds a header row with its HTML-escaped geofence name, then six
            // label/value rows built by consoleRow.
            for(MatchResult loc : locationStatus) {
                // a negative distance means the location is inside the region
                int distanceToEdge = loc.matchRange.isPresent() ? loc.distance.intValue() - loc.matchRange.get().intValue() : -1;
                // The distance to the edge is distance minus matchRange. Distance 80 with range
                // 100 gives -20, shown as "20m (inside)"; distance 150 gives 50, shown as the
                // plain number 50.
                b.append(String.format(Locale.US,
                        "<tr>\n" +
                                "    <th colspan=\"2\">%1$s</th>\n" +
                                "    </tr>\n", TextUtils.htmlEncode(String.valueOf(loc.geofenceName)))).append(zzgn.consoleRow("Distance to edge", distanceToEdge < 0 ? (Object) BundleUtil.appendAll(new StringBuilder(), String.valueOf(-distanceToEdge), "m (inside)").toString() : (Object) Integer.valueOf(distanceToEdge))).append(zzgn.consoleRow("Region type", loc.regionType)).append(zzgn.consoleRow("Trigger type", (Object) loc.triggerType)).append(zzgn.consoleRow("Notification message", (Object) loc.message)).append(zzgn.consoleRow("Last received", (Object) loc.lastReceived)).append(zzgn.consoleRow("Notification status", (Object) loc.reason));
            }

            // Labels follow the positional indices, not the local variable names. %1$s gets the
            // stylesheet, and %2$s to %4$s get startDate, endDate and validFrom. %5$s and %6$s get
            // the position and accuracy strings, %7$s and %8$s get the validUntil and updatedAt
            // times, and %9$s gets the table rows.
            return String.format(Locale.US,
                    "<!doctype html>\n" +
                            "<html>\n" +
                            "<head>\n" +
                            "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                            "  <title>Plot Projects Console</title>\n" +
                            "  <style>%1$s</style>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "<br>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last Geofence check:</div>\n" +
                            "       <div class=\"column\">%2$s</div>\n" +
                            "   </div>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last Beacon check:</div>\n" +
                            "       <div class=\"column\">%3$s</div>\n" +
                            "   </div>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last External region check:</div>\n" +
                            "       <div class=\"column\">%4$s</div>\n" +
                            "   </div>" +
                            "<br>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last location:</div>\n" +
                            "       <div class=\"column\">%5$s</div>\n" +
                            "   </div>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last location accuracy:</div>\n" +
                            "       <div class=\"column\">%6$s</div>\n" +
                            "   </div>" +
                            "<br>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last full update:</div>\n" +
                            "       <div class=\"column\">%7$s</div>\n" +
                            "   </div>" +
                            "   <div class=\"row\">\n" +
                            "       <div class=\"column\">Last quick update:</div>\n" +
                            "       <div class=\"column\">%8$s</div>\n" +
                            "   </div>" +
                            "<br>" +
                            "  <table class=\"location-status\">\n" +
                            "  %9$s\n" +
                            "  </table>\n" +
                            "</body>\n" +
                            "\n" +
                            "</html>",
                    "body {\n" +
                            "    font-family: Roboto, sans-serif;\n" +
                            "    width: 100%; \n" +
                            "    margin: 0px;" +
                            "  }\n" +
                            "  table {\n" +
                            "    border-collapse:separate;\n" +
                            "    border-spacing: 0 1em;\n" +
                            "  }\n" +
                            ".row {\n" +
                            "    display: flex;\n" +
                            " }\n"+
                            ".column {\n" +
                            "    flex: 50%;\n" +
                            "    margin-left: 5px;" +
                            "}" +
                            "  .location-status {\n" +
                            "    width: 100%;\n" +
                            "    overflow-wrap: break-word; \n" +
                            "    background-color: #f8f9fa;\n" +
                            "    border: 1px solid #eaecf0;\n" +
                            "    margin-bottom: 5px;\n" +
                            "    border-collapse: collapse; \n" +
                            "  }\n" +
                            "  .location-status th[colspan=\"2\"] {\n" +
                            "    color: white;\n" +
                            "    text-align: center;\n" +
                            "    background: #FE6B0C;\n" +
                            "  }\n" +
                            "  .location-status td {\n" +
                            "    padding: 7px 10px;\n" +
                            "    overflow-wrap: break-word;\n" +
                            "    border-bottom: 1px solid #eaecf0;\n" +
                            "  }\n" +
                            "  .location-status th {\n" +
                            "    padding: 7px 10px;\n" +
                            "    width: 100px;\n" +
                            "    font-weight: bold;\n" +
                            "    vertical-align: top;\n" +
                            "    text-align: left;\n" +
                            "    border-bottom: 1px solid #eaecf0;\n" +
                            "  }\n" +
                            "  .location-status tr:last-child th {\n" +
                            "    border-bottom: 0px;\n" +
                            "  }\n" +
                            "  .location-status tr:last-child td {\n" +
                            "    border-bottom: 0px;\n" +
                            "  }",lastGeofenceCheck, lastBeaconCheck, lastExternalBeaconCheck,lastBackgroundUpdate, lastLocalUpdate, lastLocation, lastLocationAccuracy, b.toString());
        }
        /**
         * Formats a present date as 24-hour time, then abbreviated month, day and year; an empty
         * Result gives an empty string, so that row shows nothing.
         */
        public static String formatDate(Result<Date> in){
            if(in.isEmpty()) return "";
            return zzgn.dateFormat("HH:mm:ss MMM d yyyy").format(in.get());
        }

    }

}
