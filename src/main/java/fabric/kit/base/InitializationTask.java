/*
 * AsyncTask that runs a kit's doInBackground off the main thread and reports back on the main
 * thread. A disabled kit skips that work but still ends in onPostExecute, so the kit and its
 * callback get success with a null result. If the task is cancelled, AsyncTask calls onCancelled
 * instead and the callback gets failure.
 */
package fabric.kit.base;

import android.os.AsyncTask;

import fabric.kit.base.internal.dependency.Dependency;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Runs a kit's work in the background and tells its callback how it ended. A disabled kit does
 * nothing.
 */
class InitializationTask<Result> extends AsyncTask<Void, Void, Result> {
    private final Kit<Result> kit;
    private final Collection<Dependency> dependencies = new ArrayList<Dependency>();

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    Collection<Dependency> getDependencies() {
        return dependencies;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        return kit.isEnabled() ? kit.doInBackground() : null;
    }

    @Override
    protected void onPostExecute(Result result) {
        kit.onPostExecute(result);
        kit.callback.success(result);
    }

    @Override
    protected void onCancelled(Result result) {
        kit.onCancelled(result);
        kit.callback.failure(new Exception(kit.getIdentifier() + " was cancelled"));
    }
}
