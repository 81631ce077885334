package app.splash;

import android.widget.ImageView;

import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * An implementation of the Runnable interface that lets the container fit or crop the bitmap of an image view.
 */
public class SplashScaleTask implements Runnable {

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC MEMBERS
    ////////////////////////////////////////////////////////////////////////////////

    public final SGSplashScreenContainer container;
    public final ImageView               imageView;
    public final int                     size;

    ////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Construct the runnable object.
     *
     * @param container The container in which the image will be resized.
     * @param imageView The image view with the image to be resized.
     * @param size      The size passed on to the container.
     */
    public SplashScaleTask(final SGSplashScreenContainer container, final ImageView imageView, final int size) {
        this.container = container;
        this.imageView = imageView;
        this.size = size;
    }

    @Override
    public void run() {
        // The scale type of the image view picks the container call: CENTER_CROP leads to the
        // fitted variant and every other type to the cropped one.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            container.setFittedBitmap(imageView.getWidth(), imageView.getHeight(), size, imageView);
        } else {
            // Width and height are read when the task runs, so posting it after layout gives
            // measured sizes instead of zero.
            container.setCroppedBitmap(imageView.getWidth(), imageView.getHeight(), size, imageView, true);
        }
    }

}
