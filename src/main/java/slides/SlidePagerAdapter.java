/*
 * Feeds the help ViewPager one inflated page per SlideItem, filling its image and text from the
 * item's resource ids. The inflated view is itself the key object ViewPager keeps. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package slides;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorravia.yourwordlib.R;

import java.util.List;

/**
 * The help pages, one a slide; the tabs show their numbers.
 */
public final class SlidePagerAdapter extends PagerAdapter {
    public final Activity activity;
    public final List<SlideItem> slides;

    public SlidePagerAdapter(final Activity activity, final List<SlideItem> slides) {
        this.activity = activity;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return this.slides.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflating without attaching returns the page itself, which is then added by hand and
        // returned as its own key.
        final View page = LayoutInflater.from(this.activity).inflate(R.layout.item_slide, container, false);
        ((ImageView) page.findViewById(R.id.slide_image)).setImageResource(this.slides.get(position).imageRes);
        ((TextView) page.findViewById(R.id.slide_text)).setText(this.slides.get(position).textRes);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object page) {
        return view == page;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles count from 1, e.g. position 0 is "1".
        return String.valueOf(position + 1);
    }
}
