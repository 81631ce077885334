/*
 * A RelativeLayout overlay with a loading section and an error section, shown over other content
 * while work is pending. Each constructor calls init, which inflates the layout into this view and
 * caches the text and section views that the other methods use. show() only makes the overlay
 * visible. hide() runs a 300 ms fade and leaves the end of the fade to OverlayHideListener.
 * showError() swaps the loading section for the error section and wires its confirm button.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.app.platform.modules.commands.VersionPatterns;
import com.telbero.android.app23538.R;
import app.layer.impl.OverlayHideListener;

import com.google.android.gms.tagmanager.zzgn;

public class SGInterjectionOverlay extends RelativeLayout implements VersionPatterns {

    public String tag = SGInterjectionOverlay.class.getSimpleName();
    public Context context;
    public TextView loadingText;
    public View loadingOverlay;
    public View errorOverlay;

    public SGInterjectionOverlay(Context context) {
        super(context);
        init(context);
    }

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SGInterjectionOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * With a null context nothing is inflated and the three view fields stay null, so
     * setInterjectionText and showError need a non-null context here first.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
            View.inflate(this.context, R.layout.sg_push_notification_overlay, this);
            loadingText = ((TextView) findViewById(R.id.tvPushOverlayLoadingText));
            loadingOverlay = findViewById(R.id.loadingOverlayWrapper);
            errorOverlay = findViewById(R.id.errorOverlayWrapper);
        }
    }

    /**
     * Call to show the overlay.
     */
    public void show() {
        zzgn.logInfo(tag, "Showing interjection overlay.");
        setVisibility(View.VISIBLE);
    }

    /**
     * Call to dismiss the overlay.
     */
    public void hide() {
        zzgn.logInfo(tag, "Hiding interjection overlay.");
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sg_fade_out);

        // fade out duration is set to 300ms
        animation.setDuration(300L);
        // Nothing in this method makes the view invisible: what happens when the fade ends is
        // handed to OverlayHideListener, which is built with this overlay.
        animation.setAnimationListener(new OverlayHideListener(this));
        // Forcing VISIBLE before starting means the fade is drawn even if the overlay was hidden
        // when hide() was called.
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    /**
     * Call to add an optional message to the loading overlay.
     *
     * @param message - loading message
     */
    public void setInterjectionText(String message) {
        // A null message keeps whatever text is already shown instead of clearing it.
        if (message != null) {
            loadingText.setText(message);
        }
    }

    /**
     * Call to set the onClickListener for the error button.
     *
     * @param listener - to be attached to error
     */
    public void showError(OnClickListener listener) {
        ((Button) errorOverlay.findViewById(R.id.button_confirm_error)).setOnClickListener(listener);
        // The listener is attached before the error section appears. The loading section is set to
        // GONE, not INVISIBLE, so it no longer takes space in the layout.
        errorOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.setVisibility(View.GONE);
    }
}
