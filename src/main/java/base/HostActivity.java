/*
 * hostActionBar returns a new HostBar on each call, pairing the support action bar with its
 * container view, and HostBar forwards settings to the bar.
 */
package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionBarContainer;

/**
 * The app's activities: AppCompat, with a small handle on the action bar.
 */
public class HostActivity extends AppCompatActivity {

    /** The action bar and its container; null when the screen has no bar. */
    public final HostBar hostActionBar() {
        final ActionBar bar = getSupportActionBar();
        if (bar == null) {
            // Themes without an action bar give no bar, so callers must check for null.
            return null;
        }
        // The container is found by AppCompat's own id and may be null if that view is absent.
        return new HostBar(bar, (ActionBarContainer) findViewById(androidx.appcompat.R.id.action_bar_container));
    }

    public static final class HostBar {
        public final ActionBar bar;
        public final ActionBarContainer container;

        public HostBar(final ActionBar bar, final ActionBarContainer container) {
            this.bar = bar;
            this.container = container;
        }

        public void setHomeAsUpEnabled(final boolean enabled) {
            this.bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
