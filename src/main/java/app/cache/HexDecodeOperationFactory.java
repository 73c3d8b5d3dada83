/*
 * Creates a HexDecodeOperation bound to the given context in operation[0] and returns status 0.
 */
package app.cache;

class HexDecodeOperationFactory extends OperationFactory {

    public long createOperation(OperationContext mContext, Operation[] operation) {
        operation[0] = new HexDecodeOperation(mContext);
        return 0L;
    }
}
