/*
 * Runtime retention keeps the listed kit classes readable through reflection while the app runs.
 */
package fabric.kit.base.internal.dependency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kits that the annotated kit starts after.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DependsOn {
    Class<?>[] value();
}
