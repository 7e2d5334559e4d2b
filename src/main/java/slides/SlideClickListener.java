/*
 * Moves the help's ViewPager one page back for mode 0 and one page forward for any other mode,
 * looking the pager up by id on every tap.
 */
package slides;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorravia.yourwordlib.R;

/**
 * The help's page buttons: 0 the previous page, 1 the next.
 */
public final class SlideClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int mode;

    public SlideClickListener(final Activity activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(final View view) {
        final ViewPager pager = (ViewPager) this.activity.findViewById(R.id.slide_pager);
        // ViewPager keeps the index within its pages, so a tap at either end leaves the page in
        // place.
        pager.setCurrentItem(pager.getCurrentItem() + (this.mode == 0 ? -1 : 1));
    }
}
