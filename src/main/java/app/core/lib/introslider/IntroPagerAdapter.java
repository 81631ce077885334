/*
 * Supplies a ViewPager with one page per image resource: instantiateItem inflates the item layout,
 * puts the image into its pagerImage view, picks the scale type from the slide style and paints
 * the page's background colour, then adds the page to the container and returns the page itself as
 * its key. destroyItem removes that same view, and isViewFromObject matches a page with its key by
 * identity.
 */
package app.core.lib.introslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.telbero.android.shopgateintroslider.R;

import java.util.List;

/**
 * One page per image: the item layout with the image and the page's background colour.
 */
public class IntroPagerAdapter extends PagerAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public final List<Integer> images;
    public final List<Integer> backgroundColors;
    public final int itemLayout;
    public final SlideStyle slideStyle;

    public IntroPagerAdapter(Context context, LayoutInflater inflater, List<Integer> images,
                             List<Integer> backgroundColors, int itemLayout, SlideStyle slideStyle) {
        this.context = context;
        this.inflater = inflater;
        this.images = images;
        this.backgroundColors = backgroundColors;
        this.itemLayout = itemLayout;
        this.slideStyle = slideStyle;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the page is added to the container once, below.
        View page = inflater.inflate(itemLayout, container, false);
        ImageView image = page.findViewById(R.id.pagerImage);
        image.setImageResource(images.get(position));
        image.setScaleType(slideStyle.fillsPage() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // The colour list may be shorter than the image list: with three images and two colours,
        // the third page keeps the layout's own background.
        if (position < backgroundColors.size()) {
            page.setBackgroundColor(ContextCompat.getColor(context, backgroundColors.get(position)));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
