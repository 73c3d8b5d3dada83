/*
 * Base for factories that build an operation for a context into the first slot of operations and
 * return a status.
 */
package app.cache;

abstract class OperationFactory {
    public abstract long createOperation(OperationContext mContext, Operation[] operations);
}
