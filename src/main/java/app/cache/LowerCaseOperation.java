/*
 * Operation with one operand. run executes the first operation in operationChain, takes its string
 * result, lower-cases it and writes it into a new ParseResult in the caller's array. An error code
 * from the operand passes through unchanged, and a null output array gives -18. hasValidParameters
 * accepts only exactly one operand that is itself valid.
 */
package app.cache;

class LowerCaseOperation extends Operation {
    public LowerCaseOperation(OperationContext context) {
        super(context);
    }

    @Override
    public long run(ParseResult[] resultParam)
    {
        ParseResult[] parameterResult = new ParseResult[1];
        long lResult = 0;
        SktList.ListIterator iterator;
        Operation parameterOperation;
        String stringResult;
        // Only the first parameter operation is run. With none, lResult stays 0 and
        // parameterResult[0] is never set.
        iterator = operationChain.iterator();
        if (iterator.hasNext())
        {
            parameterOperation = (Operation) iterator.next();
            // The operand fills parameterResult[0], and its return code becomes this method's
            // code, so a failing operand skips both later steps.
            lResult = parameterOperation.run(parameterResult);
            ScanLog.checkResult(lResult, "operation.run(ResultParam1)");
        }
        if(com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)) {
            if (resultParam != null) {
                resultParam[0] = new ParseResult();
            }
            else {
                //Invalid parameter
                lResult = -18;
            }
        }
        // This is checked again because the branch above may have set -18; reaching the body means
        // both the operand's result and resultParam are in place.
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)){
            stringResult = parameterResult[0].getStringResult();
            // toLowerCase() with no argument uses the default locale, so the output can differ
            // between locales.
            stringResult = stringResult.toLowerCase();
            lResult = resultParam[0].writeResult(stringResult);
            ScanLog.checkResult(lResult, "result[0].WriteResult(stringResult)");
        }
        return lResult;
    }

    @Override
    public boolean hasValidParameters() {
        SktList.ListIterator op_iter;
        // The size must equal the 1 from getExpectedParameterCount, so zero or two operands fail
        // before any operand is inspected.
        if (operationChain.getSize() == getExpectedParameterCount()) {
            op_iter = operationChain.iterator();
            if (op_iter.hasNext()) {
                Operation lo = (Operation) op_iter.next();
                return lo.isValid();
            }
        }
        return false;
    }

    @Override
    public long getExpectedParameterCount() {
        return 1L;
    }

    @Override
    public int getType() {
        return 1;
    }
}
