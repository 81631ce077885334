package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.client.core.activity.ActivityHolder;
import com.client.core.base.logging.server.ServerLogEventFactory;
import app.core.lib.view.scanner.camera.CameraSource;
import app.core.lib.view.scanner.camera.CameraSurfaceCallback;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.tagmanager.zzgn;

import java.io.IOException;

public class SGCameraPreview extends ViewGroup {

    /**
     * The custom ServerLogEventFactory.
     */
    public ServerLogEventFactory serverLogEventFactory;

    /**
     * Logging tag.
     */
    public String tag = SGCameraPreview.class.getSimpleName();

    /**
     * The Preview.
     */
    public SurfaceView surfaceView;

    /**
     * Whether this view is a BarcodeView.
     */
    public boolean isBarcodeView = true;

    /**
     * The CameraSource.
     */
    public CameraSource cameraSource;

    /**
     * The preview rect.
     */
    public Rect previewRect = new Rect();

    // Is the camera source waiting to be started?
    public boolean sourceReady = false;

    // Is the visual surface available?
    public boolean surfaceAvailable = false;

    /**
     * Constructor.
     *
     * @param context
     *         The Context.
     * @param attrs
     *         The associated AttributeSet.
     */
    public SGCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The surface callback receives this view so that surface availability can drive
        // startIfReady().
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));
        super.addView(surfaceView);

    }

    /**
     * Sets and starts the camera source. If the camera source being set is null, then the current
     * source will be stopped.
     *
     * @param cameraSource
     *         The camera source to use.
     *
     * @throws IOException
     * @throws RuntimeException
     */
    public void setCameraSource(CameraSource cameraSource) throws IOException, RuntimeException {
        // Replacing or clearing the source stops the current one before the reference is dropped;
        // after that it can no longer be reached to stop it.
        if (this.cameraSource != cameraSource) {
            this.stop();
        }

        this.cameraSource = cameraSource;

        // Starting is deferred: sourceReady marks a pending start, and the camera only starts once
        // the surface is also available.
        if (this.cameraSource != null) {
            sourceReady = true;
            startIfReady();
        }
    }

    /**
     * Starts the camera source if it is ready and the surface is available. Otherwise this method
     * does nothing.
     */
    public void startIfReady() throws IOException, RuntimeException {
        // Both flags must be set. Clearing sourceReady after the start keeps later layout passes,
        // which call this again, from restarting the camera.
        if (sourceReady && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            sourceReady = false;

            invalidate();
            requestLayout();
        }
    }

    /**
     * Stops the camera.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * @return the surface view.
     */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Falls back to a 320x240 preview when no source or preview size is known yet.
        int previewWidth = 320;
        int previewHeight = 240;
        if (cameraSource != null && cameraSource.previewSize != null) {
            Size size = cameraSource.previewSize;
            previewWidth = size.b(); // width
            previewHeight = size.a();
        }

        // Swap width and height sizes when not in portrait mode
        if (!isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        final int childWidth;
        final int childHeight;

        // Portrait example with a 320x240 preview and a 1080x1920 layout: widthRatio = 1080/240 =
        // 4.5 and heightRatio = 1920/320 = 6.
        final float widthRatio = (float) layoutWidth / (float) previewHeight;
        final float heightRatio = (float) layoutHeight / (float) previewWidth;

        final int offsetX;
        final int offsetY;
        // The larger ratio wins, so the child covers the whole layout and overflows on the other
        // axis. In the example it fills the height: the scaled width is 240*6 = 1440, offsetX is
        // (1440-1080)/2 = 180, and the child spans -180..1260, centred and cropped.
        if (widthRatio > heightRatio) {
            // Fill width
            final int childWidthScaled = (int) ((float) previewWidth * widthRatio);
            offsetX = 0; // no need to reference any offsetX in this case
            offsetY = (childWidthScaled - layoutHeight) / 2;
            childWidth = layoutWidth;
            childHeight = childWidthScaled;
        } else {
            // Fill height
            final int childHeightScaled = (int) ((float) previewHeight * heightRatio);
            offsetX = (childHeightScaled - layoutWidth) / 2;
            offsetY = 0; // no need to reference any offsetY in this case
            childWidth = childHeightScaled;
            childHeight = layoutHeight;
        }

        // If this is the BarcodeView Layout, layout the children
        for (int i = 0; i < getChildCount(); i++) {
            if (isBarcodeView) {
                getChildAt(i).layout(-1 * offsetX, -1 * offsetY, childWidth - offsetX,
                        childHeight - offsetY);
            }
        }

        // Uses the display size rather than this view's bounds, and is only recomputed when the
        // bounds change.
        if (changed && getChildCount() > 0) {
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDisplayMetrics().heightPixels;

            // Center a 320x240 aspect rect on the screen
            final int scaledChildHeight = width * 320;
            final int scaledChildWidth = height * 240;
            if (scaledChildHeight > scaledChildWidth) {
                final int rectWidth = scaledChildWidth / 320;
                previewRect.left = (width - rectWidth) / 2;
                previewRect.top = 0;
                previewRect.right = (rectWidth + width) / 2;
                previewRect.bottom = height;
            } else {
                final int rectHeight = scaledChildHeight / 240;
                previewRect.left = 0;
                previewRect.top = (height - rectHeight) / 2;
                previewRect.right = width;
                previewRect.bottom = (rectHeight + height) / 2;
            }

            // Layout SurfaceView for the normal camera preview only
            if (!isBarcodeView) {
                if (null != surfaceView) {
                    surfaceView.layout(0, 0, width, height);
                }
            }
        }

        // onLayout cannot throw checked exceptions, so start failures are caught here.
        // SecurityException is a RuntimeException and must be caught before the general handler.
        try {
            startIfReady();
        } catch (SecurityException se) {
            zzgn.logError(tag, "Do not have permission to start the camera", se);
        } catch (IOException e) {
            zzgn.logError(tag, "Could not start camera source.", e);
        } catch (RuntimeException rtEx) {
            zzgn.logError(tag, "RuntimeException: " + rtEx.getMessage(), false);
        }
    }

    /**
     * @return true if the device is in portrait mode, false for landscape and undefined orientations.
     */
    private boolean isPortraitMode() {
        // Reads the orientation from the held activity, not from this view's own context.
        int orientation = ActivityHolder.getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        zzgn.logInfo(tag, "isPortraitMode returning false by default");
        return false;
    }

    /**
     * Measures the view with its suggested minimum sizes.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize respects EXACTLY and AT_MOST specs, so a parent-imposed size overrides the
        // minimum.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Sets the FlashLight mode.
     */
    public void setFlashlightMode(String mode) {
        cameraSource.setFlashMode(mode);
    }

    /**
     * Sets or resets the view to a BarcodeView
     *
     * @param isBarcodeView
     *         True if this view is a BarcodeView, false for a normal camera preview.
     */
    public void setIsBarcodeView(boolean isBarcodeView) {
        this.isBarcodeView = isBarcodeView;
        invalidate();
        requestLayout();
    }

    /**
     * Sets the custom ServerLogEventFactory.
     */
    public void setServerLogEventFactory(ServerLogEventFactory serverLogEventFactory) {
        this.serverLogEventFactory = serverLogEventFactory;
    }

    /**
     * Sets the available status of the visual surface.
     *
     * @param available
     *         True if the surface is ready to use.
     */
    public void setSurfaceAvailable(boolean available) {
        this.surfaceAvailable = available;
    }

    /**
     * Releases and destructs the CameraSource.
     * The CameraSource shouldn't be used after this method is called.
     */
    public void release() {
        // Nulling the field afterwards makes a second release() or stop() a no-op.
        if (cameraSource != null) {
            try {
                cameraSource.release();
            } catch (NullPointerException npe) {
                if (serverLogEventFactory != null) {
                    serverLogEventFactory.logEvent("NPE caught when releasing camera source");
                }
            }
            cameraSource = null;
        }
    }

}
