package ranges;

/**
 * The ints from start to endInclusive, by 1.
 */
public final class IntRangeProgression extends IntProgressionBase {

    public IntRangeProgression(final int start, final int endInclusive) {
        super(start, endInclusive, 1);
    }
}
