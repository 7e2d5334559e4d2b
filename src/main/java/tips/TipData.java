/*
 * Static state for the tip banner: whether it is hidden, which tip was last tapped, and arrays of
 * picture, title and text resources.
 */
package tips;

import com.dorravia.yourwordlib.R;

/**
 * The five tips of the board screen's banner.
 */
public final class TipData {
    public static boolean hidden = false;
    /**
     * -1 until a tip is tapped; TipClickListener then sets it to the tapped index.
     */
    public static int currentIndex = -1;
    /**
     * The three arrays run in step: index i of each is tip i, matching the cases of
     * TipClickListener.
     */
    public static final int[] images = {R.drawable.others_dict_study, R.drawable.tip_all, R.drawable.others_example,
            R.drawable.tip_long_word, R.drawable.tip_dictionary};
    public static final int[] titles = {R.string.tip_banner_title_0, R.string.tip_banner_title_1,
            R.string.tip_banner_title_2, R.string.tip_banner_title_3, R.string.tip_banner_title_4};
    public static final int[] contents = {R.string.tip_banner_content_0, R.string.tip_banner_content_1,
            R.string.tip_banner_content_2, R.string.tip_banner_content_3, R.string.tip_banner_content_4};
}
