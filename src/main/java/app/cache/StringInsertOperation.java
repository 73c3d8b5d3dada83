/*
 * Builds a string by inserting one string into another at a given position. The three inputs come
 * from the three child operations in operationChain, which are evaluated in chain order as the
 * source, the position and the text to insert. run reads each child's ParseResult and stops
 * running children at the first negative status. On success it writes the combined string into a
 * fresh ParseResult in pResult[0]. isApplicable accepts the chain only when it holds exactly three
 * children that return a string, an int and a string, in that order.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

class StringInsertOperation extends Operation
{
    public StringInsertOperation(
         OperationContext outerContext)
    {
        super(outerContext);
    }

    /**
     * Returns a non-negative status on success. A negative status from a child or from writeResult
     * passes straight through, -18 means pResult is null, and -43 means the position is out of
     * range.
     */
    @Override
    public long run(
         ParseResult[] pResult)
    {
        long lReturn;
        SktList.ListIterator pOpIter = operationChain.iterator();
        Operation pOperation = null;
        int nCount;
        String sSource;

        // Each one-slot array lets a child operation hand back its ParseResult by writing slot 0.
        ParseResult[] sourceResult = new ParseResult[1];
        ParseResult[] positionResult = new ParseResult[1];
        ParseResult[] insertResult = new ParseResult[1];

        if (pOpIter.hasNext())
        {
            pOperation = (Operation)pOpIter.next();
        }
        // Starting at 0 makes the first child run unconditionally; each later step runs only while
        // the status is still non-negative, so a failing child skips every step after it.
        lReturn = 0;
        if (LongChecks.isNonNegative(lReturn))
        {
            lReturn = pOperation.run(sourceResult);
            ScanLog.traceResult(lReturn, "operation.run(ResultParam1)");
        }

        // The iterator still advances after a failure, but the child it yields is then not run.
        if (pOpIter.hasNext())
        {
            pOperation = (Operation)pOpIter.next();
        }
        if (LongChecks.isNonNegative(lReturn))
        {
            lReturn = pOperation.run(positionResult);
            ScanLog.traceResult(lReturn, "operation.run(ResultParam2)");
        }

        if (pOpIter.hasNext())
        {
            pOperation = (Operation)pOpIter.next();
        }
        if (LongChecks.isNonNegative(lReturn))
        {
            lReturn = pOperation.run(insertResult);
            ScanLog.traceResult(lReturn, "operation.run(ResultParam3)");
        }

        // The result object is created only after all three children succeed; a null holder array
        // gives -18 and nothing is written.
        if (LongChecks.isNonNegative(lReturn))
        {
            if (pResult == null)
            {
                lReturn = -18;
            }
            else
            {
                pResult[0] = new ParseResult();
            }
            
        }
        if (LongChecks.isNonNegative(lReturn))
        {
            // position -2 keeps the source unchanged, -1 inserts before its last two characters
            if (positionResult[0].getResultInt() == -2)
            {
                lReturn = pResult[0].writeResult(sourceResult[0].getResultString());
                ScanLog.traceResult(lReturn, "result[0].WriteResult(ResultParam1[0].getResultString())");
            }
            else
            {
                if (positionResult[0].getResultInt() == -1)
                {
                    // Example: source "abcde" (length 5) gives nCount 4, so "X" goes in at index
                    // 3, giving "abcXde". A source shorter than two characters is written back
                    // unchanged, because nCount is then below 1.
                    StringBuffer stringResult = new StringBuffer();

                    sSource = sourceResult[0].getResultString();
                    stringResult.append(sSource);
                    nCount = stringResult.length() - 1;

                    if (nCount >= 1)
                    {
                        stringResult.insert(nCount-1, insertResult[0].getResultString());
                    }


                    if (LongChecks.isNonNegative(lReturn))
                    {
                        lReturn = pResult[0].writeResult(stringResult.toString());
                        ScanLog.traceResult(lReturn, "result[0].WriteResult(stringResult.toString())");
                    }
                    else
                    {
                        return lReturn;
                    }
                }
                else
                {
                    // Positions count from 1, and a position equal to the length, or another
                    // negative one, is rejected with -43, so text cannot be appended at the end.
                    if (positionResult[0].getResultInt() >= 0 && positionResult[0].getResultInt() < sourceResult[0].getResultString().length())
                    {
                        StringBuffer stringResult = new StringBuffer();

                        // Positions 0 and 1 both map to index 0. For source "abcde", position 3
                        // becomes index 2, so inserting "X" yields "abXcde".
                        nCount = positionResult[0].getResultInt();

                        if (nCount > 0)
                        {
                            --nCount;
                        }

                        sSource = sourceResult[0].getResultString();
                        stringResult.append(sSource);
                        stringResult.insert(nCount, insertResult[0].getResultString());

                        if (LongChecks.isNonNegative(lReturn))
                        {
                            lReturn = pResult[0].writeResult(stringResult.toString());
                            ScanLog.traceResult(lReturn, "result[0].WriteResult(stringResult.toString())");
                        }
                        else
                        {
                            return lReturn;
                        }
                    }
                    else
                    {
                        lReturn = -43;
                    }
                }

            }
        }
        return lReturn;
    }

    /**
     * The value 3 also serves as the required number of children in isApplicable.
     */
    @Override
    public long getOperationCode()
    {
        return 3;
    }


    @Override
    public int getParamCount()
    {
        return 1;
    }

    // Expects a string, a position and the string to insert
    @Override
    public boolean isApplicable()
    {
        boolean bReturn = false;
        SktList.ListIterator pOpIter;
        Operation pOperation = null;
        // The chain size must equal getOperationCode(), which is three; each child is then checked
        // in order, and any mismatch leaves the result false.
        if (operationChain.getSize() == getOperationCode())
        {
            pOpIter = operationChain.iterator();
            if (pOpIter.hasNext())
            {
                pOperation = (Operation)pOpIter.next();
                if (pOperation.returnsString())
                {
                    if (pOpIter.hasNext())
                    {
                        pOperation = (Operation)pOpIter.next();
                        if (pOperation.returnsInt())
                        {
                            if (pOpIter.hasNext())
                            {
                                pOperation = (Operation)pOpIter.next();
                                if (pOperation.returnsString())
                                {
                                    bReturn = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return bReturn;
    }
}
