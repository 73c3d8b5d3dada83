/*
 * Extracts the text lying between two markers, where the source string and both markers each come
 * from one of three child operations in operationChain. run executes the children in order and
 * stops after the first negative status. It then takes the span from just past the first start
 * marker to the start of the last end marker, and writes that span into a new ParseResult.
 * isFinished reports ready only when exactly three children are chained and each is valid.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

class ExtractBetweenOperation extends Operation {

    public ExtractBetweenOperation(OperationContext mContext) {
        super(mContext);
    }

    @Override
    public long run(ParseResult[] result) {
        // One status is shared by every step: a negative value skips the remaining steps and is
        // returned unchanged.
        long lErr = 0;
        ParseResult[] source = new ParseResult[1];
        ParseResult[] startMarker = new ParseResult[1];
        ParseResult[] endMarker = new ParseResult[1];
        {
            Operation operation = null;
            SktList.ListIterator iter = operationChain.iterator();
            // Run operation.
            if (iter.hasNext()) {
                operation = (Operation) iter.next();
                lErr = operation.run(source);
                ScanLog.traceError(lErr, "operation.run(ResultParam1)");
            }

            // Run operation, unless an earlier one failed.
            if (LongChecks.isNonNegative(lErr) && iter.hasNext()) {
                operation = (Operation) iter.next();
                lErr = operation.run(startMarker);
                ScanLog.traceError(lErr, "operation.run(ResultParam2)");
            }

            // Run operation, unless an earlier one failed.
            if (LongChecks.isNonNegative(lErr) && iter.hasNext()) {
                operation = (Operation) iter.next();
                lErr = operation.run(endMarker);
                ScanLog.traceError(lErr, "operation.run(ResultParam3)");
            }
        }

        if (LongChecks.isNonNegative(lErr)) {
            int cchBufferSize = source[0].getResult().length();
            if (source[0].getResult().length() > 0 && startMarker[0].getResult().length() > 0 && endMarker[0].getResult().length() > 0) {
                // The start index is just past the first start marker. For example, source
                // "a[xy]b" with markers "[" and "]" gives 2 and 4, so the result is "xy".
                int indexMin = indexOfMarker(source[0].getResult(), startMarker[0].getResult(),true);
                // A missing start marker means extraction begins at index 0, and a missing end
                // marker means it runs to the end of the source.
                if (indexMin < 0) {
                    indexMin = 0;
                }
                int indexMax = indexOfMarker(source[0].getResult(), endMarker[0].getResult(),false);
                if (indexMax < 0) {
                    indexMax = cchBufferSize;
                }
                // If the start marker ends after the last end marker, the result becomes empty
                // rather than making substring throw.
                if (indexMin > indexMax) {
                    indexMin = indexMax;
                }
                String stringResult = new String(source[0].getResult());
                result[0] = new ParseResult();
                lErr = result[0].writeResult(stringResult.substring(indexMin, indexMax));
                ScanLog.traceError(lErr, "result[0].WriteResult(stringResult.toString())");
            }
            else {
                // An empty source or an empty marker yields -43 and leaves result unset.
                lErr = -43;
            }
        }
        return lErr;
    }

    // Returns the start index of the last occurrence of pattern in source, or -1.
    static int lastIndexOf(String source, String pattern) {
        int nLastIndex = -1;
        boolean bRun = true;
        while (bRun) {
            // Each search starts one character past the previous hit, so overlapping matches
            // count. For "abab" and "ab" the hits are 0 and then 2, and the next search in "b"
            // fails, giving 2.
            int nIndex = source.substring(nLastIndex + 1).indexOf(pattern);
            if (nIndex >= 0) {
                bRun = true;
                nLastIndex += nIndex + 1;
            }
            else {
                bRun = false;
            }
        }
        return nLastIndex;
    }

    /**
     * With bFirst set, returns the index just after the first marker; otherwise returns the start
     * of the last marker. Any miss returns -2, and callers only test for a negative value.
     */
    int indexOfMarker(String text, String marker, boolean bFirst) {
        int nRet = -2;
        if (bFirst) {
            nRet = text.indexOf(marker);
            if (nRet >= 0) {
                nRet += marker.length();
            }
        }
        else {
            nRet = lastIndexOf(text, marker);
        }
        if (nRet < 0) {
            nRet = -2;
        }
        return nRet;
    }

    @Override
    public boolean isFinished() {

        boolean bFinished = false;
        // Ready only when the chain holds exactly three children, each checked for validity in
        // order with short-circuiting.
        if (operationChain.getSize() == getStepCount()) {
            SktList.ListIterator oIter = operationChain.iterator();
            if (oIter.hasNext() && ((Operation) oIter.next()).isValid()
                    && oIter.hasNext() && ((Operation) oIter.next()).isValid()
                    && oIter.hasNext()) {
                bFinished = ((Operation) oIter.next()).isValid();
            }
        }
        return bFinished;
    }

    @Override
    public long getStepCount() {
        return 3;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
