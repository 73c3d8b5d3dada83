/*
 * Creates a SecondOperation bound to the given context in operation[0] and always returns status
 * 0.
 */
package app.cache;

class SecondOperationFactory extends OperationFactory {

    @Override
    public long createOperation(OperationContext mContext, Operation[] operation) {
        operation[0] = new SecondOperation(mContext);
        return 0L;
    }
}
