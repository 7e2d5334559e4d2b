/*
 * Fills the tips RecyclerView from a list of AchievementEntry items through ItemAdapter's
 * createHolder and bindHolder. Each row is inflated from item_tip and gets the entry's title, plus
 * its picture where messageRes is set. The row count is the list's size.
 */
package slides;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.board2.AchievementEntry;
import app.list.ItemAdapter;
import app.list.ItemHolder;

import com.dorravia.yourwordlib.R;

import java.util.List;

/**
 * The tips list: each tip's title, with its picture where it has one.
 */
public final class TipsAdapter extends ItemAdapter {
    public final Activity activity;
    public final List<AchievementEntry> entries;

    public TipsAdapter(final Activity activity, final List<AchievementEntry> entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    @Override
    public ItemHolder createHolder(final RecyclerView recyclerView) {
        // Inflated against the RecyclerView without attaching, since the RecyclerView adds rows
        // itself.
        return new ItemHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_tip, recyclerView, false));
    }

    @Override
    public void bindHolder(final ItemHolder holder, final int position) {
        final AchievementEntry entry = this.entries.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tip_title)).setText(entry.titleRes);
        final ImageView image = (ImageView) holder.itemView.findViewById(R.id.tip_image);
        // messageRes is the tip's picture; 0 means it has none
        if (entry.messageRes != 0) {
            image.setImageResource(entry.messageRes);
        } else {
            // Rows are reused, so for a tip without a picture the old image is cleared rather than
            // showing the last row's picture.
            image.setImageDrawable(null);
        }
    }
}
