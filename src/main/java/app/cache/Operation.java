/*
 * Forms the base of the expression tree: each operation keeps its child operations in
 * operationChain, and validity is checked recursively down that tree. The check and count methods
 * are delegation chains, isValid to isFinished to hasValidParameters to isApplicable, and
 * getStepCount to getExpectedParameterCount to getOperationCode. Overriding any link changes the
 * answer of every name above it.
 */
package app.cache;

/**
 * One step of a data-editing expression. Its parameters are the operations in operationChain;
 * run writes its result into result[0]. Subclasses override whichever name of a check they use.
 */
abstract class Operation {
    protected final OperationContext context;
    protected final SktList operationChain = new SktList();

    Operation(OperationContext context) {
        this.context = context;
    }

    public abstract long run(ParseResult[] result);

    public long addParameter(Operation parameter) {
        return operationChain.addLast(parameter);
    }

    /** Whether the operation has all its parameters, each valid itself. */
    public boolean isValid() {
        return isFinished();
    }

    public boolean isFinished() {
        return hasValidParameters();
    }

    public boolean hasValidParameters() {
        return isApplicable();
    }

    public boolean isApplicable() {
        // With the default code of 0, only an operation without parameters passes;
        // FirstOperation's 2 requires exactly two.
        if (operationChain.getSize() != getStepCount()) {
            return false;
        }
        SktList.ListIterator iterator = operationChain.iterator();
        while (iterator.hasNext()) {
            // Recurses into each parameter, so one invalid leaf makes every ancestor invalid.
            if (!((Operation) iterator.next()).isValid()) {
                return false;
            }
        }
        return true;
    }

    /** The number of parameters the operation takes. */
    public long getStepCount() {
        return getExpectedParameterCount();
    }

    public long getExpectedParameterCount() {
        return getOperationCode();
    }

    public long getOperationCode() {
        return 0;
    }

    public int getParamCount() {
        return 1;
    }

    /** 1 when the operation gives a string, 3 when it gives an integer. */
    public int getType() {
        // Every operation shown here answers 1; returnsInt is true only where a subclass overrides
        // this.
        return 1;
    }

    public boolean returnsString() {
        return getType() == 1;
    }

    public boolean returnsInt() {
        return getType() == 3;
    }
}
