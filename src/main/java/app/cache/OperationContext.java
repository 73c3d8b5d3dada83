package app.cache;

/**
 * The context that operations are built and run in.
 */
class OperationContext {
}
