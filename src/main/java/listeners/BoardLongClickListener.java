/*
 * Dispatches long presses on the board screen's controls by kind and always reports them handled.
 * showWordLookup is also used by the tap listener and the tip banner. It builds the lookup dialog,
 * whose OK listener and dismiss listener both receive the same one-slot array, so they can pass a
 * builder between them.
 */
package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.board2.AchievementNotifier;
import app.board2.ConditionalRefreshListener;
import app.board2.PlayerNameClickListener;
import app.dialog.AlertBuilder;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;
import com.dorravia.yourwordlib.dictionary.DictStudyActivity;
import com.dorravia.yourwordlib.slideshowhelper.TipsListActivity;

import tips.TipData;

import java.util.Locale;

/**
 * Long presses on the board screen's controls, by kind: 0 pass button (study list), 1 add button
 * (tips list), 2 vibrate button (help), 3 help icon (whole hint path), 4 message (the word's
 * audio), 5 settings text (tip banner on or off), 6 mute button (word lookup).
 */
public final class BoardLongClickListener implements View.OnLongClickListener {
    public final BoardActivity activity;
    public final int kind;

    public BoardLongClickListener(final BoardActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(final View view) {
        final BoardActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.startActivity(new Intent(a, DictStudyActivity.class));
                break;
            case 1:
                a.startActivity(new Intent(a, TipsListActivity.class));
                break;
            case 2:
                a.showHelp();
                break;
            case 3:
                // Makes the same choice as a tap on the help icon, but true asks showHint for the
                // whole path.
                a.board.showHint(BoardClickListener.nextHint(a.board), true);
                break;
            case 4:
                // Takes the first space-separated token of the message and lower-cases it with the
                // root locale before play; with no adHelper or an empty message, nothing plays.
                final String word = a.messageText.getText().toString().split(" ")[0];
                if (a.adHelper != null && !word.isEmpty()) {
                    a.adHelper.play(a, word.toLowerCase(Locale.ROOT));
                }
                break;
            case 5:
                // Flips the static flag and either hides the banner with GONE, which gives its
                // space back to the layout, or shows it again.
                TipData.hidden = !TipData.hidden;
                a.findViewById(R.id.layout_tips).setVisibility(TipData.hidden ? View.GONE : View.VISIBLE);
                break;
            default:
                showWordLookup(a, "");
                break;
        }
        // Returning true consumes the press, so no click is delivered after it.
        return true;
    }

    /** The word lookup dialog; the timer waits while it is open. */
    public static void showWordLookup(final BoardActivity activity, final String text) {
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(text);
        // One-element holder handed to both listeners below, so they share one AlertBuilder
        // reference.
        final AlertBuilder[] followUp = new AlertBuilder[1];
        final AlertBuilder builder = new AlertBuilder(activity);
        builder.setTitle(R.string.word_lookup_title);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new PlayerNameClickListener(input, activity,
                activity.board.dictionary, activity.board.wordLookup, followUp));
        builder.params.onDismissListener = new ConditionalRefreshListener(followUp, activity);
        // The timer's animation is paused and the dialog flag set before show; the dismiss
        // listener gets the activity and the same slot.
        activity.timerView.pauseAnimation();
        AchievementNotifier.dialogVisible = true;
        builder.show();
    }
}
