/*
 * Cycles the vibrate setting on each tap of the settings text. It reads the stored mode from
 * Features, steps it, writes it under VIBRATE_MODE and shows the matching label. It then runs a
 * 400 ms animator from 0 to 1, which AnimUpdater hands to a FadeHelper of the text view.
 */
package listeners;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import app.anim.AnimUpdater;
import app.core.Features;
import app.core.LoadCallback;
import app.ui.FadeHelper;

import com.dorravia.yourwordlib.BoardActivity;
import com.dorravia.yourwordlib.R;

/**
 * The settings text: each tap stores the next vibrate setting and fades its name in.
 */
public final class TextAnimateClickListener implements View.OnClickListener {
    public final BoardActivity activity;
    public final TextView textView;

    public TextAnimateClickListener(final BoardActivity activity, final TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(final View view) {
        // -1 to 3, as BoardActivity.initBoard shows it
        final int mode = Features.getVibrateMode(this.activity) >= 3 ? -1 : Features.getVibrateMode(this.activity) + 1;
        LoadCallback.getInstance(this.activity).putInt("VIBRATE_MODE", mode);
        // The label is picked by mode + 1, so -1 shows vibrate_mode1 and 3 shows vibrate_mode0;
        // the five entries cover -1 to 3.
        this.textView.setText((new int[]{R.string.string_setting_vibrate_mode1, R.string.string_setting_vibrate_mode2,
                R.string.string_setting_vibrate_mode3, R.string.string_setting_music_mode,
                R.string.string_setting_vibrate_mode0})[mode + 1]);
        final ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
        fade.setDuration(400L);
        fade.addUpdateListener(new AnimUpdater(1, new FadeHelper(this.textView)));
        fade.start();
    }
}
