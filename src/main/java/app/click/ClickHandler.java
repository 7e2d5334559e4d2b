/*
 * Maps the clicked row to its dictionary entry before toggling, because the list order can be
 * reversed or sorted.
 */
package app.click;

import android.view.View;

import app.search.WordViewHolder;

import com.dorravia.yourwordlib.dictionary.DictStudyActivity;

/**
 * Clicks in a study list row. Kind 2, the "I know" box: the row's word is marked known, or reset,
 * the row shows it at once and the ranks are saved.
 */
public final class ClickHandler implements View.OnClickListener {
    public final WordViewHolder holder;
    public final int kind;
    public final DictStudyActivity activity;

    public ClickHandler(final WordViewHolder holder, final int kind, final DictStudyActivity activity) {
        this.holder = holder;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final int position = this.holder.getAdapterPosition();
        // getAdapterPosition is -1 while the row has no bound position, for example during
        // removal.
        if (this.kind != 2 || position < 0) {
            return;
        }
        // the same slot to entry mapping as WordListAdapter.bindHolder
        final DictStudyActivity a = this.activity;
        // With 10 entries in descending order, row 0 is slot 9, and sortedOrder then maps that
        // slot to an entry index.
        final int slot = a.descending ? a.studyData.entries.length - position - 1 : position;
        final int entry = a.sortedOrder == null ? slot : a.sortedOrder[slot];
        a.studyData.ranks[entry].switchIKnow();
        // The rank changes before the row is redrawn, so the rebind shows the new state.
        a.adapter.notifyItemChanged(position);
        a.studyData.saveRanks(a);
    }
}
