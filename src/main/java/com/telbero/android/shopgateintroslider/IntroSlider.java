/*
 * Builds a swipeable intro slider. It inflates a dark or light layout chosen by an XML theme
 * attribute and keeps only the image resources that actually decode. Those images feed a ViewPager
 * whose TabLayout indicator gets titles from a string array. Selecting a page records currentPage,
 * updates the skip button and recolors the root container. The overridden setVisibility reads
 * validImages, so populatePages must set that list before the view is shown or hidden, and it
 * notifies the status listener only on a hidden-to-visible change.
 */
package com.telbero.android.shopgateintroslider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.core.lib.introslider.DefaultStatusListener;
import app.core.lib.introslider.IntroPagerAdapter;
import app.core.lib.introslider.IntroSliderView;
import app.core.lib.introslider.SlideStyle;
import app.core.lib.introslider.listener.IntroSliderStatusListener;
import app.core.lib.view.widget.attrs.helper.AttributeHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IntroSlider extends FrameLayout implements IntroSliderView {
    public static final IntroSliderStatusListener defaultStatusListener = new DefaultStatusListener();
    public ViewGroup rootContainer;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public List<Integer> imageResources;
    public List<Integer> validImages;
    public List<Integer> backgroundColors;

    //STYLES
    public int pagerItemLayout;
    public String itemStyle;

    public Context context;

    public Button skipButton;
    public boolean skipEnabled;

    public int currentPage;

    /**
     * Starts as the shared DefaultStatusListener, so the skip handler and setVisibility have a
     * listener to call before one is set.
     */
    public IntroSliderStatusListener statusListener = defaultStatusListener;

    public IntroSlider(Context context) {
        super(context);
        init(context, null);
    }

    public IntroSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntroSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IntroSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;

        View view;

        // The light layout is the fallback: a missing theme or any value other than "dark" keeps
        // it.
        int layout = R.layout.intro_light_layout;

        String theme = AttributeHelper.getString(R.styleable.IntroSlider_theme, context, attrs);
        if (theme != null) {
            switch (theme) {
                case "dark":
                    layout = R.layout.intro_dark_layout;
                    break;
                case "light":
                    layout = R.layout.intro_light_layout;
                    break;
            }
        }

        // Passing this as root attaches the inflated layout inside the FrameLayout, and the
        // lookups below expect these ids in both the dark and light layouts.
        view = LayoutInflater.from(context).inflate(layout, this);
        rootContainer = view.findViewById(R.id.rootContainer);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tablayout);

        skipButton = view.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 valid images on page 1, remainingItems is 5 - 1 - 1 = 3, and the
                // third argument is 5 - 3 - 1 = 1, the index of the page the user left from.
                final int listSize = validImages.size();
                final int remainingItems = listSize - currentPage - 1; // items to be skipped
                // The view is hidden first and then rewound to page 0, so the next show starts
                // from the first slide.
                IntroSlider.this.setVisibility(GONE); // hide the view
                viewPager.setCurrentItem(0); // go back to first page
                statusListener.onIntroSliderClosed(listSize, remainingItems,
                        listSize - remainingItems - 1); // send update to listener
            }
        });

        // Other XML attributes
        itemStyle = AttributeHelper.getString(R.styleable.IntroSlider_itemStyle, context, attrs);
        // Because of this default, style is never null below, and with no attribute the fill
        // layout is used. The margin layout set just after stays only for an unrecognised style
        // string.
        if (itemStyle == null) {
            itemStyle = "two";
        } // Default is item style two
        imageResources = AttributeHelper.getInts(R.styleable.IntroSlider_imageResources, context, attrs);
        backgroundColors = AttributeHelper.getInts(R.styleable.IntroSlider_backgroundColors, context, attrs);
        pagerItemLayout = R.layout.pager_item_with_margin;

        String style = itemStyle;
        if (style != null) {

            switch (style) {
                case "one":
                    pagerItemLayout = R.layout.pager_item_with_margin;
                    break;
                case "two":
                    pagerItemLayout = R.layout.pager_item_fill;
                    break;
            }
        }
        populatePages();
    }

    public final void populatePages() {
        // validImages is assigned before the GONE call because the overridden setVisibility reads
        // it; an empty list can only hide the view.
        final List<Integer> validImages = verifyImageResources(imageResources, context);
        this.validImages = validImages;
        if (this.validImages.isEmpty()) {
            this.setVisibility(GONE);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SlideStyle slideStyle = new SlideStyle(itemStyle);

        IntroPagerAdapter adapter = new IntroPagerAdapter(context, inflater, validImages, backgroundColors,
                pagerItemLayout, slideStyle);
        viewPager.setAdapter(adapter);
        // With autoRefresh true, the TabLayout creates one tab per adapter page, so the tabs
        // already exist when the title loop below runs.
        tabLayout.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // unused
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                int listSize = IntroSlider.this.validImages.size();
                System.out.println("Intro slider: SELECTED PAGE: " + position + ".  ListSize: " + listSize);

                updateSkipButton();
                // Update the background to the correct color for the page.
                Integer currentPageColor = backgroundColors.get(position);
                int color = ContextCompat.getColor(context, currentPageColor);
                rootContainer.setBackgroundColor(color);
                System.out
                        .println("Intro slider: SELECTED NEW BACKGROUND COLOR FOR POSITION: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // unused
            }
        });
        // Title i goes to tab i, so the string array needs at least as many entries as there are
        // valid images.
        String[] tabTitles = getResources().getStringArray(R.array.intro_slider_page_descriptions);
        for (int i = 0; i < validImages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(tabTitles[i]);
            }
        }
    }

    /**
     * Keeps only the image resources that decode to a bitmap with a positive size.
     */
    private static List<Integer> verifyImageResources(List<Integer> imageResources, Context context) {
        List<Integer> validImages = new ArrayList<>();
        for (Integer imageResource : imageResources) {
            int resId = imageResource;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated. A resource that fails
            // to decode leaves the width and height non-positive and is dropped by the check
            // below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            if (options.outHeight > 0 && options.outWidth > 0) {
                validImages.add(resId);
            }
        }
        return validImages;
    }

    public void updateSkipButton() {
        int listSize = validImages.size();

        // The button is only ever made visible here, never hidden. It appears on the last page or
        // at any page once enableSkip has been called.
        if (currentPage == listSize - 1) {
            skipButton.setVisibility(VISIBLE);
        }
        if (skipEnabled) {
            skipButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setIntroSliderStatusListener(IntroSliderStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setVisibility(int visibility) {
        final int listSize = validImages.size();
        final boolean hidden = visibility != VISIBLE;
        final boolean currentlyHidden = getVisibility() != VISIBLE;
        // Showing requires at least one valid image. With none, any request other than VISIBLE is
        // still applied, but a VISIBLE request is ignored.
        final boolean canOpen = listSize > 0;

        if (canOpen) { // list is filled
            super.setVisibility(visibility);
            // The listener fires only on a change from hidden to visible, so calling show twice
            // reports once.
            if (currentlyHidden && !hidden) { // if we made the slider visible
                statusListener.onIntroSliderShown(listSize);
            }
        } else if (hidden) { // there is no content -> only hiding is allowed
            super.setVisibility(visibility);
        }
    }

    @Override
    public void reloadPages() {
        populatePages();
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the layout space, while the skip button uses GONE. Both count as hidden,
        // so a later show reports to the listener either way.
        setVisibility(INVISIBLE);
    }

    @Override
    public void enableSkip() {
        skipEnabled = true;
        updateSkipButton();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

}
