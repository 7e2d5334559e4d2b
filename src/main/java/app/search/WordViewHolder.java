/*
 * Holds one row's word text, rank text and learn checkbox, with checkbox clicks sent to a kind-2
 * ClickHandler given this holder and the activity. applyRankColor derives one colour from the rank
 * and applies it to both texts and to the checkbox tint.
 */
package app.search;

import app.click.ClickHandler;
import app.core.Features;
import app.list.ItemHolder;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorravia.yourwordlib.R;
import com.dorravia.yourwordlib.dictionary.DictStudyActivity;

public final class WordViewHolder extends ItemHolder {

    public final TextView wordText;
    public final TextView rankText;
    public final CheckBox checkBox;
    public final DictStudyActivity activity;

    public WordViewHolder(final DictStudyActivity context, final View itemView) {
        super(itemView);
        this.activity = context;
        this.wordText = (TextView) itemView.findViewById(R.id.wordText);
        this.rankText = (TextView) itemView.findViewById(R.id.rankText);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.learnBox);
        this.checkBox.setOnClickListener(
                new ClickHandler(this, 2, context)
        );
    }

    public void applyRankColor(final int rank) {
        final int color;
        // Rank 100 or more uses the known colour, rank 0 uses cell_drag_target_text, and every
        // other rank gets a computed colour.
        if (rank >= 100) {
            color = this.activity.getResources().getColor(R.color.word_known);
        } else if (rank != 0) {
            // red channel grows with the rank
            color = (int) ((double) rank * 1.5) + 68 << 16 | 0xff004444;
        } else {
            color = this.activity.getResources().getColor(R.color.cell_drag_target_text);
        }
        this.wordText.setTextColor(color);
        this.rankText.setTextColor(color);
        // setButtonTintList exists from API 21; older versions go through Features.setButtonTint
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            this.checkBox.setButtonTintList(ColorStateList.valueOf(color));
            return;
        }
        Features.setButtonTint(this.checkBox, ColorStateList.valueOf(color));
    }
}
