/*
 * Wraps VibrationEffect.createWaveform so callers pass only the timings.
 */
package app.compat;

import android.os.VibrationEffect;

/**
 * Vibration effects for API 26 and later.
 */
public final class VibrationCompat {

    /** The pattern played once: off and on times in turn, starting with a delay. */
    public static VibrationEffect createWaveform(final long[] timings) {
        // A repeat index of -1 means no repeat, while 0 or more would loop from that entry.
        return VibrationEffect.createWaveform(timings, -1);
    }
}
