/*
 * Camera-only scanner fragment. It inflates the camera preview layout, hands the preview to the
 * presenter and mirrors its lifecycle onto the presenter: scanning starts on resume, the preview
 * stops on pause and the presenter is released on destroy. Enter and exit animators come from the
 * injected animation helper, with listeners that drive the presenter's show and hide steps. Scan
 * events reach the page through the web view's event helper, and only while a web view is set.
 */
package app.scanner.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.di.providers.Preconditions2;
import com.telbero.android.app23538.R;
import core.mobile.sdk.lib.view.web.event.call.EventCallDispatcher;

import com.client.core.base.logging.server.ServerLogEventFactory;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

/**
 * ScannerFragmentLite
 * <p/>
 * ScannerFragmentLite used for barcode recognition only.
 *
 */
public class ScannerFragmentLite extends Fragment implements ScannerFragment {

    /**
     * Must be a ScannerPresenter, because every lifecycle method casts it.
     */
    public ScannerHost controller;
    public String animationType;
    public RelativeLayout rootLayout;
    public ScannerAnimations animations;
    public Activity hostActivity;
    public SGWebView webView;

    public ServerLogEventFactory serverLogFactory;

    @Override
    public void setAnimation(String animation) {
        this.animationType = animation;
    }

    @Override
    public void onAttach(Activity activity) {
        // Each onAttach overload injects before calling super, so the controller, animations and
        // log factory are set before later callbacks use them.
        Preconditions2.inject(this);

        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        Preconditions2.inject(this);

        super.onAttach(context);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator animator;

        // enter is true for the show transition. The forward flag handed to the listener is true
        // only when an animation type has been set.
        if (enter) {
            // show animation
            animator = animations.showAnimator(this.animationType);
            Animator.AnimatorListener listener = animations.createShowListener(controller, (this.animationType != null));
            animator.addListener(listener);

        } else {
            // hide animation
            animator = animations.hideAnimator(this.animationType);
            Animator.AnimatorListener listener = animations.createHideListener(controller, (this.animationType != null));
            animator.addListener(listener);
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootLayout =
                (RelativeLayout) inflater.inflate(R.layout.sg_scanner_fragment_layout, container, false);
        SGCameraPreview scannerView =
                (SGCameraPreview) rootLayout.findViewById(R.id.camera_preview);
        // The log factory set here comes from injection in onAttach.
        scannerView.setServerLogEventFactory(this.serverLogFactory);

        ((ScannerPresenter) controller).attachPreview(scannerView);

        Bundle extras = getArguments();
        if (extras != null) {
            // This replaces any value given earlier through setAnimation. A missing key yields
            // null, which makes the listener's forward flag false.
            animationType = extras.getString("animation");
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the transparent background set in onResume. Clearing the reference also makes
        // logEvent and logEventWithValue drop later events. The presenter release that follows
        // clears its active container and fragment.
        this.webView.setDefaultBackgroundColor();
        this.webView = null;
        ((ScannerPresenter) controller).release();
    }

    @Override
    public void onPause() {
        // Only the camera preview stops here. onResume calls startScanner, which builds a new
        // detector and camera source.
        super.onPause();
        ((ScannerPresenter) controller).cameraPreview.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is made transparent before the scanner restarts; onDestroy restores the
        // default.
        webView.setTransparentBackgroundColor();
        ((ScannerPresenter) controller).startScanner();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void logEvent(String code, String codeType) {
        // Once onDestroy has cleared the web view, events are dropped without notice.
        if (webView != null) {
            ((EventCallDispatcher) webView.getEventCallHelper()).logEvent(code, codeType);
        }
    }

    @Override
    public void logEventWithValue(String key, String value, String type) {
        if (webView != null) {
            ((EventCallDispatcher) webView.getEventCallHelper()).logEventWithValue(key, value, type);
        }
    }
}
