/*
 * Creates one shared instance lazily, using double-checked locking on the class. The volatile
 * field makes the fully built object visible to threads that skip the lock, and that instance owns
 * one ThreadExecutor.
 */
package app.task;

import app.core.Features;

/**
 * Application-wide holder of the background thread executor.
 */
public final class AppExecutors extends Features {

    public static volatile AppExecutors sInstance;
    public final ThreadExecutor mThreadExecutor = new ThreadExecutor();

    public static AppExecutors getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (AppExecutors.class) {
            if (sInstance == null) {
                sInstance = new AppExecutors();
            }
        }
        return sInstance;
    }
}
