/*
 * Operation with one operand. run executes the first operation in operationChain, upper-cases that
 * operand's string result, and stores it in a new ParseResult placed in slot 0 of the caller's
 * array. An error code from the operand is returned as is, and a null output array yields -18.
 * hasValidParameters requires exactly one operand, and that operand's isValid must be true.
 */
package app.cache;

class UpperCaseOperation extends Operation {

    public UpperCaseOperation(OperationContext context) {
        super(context);
    }

    @Override
    public long run(ParseResult[] resultParam)
    {
        long lResult = 0;
        ParseResult[] parameterResult = new ParseResult[1];

        //Run the parameter operation first
        SktList.ListIterator iterator = operationChain.iterator();
        if (iterator.hasNext())
        {
            Operation parameterOperation = (Operation) iterator.next();
            // parameterResult[0] is filled by the operand. Its code is kept, so a failure here
            // skips creating and writing the output.
            lResult = parameterOperation.run(parameterResult);
            ScanLog.checkResult(lResult, "operation.run(ResultParam1)");
        }


        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult))
        {
            if (resultParam != null)
            {
                resultParam[0] = new ParseResult();
            }
            else
            {
                //Invalid parameter
                lResult = -18;
            }
        }


        // This is rechecked because the previous block may have replaced a good code with -18.
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult))
        {
            String stringResult = parameterResult[0].getStringResult();
            // toUpperCase() uses the default locale, so case mapping follows that locale's rules.
            stringResult = stringResult.toUpperCase();
            lResult = resultParam[0].writeResult(stringResult);
            ScanLog.checkResult(lResult, "result[0].WriteResult(stringResult)");
        }
        return lResult;
    }

    @Override
    public boolean hasValidParameters() {
        SktList.ListIterator op_iter;
        // An operand count other than 1 fails at once; otherwise the result depends on the single
        // operand's isValid.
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
