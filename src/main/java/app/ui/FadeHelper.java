/*
 * Adds nothing to FadeTarget and only wraps the faded view.
 */
package app.ui;

import android.view.View;

/**
 * The fade target of AnimUpdater's fades.
 */
public final class FadeHelper extends FadeTarget {

    public FadeHelper(final View view) {
        super(view);
    }
}
