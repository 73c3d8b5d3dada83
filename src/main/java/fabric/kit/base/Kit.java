/*
 * Base type for kits whose setup runs on Fabric's executor as an InitializationTask, with the
 * subclass supplying doInBackground. initialize must run before executeTask, because it sets the
 * fabric whose executor is used. initialize also wraps the context in a FabricContext scoped by
 * the kit's identifier and path. compareTo orders kits so that those named in a @DependsOn
 * annotation sort before the kits that list them.
 */
package fabric.kit.base;

import android.content.Context;

import fabric.kit.base.internal.dependency.Dependency;
import fabric.kit.base.internal.dependency.DependsOn;
import fabric.kit.base.internal.ids.IdManager;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    InitializationCallback<Result> callback;
    Context context;
    Fabric fabric;
    InitializationTask<Result> initializationTask;
    IdManager idManager;

    public Kit() {
        // The task exists from construction, so getDependencies works before initialize.
        this.initializationTask = new InitializationTask(this);
    }

    public abstract String getIdentifier();

    public abstract String getVersion();

    public Context getContext() {
        return this.context;
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    protected Collection<Dependency> getDependencies() {
        return this.initializationTask.getDependencies();
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public String getPath() {
        // Example: identifier "crash" gives ".Fabric/crash" where the separator is "/".
        return ".Fabric" + File.separator + getIdentifier();
    }

    void initialize(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        this.context = new FabricContext(context, getIdentifier(), getPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    final void executeTask() {
        // fabric is set only by initialize, so that call must come first.
        this.initializationTask.executeOnExecutor(this.fabric.getExecutor(), new Void[]{null});
    }

    /**
     * Subclasses override this to report themselves disabled; the base always returns true.
     */
    protected boolean isEnabled() {
        return true;
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    @Override
    public int compareTo(Kit another) {
        // Example: if A's annotation lists B's class, A.compareTo(B) is 1 and B.compareTo(A) is
        // -1, so A sorts after B.
        if (dependsOn(another)) {
            return 1;
        }
        if (another.dependsOn(this)) {
            return -1;
        }
        if (hasDependencyAnnotation() && !another.hasDependencyAnnotation()) {
            return 1;
        }
        // An annotated this with an unannotated other already returned 1 above. So 0 here means
        // both are annotated or neither is, and -1 is left for an unannotated this against an
        // annotated other.
        if (hasDependencyAnnotation() || !another.hasDependencyAnnotation()) {
            return 0;
        }
        return -1;
    }

    boolean hasDependencyAnnotation() {
        return getClass().getAnnotation(DependsOn.class) != null;
    }

    boolean dependsOn(Kit kit) {
        DependsOn annotation = getClass().getAnnotation(DependsOn.class);
        if (annotation != null) {
            for (Class dependencyClass : annotation.value()) {
                // Class equality is exact, so a subclass of a listed class does not count as a
                // dependency.
                if (dependencyClass.equals(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }
}
