/*
 * Runs its second parameter through runParameter with index 1; with fewer than two parameters it
 * answers -43.
 */
package app.cache;

/**
 * Gives the second of its two parameters.
 */
class SecondOperation extends Operation {
    SecondOperation(OperationContext context) {
        super(context);
    }

    @Override
    public long run(ParseResult[] result) {
        return FirstOperation.runParameter(operationChain, 1, result);
    }

    @Override
    public long getOperationCode() {
        return 2;
    }
}
