/*
 * Scanner fragment that lays a web page over the camera preview. onCreateView hands the preview to
 * the presenter, as the lite fragment does. It then takes a web view for the "src" argument from
 * the presenter's preview pool, or builds and loads a new one. It attaches that view to this
 * layout and dispatches the optional "eventParams" JSON to it. Lifecycle calls are mirrored onto
 * the presenter and the web view, and the animation listeners also send appear and disappear
 * events to the page.
 */
package app.scanner.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.di.providers.Preconditions2;
import app.manager.LayerManager;
import com.client.core.activity.ActivityHolder;
import com.telbero.android.app23538.R;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;
import app.webview.pool.PreviewViewProvider;
import app.webview.pool.WebViewEntry;

import com.client.core.base.logging.server.ServerLogEventFactory;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scanner fragment that shows a web view on top of the camera preview.
 *
 */
public class WebScannerFragment extends Fragment implements ScannerFragment {

    /**
     * scannerContext supplies the animators and listeners, and controller must be a
     * ScannerPresenter.
     */
    public ScannerAnimations scannerContext;
    public ScannerHost controller;
    public SGWebView webView;
    public Activity hostActivity;

    public String animationType;
    public RelativeLayout rootLayout;

    public ServerLogEventFactory serverLogFactory;

    @Override
    public void setAnimation(String animation) {
        this.animationType = animation;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super in both overloads, so the fields are set before later
        // callbacks read them.
        Preconditions2.inject(this);

        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        Preconditions2.inject(this);

        super.onAttach(activity);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator animator;

        // The current webView and the forward flag (true only when animationType is set) go to the
        // listener, which sends appear or disappear events to that view.
        if (enter) {
            // show animation
            animator = scannerContext.showAnimator(this.animationType);
            Animator.AnimatorListener listener =
                    scannerContext.createShowWebListener(controller, webView, (this.animationType != null));
            animator.addListener(listener);

        } else {
            // hide animation
            animator = scannerContext.hideAnimator(this.animationType);
            Animator.AnimatorListener listener =
                    scannerContext.createHideWebListener(controller, webView, (this.animationType != null));
            animator.addListener(listener);
        }

        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.sg_scanner_fragment_layout, container, false);
        SGCameraPreview scannerView = (SGCameraPreview) rootLayout.findViewById(R.id.camera_preview);
        scannerView.setServerLogEventFactory(this.serverLogFactory);

        ((ScannerPresenter) controller).attachPreview(scannerView);

        String url = null;
        String eventParams = null;
        Bundle extras = getArguments();
        if (extras != null) {
            url = extras.getString("src");
            eventParams = extras.getString("eventParams");
            // The "animation" argument replaces any value set earlier through setAnimation.
            animationType = extras.getString("animation");
        }

        if (url != null) {
            // A pooled view is marked cached. If the pool has no view for the url, a new one comes
            // from LayerManager, has the source loaded into it and is marked not cached.
            webView = ((PreviewViewProvider) ((ScannerPresenter) controller).webViewPool).getPreviewWebView(url);
            // Without a preview web view for the source a new one is made and loads it.
            if (webView == null) {
                webView = LayerManager.getInstance().getWebView(url);
                ActivityHolder.getActivity().getComponent().pageSourceLoader.loadSource(webView, url, false);
                webView.setCached(false);
            } else {
                webView.setCached(true);
            }
            // In both branches, the url's entry is then removed from the pool's cache by its key.
            PreviewViewProvider webViewPool = (PreviewViewProvider) ((ScannerPresenter) controller).webViewPool;
            WebViewEntry entry = webViewPool.getEntry(url);
            webViewPool.webViewCache.remove(entry.getKey());
        }

        // A view can have only one parent, and addView throws IllegalStateException if the view is
        // still attached elsewhere, so it is detached first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        // Added after the inflated preview, so it draws on top of it. onResume makes its
        // background transparent.
        rootLayout.addView(webView);

        if (eventParams != null) {
            try {
                // Invalid JSON only prints a stack trace; the event is skipped and the layout is
                // still returned.
                JSONObject eventJson = new JSONObject(eventParams);
                ((EventCallDispatcher) webView.getEventCallHelper()).dispatchEvent(eventJson);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Here the web view is released, whereas the lite fragment only restores its background.
        // The presenter release follows.
        webView.release();
        webView = null;

        ((ScannerPresenter) controller).release();
    }

    @Override
    public void onPause() {
        // Only the camera preview stops. onResume restarts the scanner with a new camera source.
        super.onPause();
        ((ScannerPresenter) controller).cameraPreview.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The web view's timers and state are resumed and its background made transparent before
        // the scanner restarts.
        webView.resumeTimers();
        webView.onResume();
        webView.setBackgroundColor(Color.TRANSPARENT);

        ((ScannerPresenter) controller).startScanner();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Receives scan results from the barcode processor factory and passes them to the page's event
     * helper.
     */
    @Override
    public void logEvent(String code, String codeType) {
        ((EventCallDispatcher) webView.getEventCallHelper()).logEvent(code, codeType);
    }

    @Override
    public void logEventWithValue(String key, String value, String type) {
        ((EventCallDispatcher) webView.getEventCallHelper()).logEventWithValue(key, value, type);
    }
}
