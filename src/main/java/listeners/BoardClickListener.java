/*
 * Dispatches taps on the board screen's controls by a kind fixed at construction, mostly to
 * BoardActivity methods. setFeedbackMode stores the feedback mode both on the player and under
 * SOUND_MUTE, then refreshes the icon. nextHint chooses the hint that both the help icon's tap and
 * its long press pass to Board.showHint.
 */
package listeners;

import android.view.View;

import app.board.Board;
import app.core.LoadCallback;
import app.search.SearchEngine;
import app.search.WordPath;

import com.dorravia.yourwordlib.BoardActivity;

/**
 * Taps on the board screen's controls, by kind: 0 level title, 1 timer bar, 2 and 3 the pass and
 * add buttons, 4 message, 5 score delta, 6 help icon, 7 score, 8 mute and 9 vibrate buttons.
 */
public final class BoardClickListener implements View.OnClickListener {
    public final BoardActivity activity;
    public final int kind;

    public BoardClickListener(final BoardActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(final View view) {
        final BoardActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.showSettingsDialog();
                break;
            case 1:
                a.showQuitDialog();
                break;
            case 2:
            case 3:
                a.finishRound(this.kind);
                break;
            case 4:
                // The word looked up is the message's text up to its first space, e.g. "DOG [10]"
                // gives "DOG"; an empty message gives "".
                BoardLongClickListener.showWordLookup(a, a.messageText.getText().toString().split(" ")[0]);
                break;
            case 5:
                a.hideDeltaText();
                break;
            case 6:
                a.board.showHint(nextHint(a.board), false);
                break;
            case 7:
                a.showHint();
                break;
            case 8:
                // From 0 this goes to 2; from 1 or 2 it goes back to 0.
                setFeedbackMode(a, a.feedback.feedbackMode == 0 ? 2 : 0);
                break;
            default:
                // sound and vibration, vibration only, silent, and round again
                setFeedbackMode(a, (a.feedback.feedbackMode + 2) % 3);
                break;
        }
    }

    /**
     * Keeps the in-memory mode and the stored value in step, then redraws the icon to match.
     */
    static void setFeedbackMode(final BoardActivity activity, final int mode) {
        activity.feedback.feedbackMode = mode;
        LoadCallback.getInstance(activity).putInt("SOUND_MUTE", mode);
        activity.updateVibrateIcon();
    }

    /**
     * The best scored hit not yet shown; once all were shown they are offered again, now with
     * their whole path. null when the search has found nothing.
     */
    public static WordPath nextHint(final Board board) {
        final SearchEngine hints = board.primaryHints;
        if (hints == null || board.cells == null) {
            return null;
        }
        // Scoring, pruning and the choice all run under the lock on hits, so code that locks the
        // same list can't change it mid-scan.
        synchronized (hints.hits) {
            hints.scoreHits(board.cells);
            hints.removeSimilarHits();
            for (int round = 0; round < 2; round++) {
                WordPath best = null;
                // Only hits with a score above 0 that are not yet selected count; on equal scores
                // the first in the list wins, since only a strictly higher score replaces it.
                for (final Object hit : hints.hits) {
                    final WordPath path = (WordPath) hit;
                    if (path.score > 0 && !path.selected && (best == null || path.score > best.score)) {
                        best = path;
                    }
                }
                if (best != null) {
                    best.selected = true;
                    return best;
                }
                // Nothing was left this round, so the flags are reset and the loop looks once
                // more; a second empty round ends in null.
                hints.resetHitFlags();
            }
        }
        return null;
    }
}
