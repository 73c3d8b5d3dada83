/*
 * Provides a ThreadFactory whose threads lower their own priority to background before running the
 * given work.
 */
package app.imageloader;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

class LoaderUtils {

    /** Makes the loader's worker threads, at background priority. */
    static class WorkerThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Process.setThreadPriority with one argument changes the calling thread, so
                    // it has to run inside the new thread rather than in newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "image-loader");
            // The thread is returned unstarted; whoever called newThread starts it.
            return thread;
        }
    }
}
