/*
 * Starts the given kits once per process. The first call builds the single instance and sorts a
 * copy of the kits by Kit's own ordering. It then hands each kit the application context and one
 * shared IdManager, and starts its task. Later calls return that instance and ignore their kits.
 */
package fabric.kit.base;

import android.content.Context;

import fabric.kit.base.internal.ids.IdManager;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts kits: each is initialised with the app's context, then runs its task in the background,
 * a kit after the kits it depends on.
 */
public class Fabric {
    private static Fabric singleton;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Kit[] sorted = kits.clone();
            Arrays.sort(sorted);
            IdManager idManager = new IdManager();
            for (Kit kit : sorted) {
                kit.initialize(context.getApplicationContext(), singleton, InitializationCallback.EMPTY, idManager);
                kit.executeTask();
            }
        }
        return singleton;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
