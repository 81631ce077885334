/*
 * Provides the common plumbing for layers drawn over an activity. The constructor inflates the
 * layer layout, loads the fade-in and fade-out animations and finds the activity's content view.
 * show() hangs layerView on the outermost view group above that content view and registers with
 * LayerManager, and detach() undoes both. Subclasses call these super methods first and then drive
 * the animations and the entering and exiting flags themselves; dismiss() here only logs.
 */
package app.layer.impl;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.layer.SGLayerView;

import app.listeners.LayerHost;
import app.listeners.LayerListener;
import app.manager.LayerManager;
import core.app.platform.modules.commands.VersionPatterns;
import com.telbero.android.app23538.R;

/**
 * Base class for layers shown on top of an activity.
 */
public abstract class BaseLayer implements VersionPatterns, LayerListener {

    public String               logTag;
    public int                  layerResId;
    public boolean              entering;
    public boolean              exiting;
    public Animation            enterAnimation;
    public Animation            exitAnimation;
    public SGLayerView          layerView;
    public ViewGroup            parentView;
    public ViewGroup            rootView;
    public SGActivityAbstract activity;
    public LayerHost listener;

    public BaseLayer(final SGActivityAbstract activity, final int layerId) {
        this.logTag = getClass().getSimpleName();
        this.activity = activity;
        this.listener = LayerManager.getInstance();
        layerResId = layerId;

        // This is set on the whole activity window at construction and is not reset by detach().
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        entering = false;
        exiting = false;

        rootView = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);

        if (R.anim.sg_fade_in != -1) {
            enterAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.sg_fade_in);
        }

        if (R.anim.sg_fade_out != -1) {
            exitAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.sg_fade_out);
        }

        // A layerId of -1 leaves layerView null; show() then adds nothing and detach() removes no
        // view.
        if (layerResId != -1) {
            layerView = (SGLayerView) View.inflate(this.activity, layerResId, null);
        }
    }

    /**
     * Remove the viewgroup from the parentViewGroup
     */
    public void detach() {
        if (parentView != null && layerView != null) {
            // runOnUiThread runs this at once when already on the UI thread and posts it
            // otherwise; the LayerManager removal below runs on the calling thread either way.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layerView.removeListener(BaseLayer.this);
                    parentView.removeView(layerView);
                }
            });
        }

        // This runs even if show() never attached the view and parentView is still null.
        if (listener != null) {
            ((LayerManager) listener).removeLayer(this);
        }
    }

    /**
     * Add this viewgroup as a child viewgroup
     */
    public void show() {
        if (layerView != null) {
            layerView.addListener(this);
            parentView = rootView;
            // The loop climbs from the content view to the highest ancestor that is a ViewGroup.
            // addView appends, so the layer draws above every existing child there, content
            // included.
            while (parentView != null && parentView.getParent() != null && parentView.getParent() instanceof ViewGroup) {
                parentView = (ViewGroup) parentView.getParent();
            }
            parentView.addView(layerView);

            if (listener != null) {
                ((LayerManager) listener).addLayer(this);
            }
        }
    }

    public boolean isCancelable() {
        return false;
    }

    public void dismiss() {
        zzgn.logWarning(logTag, "super.call provokeDismiss: " + this);
    }
}
