/*
 * Builds the scanner's fragments and animation pieces for the presenter held in host, and writes
 * captured pictures to the activity's cache folder. Each fragment gets a Bundle of its string
 * arguments and is handed host, this object, the activity and, when an ActivityHolder instance
 * exists, its server log event factory. Animators come from ScannerLayout. The started and
 * finished methods log each phase and keep shown in step with the hide and show transitions.
 */
package app.scanner.ui;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.core.events.EventBridge;

import com.client.core.activity.ActivityHolder;
import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the scanner fragments, their enter and exit animators and listeners, and saves taken
 * pictures for the scanner presenter.
 */
public class ScannerAnimations {

    public String tag = ScannerAnimations.class.getSimpleName();
    public Activity activity;
    public ScannerLayout layout;
    public EventBridge eventBridge;
    /** The presenter the fragments report to; set by the presenter. */
    public ScannerHost host;
    /**
     * True only between a finished show and the next finished hide; during either animation it
     * keeps its previous value.
     */
    public boolean shown;

    public ScannerAnimations(Activity activity, ScannerLayout layout, EventBridge eventBridge) {
        this.activity = activity;
        this.layout = layout;
        this.eventBridge = eventBridge;
    }

    /**
     * A scanner page fragment when a source is given, else the barcode-only fragment.
     */
    public ScannerFragment createScannerFragment(String src, String eventParams, String animation) {
        // All three strings go into the arguments, nulls included.
        Bundle arguments = new Bundle();
        arguments.putString("src", src);
        arguments.putString("eventParams", eventParams);
        arguments.putString("animation", animation);
        // With src null, eventParams is dropped: the fallback builds the barcode-only fragment
        // with a null web view and only the animation argument.
        if (src != null) {
            WebScannerFragment fragment = new WebScannerFragment();
            fragment.setArguments(arguments);
            // host is read at this moment, so it must be set before the call; a later change of
            // host does not reach fragments already made.
            fragment.controller = host;
            fragment.scannerContext = this;
            fragment.hostActivity = activity;
            // When no ActivityHolder instance exists yet, the fragment gets no server log factory.
            fragment.serverLogFactory = ActivityHolder.instance != null ? ActivityHolder.instance.serverLogEventFactory : null;
            return fragment;
        }
        return createScannerFragment(null, animation);
    }

    /**
     * The barcode-only fragment over the given page web view.
     */
    public ScannerFragment createScannerFragment(SGWebView webView, String animation) {
        Bundle arguments = new Bundle();
        arguments.putString("animation", animation);
        ScannerFragmentLite fragment = new ScannerFragmentLite();
        fragment.setArguments(arguments);
        fragment.controller = host;
        fragment.animations = this;
        fragment.hostActivity = activity;
        fragment.webView = webView;
        fragment.serverLogFactory = ActivityHolder.instance != null ? ActivityHolder.instance.serverLogEventFactory : null;
        return fragment;
    }

    /**
     * Writes the picture, scaled to the given size when both are positive, to the cache folder.
     *
     * @return the file path, or null when it could not be written.
     */
    public String saveImage(byte[] data, Bitmap.CompressFormat format, int width, int height) {
        // data must be non-null because its length is read. Bytes that are not an image make
        // decodeByteArray return null, and the method then returns null without writing any file.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        // Both sizes must be positive. For example, 640x0 keeps the decoded size, while 640x480
        // scales to exactly 640x480 with filtering, without keeping the aspect ratio.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // Only JPEG gets .jpg; any other format gets .png, while the bytes are still written in
        // the given format.
        String suffix = format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png";
        // Named by the current time in milliseconds inside the activity's cache folder, which the
        // system may clear when storage runs low.
        File file = new File(activity.getCacheDir(), "scan_" + System.currentTimeMillis() + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top setting for lossy formats and is ignored for PNG.
            // Try-with-resources closes the stream on both the success and failure paths.
            bitmap.compress(format, 100, out);
            return file.getAbsolutePath();
        } catch (IOException ex) {
            zzgn.logError(tag, "Could not save image", ex);
            return null;
        }
    }

    /**
     * ScannerLayout fades alpha from 0 to 1 for show and from 1 to 0 for hide, over its duration
     * when an animation name is given and in 0 ms when it is null.
     */
    public Animator showAnimator(String animation) {
        return layout.createAnimator(animation, true);
    }

    public Animator hideAnimator(String animation) {
        return layout.createAnimator(animation, false);
    }

    /**
     * Each call builds a new listener holding the controller, the forward flag and this object;
     * the web variants also hold the web view.
     */
    public Animator.AnimatorListener createShowListener(ScannerHost controller, boolean forward) {
        return new ShowAnimationListener(controller, forward, this);
    }

    public Animator.AnimatorListener createHideListener(ScannerHost controller, boolean forward) {
        return new HideAnimationListener(controller, forward, this);
    }

    public Animator.AnimatorListener createShowWebListener(ScannerHost controller, SGWebView webView, boolean forward) {
        return new ShowWebAnimationListener(controller, webView, forward, this);
    }

    public Animator.AnimatorListener createHideWebListener(ScannerHost controller, SGWebView webView, boolean forward) {
        return new HideWebAnimationListener(controller, webView, forward, this);
    }

    public void onShowStarted(boolean forward) {
        zzgn.logWarning(tag, "scanner show started, animated: " + forward);
    }

    /**
     * forward is only logged by the started methods; the finished ones just flip shown.
     */
    public void onShowFinished(boolean forward) {
        shown = true;
        zzgn.logWarning(tag, "scanner shown");
    }

    public void onHideStarted(boolean forward) {
        zzgn.logWarning(tag, "scanner hide started, animated: " + forward);
    }

    public void onHideFinished(boolean forward) {
        shown = false;
        zzgn.logWarning(tag, "scanner hidden");
    }
}
