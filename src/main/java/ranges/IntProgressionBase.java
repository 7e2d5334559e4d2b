package ranges;

/**
 * An arithmetic progression of ints from first to last by step.
 */
public class IntProgressionBase {
    public final int first;
    public final int last;
    public final int step;

    public IntProgressionBase(final int first, final int last, final int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
