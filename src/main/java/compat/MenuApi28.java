/*
 * Forwards to Menu.setGroupDividerEnabled, so callers reach it through one static call.
 */
package compat;

import android.view.Menu;

/**
 * Menu calls that exist from API 28.
 */
public final class MenuApi28 {

    public static void setGroupDividerEnabled(final Menu menu, final boolean enabled) {
        menu.setGroupDividerEnabled(enabled);
    }
}
