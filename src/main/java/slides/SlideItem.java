/*
 * Holds one help page's image and text resource ids for SlidePagerAdapter to show.
 */
package slides;

/**
 * One help page: a picture and its text.
 */
public final class SlideItem {
    public final int imageRes;
    public final int textRes;

    public SlideItem(final int imageRes, final int textRes) {
        this.imageRes = imageRes;
        this.textRes = textRes;
    }
}
