/*
 * Handles a tap on the tip banner for the tip at index. It records the index in
 * TipData.currentIndex, then opens what that tip points to. It uses the same activities and
 * dialogs as the board's own controls, so the banner is a shortcut to them.
 */
package tips;

import android.content.Intent;
import android.view.View;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.dictionary.DictStudyActivity;
import com.dorravia.yourwordlib.slideshowhelper.TipsListActivity;

import listeners.BoardLongClickListener;

/**
 * A tap on the tip banner does what its tip says: study list, tips list, help, level choice, word
 * lookup.
 */
public final class TipClickListener implements View.OnClickListener {
    public final int index;
    public final BoardActivity activity;
    public final View tipView;

    public TipClickListener(final int index, final BoardActivity activity, final View tipView) {
        this.index = index;
        this.activity = activity;
        this.tipView = tipView;
    }

    @Override
    public void onClick(final View view) {
        // Stored before acting, so currentIndex names the tapped tip even if the step below opens
        // another screen.
        TipData.currentIndex = this.index;
        switch (this.index) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, DictStudyActivity.class));
                break;
            case 1:
                this.activity.startActivity(new Intent(this.activity, TipsListActivity.class));
                break;
            case 2:
                this.activity.showHelp();
                break;
            case 3:
                this.activity.showSettingsDialog();
                break;
            // Index 4, and any other index, opens the word lookup with an empty field.
            default:
                BoardLongClickListener.showWordLookup(this.activity, "");
                break;
        }
    }
}
