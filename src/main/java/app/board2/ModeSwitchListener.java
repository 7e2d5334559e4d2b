/*
 * Click handler for the level dialog's options that enables only the DialogState input the chosen
 * mode uses: mode 0 the level field, mode 1 the count field.
 */
package app.board2;

import android.view.View;

public final class ModeSwitchListener implements View.OnClickListener {

    public final int mode;
    public final DialogState state;

    public ModeSwitchListener(DialogState dialogState, int mode) {
        this.mode = mode;
        this.state = dialogState;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                state.levelInput.setEnabled(true);
                state.countInput.setEnabled(false);
                break;
            case 1:
                state.levelInput.setEnabled(false);
                state.countInput.setEnabled(true);
                break;
            // Any mode other than 0 or 1 disables both fields, leaving nothing to type.
            default:
                state.levelInput.setEnabled(false);
                state.countInput.setEnabled(false);
                break;
        }
    }
}
