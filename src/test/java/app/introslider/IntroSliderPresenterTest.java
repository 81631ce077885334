package app.introslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.layer.impl.BackgroundMenu;
import app.tracker.EventDispatcher;
import client.shop.sdk.lib.presentation.backgroundmenu.drawer.presenter.DrawerLayoutPresenterImpl;

import com.client.core.activity.ActivityHolder;
import com.google.gson.Gson;
import com.telbero.android.app.SGApplication;
import com.telbero.android.shopgateintroslider.IntroSlider;
import com.telbero.android.shopgateintroslider.R;

import entry.TagEntry;

import lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class IntroSliderPresenterTest {

    @Test
    public void sliderShowsItsPagesAndSkipClosesItForGood() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntroSlider slider = new IntroSlider(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageResources, "@array/intro_slider_images")
                .addAttribute(R.attr.backgroundColors, "@array/intro_slider_colors").build());
        activity.setContentView(slider);
        BackgroundMenu menu = new BackgroundMenu(new DrawerLayoutPresenterImpl(), activity);
        ActivityHolder holder = ActivityHolder.instance;
        new IntroSliderPresenter(activity, slider, menu, holder.appVariables, holder.packageInfoSource,
                new EventDispatcher(new LifecycleRegistry()), new Gson());

        slider.hide();
        slider.show();
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertFalse(menu.introSliderClosed);
        assertEquals(3, slider.viewPager.getAdapter().getCount());
        assertEquals("Browse", slider.tabLayout.getTabAt(1).getText());
        assertEquals(View.INVISIBLE, slider.skipButton.getVisibility());

        slider.viewPager.setCurrentItem(2);
        assertEquals(View.VISIBLE, slider.skipButton.getVisibility());
        slider.skipButton.performClick();

        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(0, slider.viewPager.getCurrentItem());
        assertTrue(menu.introSliderClosed);
        TagEntry shown = holder.cacheStore.findResource("intro_slider_shown_info", "intro_slider");
        assertTrue(shown.key, shown.key.contains("\"shown\":true"));
    }

    @Test
    public void sliderWithoutImagesCannotBeShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntroSlider slider = new IntroSlider(activity, Robolectric.buildAttributeSet().build());

        slider.show();

        assertEquals(View.GONE, slider.getVisibility());
    }
}
