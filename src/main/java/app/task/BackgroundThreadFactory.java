/*
 * Every thread is named background and made a daemon, so these threads never keep the JVM from
 * exiting.
 */
package app.task;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the executor's threads: daemons at background priority.
 */
public final class BackgroundThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
