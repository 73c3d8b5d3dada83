package app.cache;

class LowerCaseOperation extends Operation {
    public LowerCaseOperation(Context2 context) {
        super(context);
    }

    @Override
    public long run(ParseResult[] resultParam)
    {
        ParseResult[] localVarResult_x1 = new ParseResult[1];
        long lResult = 0;
        SktList.ListIterator localVarLittleOperationIterator;
        Operation litleOperation;
        String stringResult;
        // Only the first parameter operation is run. With none, lResult stays 0 and
        // localVarResult_x1[0] is never set.
        localVarLittleOperationIterator = operationChain.iterator();
        if (localVarLittleOperationIterator.hasNext())
        {
            litleOperation = (Operation) localVarLittleOperationIterator.next();
            lResult = litleOperation.run(localVarResult_x1);
            Log2.checkResult(lResult, "operation.run(ResultParam1)");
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
        // This check is repeated so that the -18 set above for a null resultParam also skips this
        // step.
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)){
            stringResult = localVarResult_x1[0].getStringResult();
            // toLowerCase() follows the default locale, so output can differ between devices, for
            // example with the Turkish dotted and dotless i.
            stringResult = stringResult.toLowerCase();
            lResult = resultParam[0].writeResult(stringResult);
            Log2.checkResult(lResult, "result[0].WriteResult(stringResult)");
        }
        return lResult;
    }

    @Override
    public boolean hasValidParameters() {
        SktList.ListIterator op_iter;
        // Valid only with exactly one parameter that is itself valid.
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
