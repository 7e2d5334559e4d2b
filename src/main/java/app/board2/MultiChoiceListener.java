/*
 * Copies each multi-choice toggle into the caller's boolean array at the item's position, so the
 * caller reads its choices from that shared array.
 */
package app.board2;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] checked;

    public MultiChoiceListener(boolean[] isChecked) {
        this.checked = isChecked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.checked[which] = isChecked;
    }
}
