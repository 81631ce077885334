/*
 * Hosts a DrawerLayout side menu whose panel is a WebView shown in one of three arrangements
 * (background, foreground, pushing), and carries out the open, close, width, side and gesture-lock
 * requests of a LayerPresenter. attachViews must run first, because every other method uses the
 * four containers it stores. Each set*PresentationType call empties both the drawer and background
 * containers, adds the given WebView to one of them and replaces the drawer listener, so the last
 * call decides the behaviour. The listeners report opening and closing back to the presenter,
 * which must be a DrawerLayoutPresenterImpl because of the casts.
 */
package com.telbero.android.lib.view.custom.backgroundmenu.drawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telbero.android.app23538.R;
import analytics.util.MetricsUtils;
import app.layer.api.LayerPresenter;
import app.layer.api.LayerView;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;

public class SGDrawerView extends FrameLayout implements LayerView {

    public SGDrawerLayout      drawerLayout;
    public ViewGroup           contentContainer;
    public ViewGroup           drawerContainer;
    public ViewGroup           backgroundContainer;
    public LayerPresenter      presenter;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the view; open() uses it to defer its work.
     */
    public Handler             handler = new Handler();

    public SGDrawerView(Context context) {
        super(context);
    }

    public SGDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before any other method. Starting locked closed means a swipe cannot open the
     * drawer until setGestureLocked(false), while open() can still open it from code.
     */
    public void attachViews(SGDrawerLayout drawerLayout, ViewGroup contentContainer,
                            ViewGroup drawerContainer, ViewGroup backgroundContainer) {
        this.drawerLayout = drawerLayout;
        this.contentContainer = contentContainer;
        this.drawerContainer = drawerContainer;
        this.backgroundContainer = backgroundContainer;

        //init drawer layout settings
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void open() {
        // Opening is posted and runs in a later message on the handler's looper, whereas close()
        // acts at once within the calling call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The side is read from drawerContainer's gravity, the value set by
                // setLeftPosition or setRightPosition. Only an exact Gravity.RIGHT picks the right
                // edge; any other value, including START or a combined gravity such as RIGHT|TOP,
                // falls back to the left edge.
                if (((DrawerLayout.LayoutParams)drawerContainer.getLayoutParams()).gravity == Gravity.RIGHT) {
                    // The isDrawerOpen check turns a repeated open() into a no-op instead of
                    // restarting the open animation.
                    if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                } else {
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            }
        });
    }

    @Override
    public void close() {
        if (((DrawerLayout.LayoutParams)drawerContainer.getLayoutParams()).gravity == Gravity.RIGHT) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * The WebView sits in the background container behind the content, and the drawer panel is
     * left empty. A transparent scrim lets the content slide aside to reveal it without a dimming
     * overlay.
     */
    @Override
    public void setBackgroundPresentationType(final WebView backgroundWebView) {
        //set background to transparent
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        //apply the webview to the background
        drawerContainer.removeAllViews();
        backgroundContainer.removeAllViews();
        backgroundContainer.addView(backgroundWebView);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //bring the drawer layout to front during the slide
                drawerLayout.bringToFront();

                //configure slide translation
                float translationX;
                if (((DrawerLayout.LayoutParams) drawerContainer.getLayoutParams()).gravity == Gravity.RIGHT) {
                    // The content follows the panel by offset × panel width. For a 300 px panel at
                    // offset 0.5, a right drawer moves the content to -150 px and a left drawer
                    // moves it to +150 px; at offset 0 it returns to 0.
                    translationX = - slideOffset * drawerView.getWidth();
                } else {
                    translationX = slideOffset * drawerView.getWidth();
                }

                //slide the content
                contentContainer.setTranslationX(translationX);
            }

            // Once fully open, the background container is raised above drawerLayout so the
            // revealed WebView is drawn on top. The presenter's opened flag is set directly, and
            // no presenter method is called.
            @Override
            public void onDrawerOpened(View drawerView) {
                //bring the background webview to front
                backgroundContainer.bringToFront();

                //inform the presenter about the completion
                ((DrawerLayoutPresenterImpl) presenter).opened = true;
            }

            // The presenter is told first, then the drawer container is raised again so the
            // layering matches the foreground and pushing types.
            @Override
            public void onDrawerClosed(View drawerView) {
                //inform the presenter about the completion
                ((DrawerLayoutPresenterImpl) presenter).drawerClosed();

                //bring the drawer container back to front
                drawerContainer.bringToFront();
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
    }

    /**
     * The WebView becomes the drawer panel itself, sliding over the content. The shadow drawable
     * is set for the START edge only.
     */
    @Override
    public void setForegroundPresentationType(WebView foregroundWebView) {
        //set the drawer shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        //apply the webview to the default view of the drawer
        backgroundContainer.removeAllViews();
        drawerContainer.removeAllViews();
        drawerContainer.addView(foregroundWebView);
        drawerContainer.bringToFront();

        //add listener
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                ((DrawerLayoutPresenterImpl) presenter).opened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((DrawerLayoutPresenterImpl) presenter).drawerClosed();
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}
        });
    }

    /**
     * Like foreground, the WebView is the drawer panel. A transparent scrim and the slide listener
     * move the content by the same distance, so the panel appears to push it aside.
     */
    @Override
    public void setPushingPresentationType(WebView backgroundWebView) {
        //set background to transparent
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        //clear the background container
        backgroundContainer.removeAllViews();

        //apply the webview to the default view of the drawer
        drawerContainer.removeAllViews();
        drawerContainer.addView(backgroundWebView);
        drawerContainer.bringToFront();

        //add the listener
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //configure slide translation
                float translationX;
                if (((DrawerLayout.LayoutParams) drawerContainer.getLayoutParams()).gravity == Gravity.RIGHT) {
                    translationX = - slideOffset * drawerView.getWidth();
                } else {
                    translationX = slideOffset * drawerView.getWidth();
                }

                //slide the content
                contentContainer.setTranslationX(translationX);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                ((DrawerLayoutPresenterImpl) presenter).opened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((DrawerLayoutPresenterImpl) presenter).drawerClosed();
            }

            @Override
            public void onDrawerStateChanged (int newState){}
        });
    }

    /**
     * Removes this view only when its parent is a ViewGroup. Without a parent it does nothing.
     */
    @Override
    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void setPresenter(LayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setWidth(int width) {
        //configure the drawer
        DrawerLayout.LayoutParams drawerViewParams  = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
        // The width arrives in dp and is converted to pixels with MetricsUtils.dpToPx against this
        // view's context.
        drawerViewParams.width = MetricsUtils.dpToPx(width, getContext());
        drawerContainer.setLayoutParams(drawerViewParams);

        //configure the pusher
        FrameLayout.LayoutParams pusherViewParams  = (FrameLayout.LayoutParams)backgroundContainer.getLayoutParams();
        // The background container receives the same pixel width, so the background WebView
        // matches the panel whatever the presentation type. This cast requires the background
        // container to sit inside a FrameLayout.
        pusherViewParams.width = drawerViewParams.width;
        backgroundContainer.setLayoutParams(pusherViewParams);
    }

    @Override
    public void setContainerBackgroundColor(int color) {
        drawerContainer.setBackgroundColor(color);
    }

    @Override
    public void setLeftPosition() {
        //configure drawer view
        DrawerLayout.LayoutParams drawerViewParams  = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
        // Both containers get the same gravity. The drawer container's gravity is the one open(),
        // close() and the slide listeners read to pick the edge and direction.
        drawerViewParams.gravity = Gravity.LEFT;
        drawerContainer.setLayoutParams(drawerViewParams);

        //configure the pusher
        FrameLayout.LayoutParams pusherViewParams  = (FrameLayout.LayoutParams)backgroundContainer.getLayoutParams();
        pusherViewParams.gravity = Gravity.LEFT;
        backgroundContainer.setLayoutParams(pusherViewParams);
    }

    @Override
    public void setRightPosition() {
        //config the drawer view
        DrawerLayout.LayoutParams drawerViewParams  = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
        // Mirrors setLeftPosition. Afterwards, open() and close() act on the right edge and slide
        // the content by negative offsets.
        drawerViewParams.gravity = Gravity.RIGHT;
        drawerContainer.setLayoutParams(drawerViewParams);

        //configure the pusher
        FrameLayout.LayoutParams pusherViewParams  = (FrameLayout.LayoutParams)backgroundContainer.getLayoutParams();
        pusherViewParams.gravity = Gravity.RIGHT;
        backgroundContainer.setLayoutParams(pusherViewParams);
    }

    @Override
    public void setGestureLocked(boolean locked) {
        // true locks the drawer closed against user swipes. false lets the user open and close it
        // by gesture.
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
