/*
 * Feeds a RecyclerView with the host activity's dictionary entries. The item count is the number
 * of entries, and each bound position is turned into an entry index through the activity's
 * descending flag and optional sortedOrder array. That entry's word, translation and study rank
 * are then shown in a WordViewHolder, which createHolder inflates from item_word.
 */
package app.search;

import app.list.ItemAdapter;
import app.list.ItemHolder;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorravia.yourwordlib.dictionary.DictStudyActivity;
import com.dorravia.yourwordlib.R;

public final class WordListAdapter extends ItemAdapter {
    public final DictStudyActivity activity;


    public WordListAdapter(final DictStudyActivity host) {
        this.activity = host;
    }

    @Override
    public int getItemCount() {
        return this.activity.studyData.entries.length;
    }

    @Override
    public void bindHolder(ItemHolder holder, final int pos) {
        // Descending order reverses the position; with 10 entries, position 0 becomes 9.
        final int n = this.activity.descending ? (this.activity.studyData.entries.length - pos - 1) : pos;
        // Without sortedOrder the position is the entry index itself; otherwise n is looked up in
        // sortedOrder, which must be at least as long as entries.
        final int intValue = ((this.activity.sortedOrder == null) ? n : this.activity.sortedOrder[n]);
        final Pair<String, String> pair = this.activity.studyData.getWordPair(intValue);
        final String text = pair.first + " - " + pair.second;
        // The checkbox turns on at rank 100 or more, the same threshold applyRankColor uses for
        // the known colour.
        final int rank = this.activity.studyData.ranks[intValue].getStudyRank();
        ((WordViewHolder) holder).wordText.setText(text);
        ((WordViewHolder) holder).rankText.setText(String.valueOf(rank));
        ((WordViewHolder) holder).checkBox.setChecked(
                rank >= 100);
        ((WordViewHolder) holder).applyRankColor(rank);
    }

    
    /**
	 * Creates a new {@link
	 * WordViewHolder} for a list item.
	 */
    @Override
    public ItemHolder createHolder(
            final RecyclerView recyclerview) {
        // Inflate the list item layout
        final LayoutInflater layoutInflater =
                LayoutInflater.from(recyclerview.getContext());
        // Passing the parent with attachToRoot false supplies layout params while leaving
        // attachment to the RecyclerView.
        final View itemView = layoutInflater.inflate(
                R.layout.item_word, recyclerview, false /* attachToRoot */);
        return new WordViewHolder(this.activity, itemView);
    }

}
