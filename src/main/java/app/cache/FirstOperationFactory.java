/*
 * Creates a FirstOperation bound to the given context in operation[0] and returns status 0.
 */
package app.cache;

class FirstOperationFactory extends OperationFactory {

    public long createOperation(OperationContext mContext, Operation[] operation) {
        operation[0] = new FirstOperation(mContext);
        return 0L;
    }
}
