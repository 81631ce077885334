package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.core.activity.ActivityHolder;
import com.telbero.android.app23538.R;
import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * wrapper for webview templates
 *
 */
public class SGWebViewContainer extends RelativeLayout implements VersionPatterns {

    // loading text
    public ViewGroup loadingWrapper;
    /**
     * Both the loading wrapper and its text view come from the inflated sg_webview_container
     * layout.
     */
    public TextView loadingText;

    /*
     * webview container
     */
    public SGWebView mainWebView;
    /**
     * The three web views are never assigned in this class, so their getters return null until
     * callers set the fields.
     */
    public SGWebView controllerWebView;
    public SGWebView previewWebView;

    /**
     * constructor
     *
     * @param context , context
     */
    public SGWebViewContainer(Context context) {

        super(context);

        initViews();
    }

    /**
     * constructor in case of attrs attribute is present, is invoked by layout xml
     *
     * @param context , context
     */
    public SGWebViewContainer(Context context, AttributeSet attrs) {

        super(context, attrs);

        initViews();
    }

    /**
     * constructor in case of defStyle attribute is present, is invoked by layout xml
     *
     * @param context  , context
     * @param attrs    , attrs
     * @param defStyle , style
     */
    public SGWebViewContainer(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initViews();
    }


    /**
     * init view content
     */
    public void initViews() {

        // Every constructor inflates the same layout, so the view lookups below work whichever
        // constructor creates the view.
        View.inflate(getContext(), R.layout.sg_webview_container, this);

        // get loading views
        loadingWrapper =
                (ViewGroup) findViewById(R.id.rlLoadingWrapper);
        loadingText =
                (TextView) findViewById(R.id.tvLoadingText);

        // ActivityHolder.instance must already exist when this view is constructed, because the
        // loading text is read from it.
        loadingText.setText(ActivityHolder.instance.storageHelper.getString(R.string.dataIsLoading));
    }

    /*
     * get the wrapper view which contains the loading view
     */
    public ViewGroup getLoadingWrapper() {
        return loadingWrapper;
    }

    /*
     * get webview for loading web content
     */
    public SGWebView getMainWebView() {
        return mainWebView;
    }

    /*
     * get webview for loading controller web content
     */
    public SGWebView getControllerWebView() {
        return controllerWebView;
    }

    /*
     * get webview for loading preview pages
     */
    public SGWebView getPreviewWebView() {
        return previewWebView;
    }

}
