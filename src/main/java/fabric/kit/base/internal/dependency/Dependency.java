package fabric.kit.base.internal.dependency;

/**
 * Something a kit's start waits for.
 */
public interface Dependency {
}
