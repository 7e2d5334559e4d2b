/*
 * set copies the package name, level and event, so run needs no context and can run later on any
 * thread.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Records one play event. There is no statistics server: the event goes to the log.
 */
public final class PlayEvent implements Runnable {
    public String packageName;
    public int level;
    public String event;

    public void set(final Context context, final int level, final String event) {
        this.packageName = context.getPackageName();
        this.level = level;
        this.event = event;
    }

    @Override
    public void run() {
        // Writes one info line with the tag PlayEvent.
        Log.i("PlayEvent", this.packageName + " level=" + this.level + " " + this.event);
    }
}
