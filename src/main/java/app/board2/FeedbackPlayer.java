/*
 * Gives vibration and sound feedback for a game event index, according to a stored feedback mode.
 * The constructor builds the per-index vibration patterns and a SoundPool limited to five streams.
 * It reads SOUND_MUTE from LoadCallback, where an unset value means full feedback. playFeedback
 * vibrates first, stops there in vibration-only mode, and plays a sound only if soundLoaded is
 * true and the index's soundIds slot is not -1. Reads of soundIds lock the array itself, so code
 * that fills it must lock the same array.
 */
package app.board2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import app.compat.VibrationCompat;
import app.core.LoadCallback;
import com.dorravia.yourwordlib.R;

public final class FeedbackPlayer {

    /**
     * Twelve raw resources, one for each event index 0..11, matching the length of soundIds; the
     * last slot holds 0 rather than a resource.
     */
    public static final int[] soundResIds = new int[]{R.raw.sound_win, R.raw.sound_win,
            R.raw.sound_bomb, R.raw.sound_lost,
            R.raw.sound_score, R.raw.sound_move,
            R.raw.sound_unknown, R.raw.sound_swap,
            R.raw.sound_move, R.raw.sound_move,
            R.raw.sound_tap, 0};

    public static FeedbackPlayer instance;

    public final Vibrator vibrator;
    public final SoundPool soundPool;
    public final long[][] vibrationPatterns;
    public final int[] soundIds;
    public int feedbackMode;
    public boolean soundLoaded;

    public FeedbackPlayer(Context context) {
        // Each pattern alternates wait and vibrate times in milliseconds, starting with a 0 ms
        // wait, as Vibrator expects. Index 6 is null, so that event never vibrates.
        long[][] patterns = new long[][]{{0L, 50L, 50L, 100L, 100L, 100L, 100L, 300L},
                {0L, 300L, 100L, 100L, 50L, 100L},
                {0L, 300L, 100L, 100L, 50L, 100L},
                {0L, 200L, 100L, 200L, 100L, 200L, 100L, 200L},
                {0L, 50L},
                {0L, 100L, 200L, 100L},
                null,
                {0L, 50L},
                {0L, 100L, 200L, 100L},
                {0L, 100L, 200L, 100L},
                {0L, 500L, 200L, 100L},
                {0L, 100L},
                {0L, 50L, 100L, 50L}};
        this.vibrationPatterns = patterns;
        SoundPool pool;
        // SoundPool.Builder and AudioAttributes exist only from API 21; older devices use the
        // deprecated constructor on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            pool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attrs).build();
        } else {
            pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        this.soundPool = pool;
        // Holds one pool sound id per entry of soundResIds, indexed by the same event number
        // passed to playFeedback.
        this.soundIds = new int[12];
        this.soundLoaded = false;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 0 = silent, 1 = vibration only, 2 = vibration and sound
        LoadCallback callback = LoadCallback.getInstance(context);
        int muteSetting = callback.getInt("SOUND_MUTE");
        // An unset SOUND_MUTE reads as Integer.MAX_VALUE and becomes mode 2; any stored value is
        // used as it is.
        this.feedbackMode = muteSetting == Integer.MAX_VALUE ? 2 : muteSetting;
    }

    public final void playFeedback(int soundIndex) {
        // Mode 0 returns before using either the vibrator or the pool.
        if (this.feedbackMode == 0) return;
        // A null or empty pattern skips vibration but still falls through to the sound step.
        if (this.vibrationPatterns[soundIndex] != null && this.vibrationPatterns[soundIndex].length != 0) {
            // From API 26 the pattern goes through VibrationCompat.createWaveform; older devices
            // use the array overload, where -1 plays the pattern once without repeating.
            if (Build.VERSION.SDK_INT >= 26) {
                this.vibrator.vibrate(VibrationCompat.createWaveform(this.vibrationPatterns[soundIndex]));
            } else {
                this.vibrator.vibrate(this.vibrationPatterns[soundIndex], -1);
            }
        }
        // Vibration-only mode stops here, after the vibration step.
        if (this.feedbackMode == 1) return;
        if (this.soundLoaded) {
            synchronized (this.soundIds) {
                int actualSoundId = this.soundIds[soundIndex];
                if (actualSoundId != -1) {
                    // Plays at 0.2 volume on both channels, priority 1, with no loop (0) and
                    // normal rate 1.0.
                    this.soundPool.play(actualSoundId, 0.2f, 0.2f, 1, 0, 1.0f);
                }
            }
        }
    }
}
