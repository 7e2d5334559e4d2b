package app.task;

import android.os.Looper;

import java.util.concurrent.Executors;

import app.core.Features;

/**
 * Creates a background thread pool and tells whether code runs on the main thread.
 */
public final class ThreadExecutor extends Features {

    private static final int NUMBER_OF_THREADS = 4;
    public Object mTarget;

    public ThreadExecutor() {
        mTarget = Executors.newFixedThreadPool(NUMBER_OF_THREADS, new BackgroundThreadFactory());
    }

    
    /**
	 * Checks if the current thread is the same as the main thread.
	 * @return true when called on the main thread
	 */
    public boolean isMainThread(){
    	// Comparing thread identity works from any calling thread. That thread needs no Looper of
    	// its own.
    	return Looper.getMainLooper().getThread() == Thread.currentThread();

    }
}
