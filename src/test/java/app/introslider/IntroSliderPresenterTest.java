/*
 * Drives the intro slider both inside the host activity and on its own. The first test follows a
 * whole first start: the slider is visible with three pages, and the skip button appears only on
 * the last page. Clicking it hides the slider, marks the background menu closed and stores a shown
 * flag in the cache store, and a second host activity then keeps its slider invisible. The second
 * test shows that a slider built without images stays gone when asked to show.
 */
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
import com.telbero.android.lib.view.SGHostActivity;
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

    /** A7: the host shows the slider at the first start; skipping closes it, and later starts leave it closed. */
    @Test
    public void hostShowsTheSliderUntilItIsSkipped() {
        SGHostActivity activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        IntroSlider slider = activity.findViewById(com.telbero.android.app23538.R.id.introSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertFalse(activity.backgroundMenu.introSliderClosed);
        assertEquals(3, slider.viewPager.getAdapter().getCount());
        assertEquals("Browse", slider.tabLayout.getTabAt(1).getText());
        assertEquals(View.INVISIBLE, slider.skipButton.getVisibility());

        // Index 2 is the last of the 3 pages; reaching it is what turns the skip button from
        // INVISIBLE to VISIBLE.
        slider.viewPager.setCurrentItem(2);
        assertEquals(View.VISIBLE, slider.skipButton.getVisibility());
        slider.skipButton.performClick();

        assertEquals(View.GONE, slider.getVisibility());
        assertTrue(activity.backgroundMenu.introSliderClosed);
        // The shown flag is read from the cache store held by ActivityHolder.instance; if the JSON
        // lacks "shown":true, the assertion message prints the stored key text.
        TagEntry shown = ActivityHolder.instance.cacheStore.findResource("intro_slider_shown_info", "intro_slider");
        assertTrue(shown.key, shown.key.contains("\"shown\":true"));
        // A second host activity built in the same test reads the stored flag, so its slider
        // starts INVISIBLE, not VISIBLE as at the first start.
        SGHostActivity next = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        assertEquals(View.INVISIBLE, ((IntroSlider) next.findViewById(com.telbero.android.app23538.R.id.introSlider)).getVisibility());
    }

    @Test
    public void sliderWithoutImagesCannotBeShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built from an empty attribute set, so no images are configured, and show leaves the
        // slider GONE.
        IntroSlider slider = new IntroSlider(activity, Robolectric.buildAttributeSet().build());

        slider.show();

        assertEquals(View.GONE, slider.getVisibility());
    }
}
