/*
 * Holds the level dialog's two text inputs, shared by ModeSwitchListener and LevelChoiceListener,
 * plus a static flag that LevelChoiceListener sets after each OK press.
 */
package app.board2;

import android.widget.EditText;

import com.dorravia.yourwordlib.BoardActivity;

import java.lang.ref.WeakReference;

public final class DialogState {

    public final WeakReference<BoardActivity> activityRef;
    public static boolean dialogShowing;
    public EditText levelInput;
    public EditText countInput;

    public DialogState(BoardActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
