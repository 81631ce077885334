package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * contains the refresh functionality for swipe to refresh of the main screen
 *
 */
public class SGSwipeToRefreshContainer extends SwipeRefreshLayout {

    /**
     * While canvasTranslated is true, all drawing is shifted down by canvasHeight pixels.
     */
    public boolean canvasTranslated = false;
    public int canvasHeight;

    // handle horizontal dragging
    public float touchDownX;
    public int touchSlop = 20;
    public boolean isDragging;

    /**
     * constructor
     *
     * @param context , context
     */
    public SGSwipeToRefreshContainer(Context context) {
        super(context);
    }

    /**
     * constructor , is invoked by layout xml
     *
     * @param context , context
     */
    public SGSwipeToRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * draw view content
     */
    @Override
    public void draw(Canvas arg0) {

        if (arg0 != null && canvasTranslated) {
            // The translation is applied before super.draw, so both the children and the refresh
            // indicator are offset.
            arg0.translate(0, canvasHeight);
        }
        super.draw(arg0);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int position) {

        // Children are drawn in index order, replacing the parent's ordering, which brings the
        // refresh indicator to the front.
        return position;
    }

    /**
     * set canvasHeight
     *
     * @param height
     */
    public void setCanvasHeight(int height) {
        canvasHeight = height;
        // Once this method has been called the offset stays on, and nothing in this class resets
        // it.
        canvasTranslated = true;
    }


    /******************************************************************************
     * touch handler - disable swipe to refresh when dragging horizontally
     ******************************************************************************/

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // The obtained copy is never recycled, and only its X coordinate is read from it.
                MotionEvent down = MotionEvent.obtain(ev);
                touchDownX = down.getX();

                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                float delta = Math.abs(ev.getX() - touchDownX);

                // A horizontal move beyond 20 px stops interception for the rest of the gesture,
                // until the next ACTION_DOWN resets the flag.
                if (isDragging || delta > touchSlop) {
                    // disable swipe to refresh
                    isDragging = true;

                    // Returning false lets the child keep horizontal gestures, so a sideways swipe
                    // does not start a refresh.
                    return false;
                }

                break;
            }
        }

        // pass through
        return super.onInterceptTouchEvent(ev);
    }
}
