/*
 * Runs the first of its parameters and passes its code back. A getOperationCode of 2 makes
 * isApplicable require exactly two valid parameters.
 */
package app.cache;

/**
 * Gives the first of its two parameters.
 */
class FirstOperation extends Operation {
    FirstOperation(OperationContext context) {
        super(context);
    }

    @Override
    public long run(ParseResult[] result) {
        return runParameter(operationChain, 0, result);
    }

    @Override
    public long getOperationCode() {
        return 2;
    }

    /** Runs the parameter at index into result; -43 when there is no such parameter. */
    static long runParameter(SktList parameters, int index, ParseResult[] result) {
        SktList.ListIterator iterator = parameters.iterator();
        // Skips index parameters and stops early if the list runs out. For example, index 1 with
        // only one parameter leaves nothing to run, so -43 comes back.
        for (int i = 0; i < index && iterator.hasNext(); i++) {
            iterator.next();
        }
        return iterator.hasNext() ? ((Operation) iterator.next()).run(result) : -43;
    }
}
