/*
 * Wraps a context so that getFilesDir points into a subfolder named by componentPath, creating it
 * on every call; all other calls go to the wrapped context.
 */
package fabric.kit.base;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * A kit's own context: its files live in the kit's folder under the app's files.
 */
class FabricContext extends ContextWrapper {
    private final String componentPath;

    FabricContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentPath = componentPath;
    }

    @Override
    public File getFilesDir() {
        File dir = new File(super.getFilesDir(), componentPath);
        dir.mkdirs();
        return dir;
    }
}
