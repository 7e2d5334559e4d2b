/*
 * Holds the one view whose alpha a fade changes, set once at construction.
 */
package app.ui;

import android.view.View;

/**
 * A view whose alpha an animation drives.
 */
public class FadeTarget {
    public final View view;

    public FadeTarget(final View view) {
        this.view = view;
    }
}
