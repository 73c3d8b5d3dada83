/*
 * Decodes a hex string produced by a single child operation into characters, two digits per
 * character, and writes the decoded text into a new ParseResult. run first executes the child into
 * str1 and decodes only if that status is non-negative. isFinished requires the chain to hold
 * exactly one valid child.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

class HexDecodeOperation extends Operation {

    public HexDecodeOperation(OperationContext mContext) {
        super(mContext);
    }

    @Override
    public long run(ParseResult[] result) {
        long lErr = 0;
        ParseResult[] str1 = new ParseResult[1];
        {
            Operation operation = null;
            SktList.ListIterator iter = operationChain.iterator();
            // Run operation.
            if (iter.hasNext())
                operation = (Operation) iter.next();

            if (LongChecks.isNonNegative(lErr)) {
                lErr = operation.run(str1);
                ScanLog.traceError(lErr, "operation.run(ResultParam1)");
            }
        }

        if (LongChecks.isNonNegative(lErr)) {
            if (str1[0].getResult().length() > 0) {
                char[] cData = str1[0].getResult().toCharArray();
                int cchBufferSize = str1[0].getResult().length();
                // tmpchar accumulates the value of the current pair and tmpcount counts the digits
                // in it.
                char tmpchar = 0;
                int tmpcount = 0;
                StringBuffer stringResult = new StringBuffer();
                // Decode pairs of hex digits into characters; other characters restart the pair.
                for (int i = 0; i < cchBufferSize; i++) {
                    // Shifting before adding puts the first digit of a pair in the high nibble.
                    // For example, "4a" gives 0x4 and then 0x4A, which is appended as 'J'.
                    tmpchar = (char) (tmpchar << 4);
                    tmpcount++;
                    if (cData[i] >= 97 && cData[i] <= 102) {
                        tmpchar += cData[i] - 97 + 10;
                    }
                    else if (cData[i] >= 65 && cData[i] <= 70) {
                        tmpchar += cData[i] - 65 + 10;
                    }
                    else if (cData[i] >= 48 && cData[i] <= 57) {
                        tmpchar += cData[i] - 48;
                    }
                    else {
                        // A non-hex character discards any half-built pair, so "4-41" decodes only
                        // "41", giving 'A'.
                        tmpcount = 0;
                        tmpchar = 0;
                    }
                    if (tmpcount == 2) {
                        tmpcount = 0;
                        stringResult.append(tmpchar);
                        tmpchar = 0;
                    }
                }
                // A trailing lone digit is appended as its own nibble value, except that a
                // trailing 0 is dropped because tmpchar stays 0.
                if (tmpchar > 0) {
                    stringResult.append(tmpchar);
                }
                // A null result array gives -18 instead of a write.
                if (LongChecks.isNonNegative(lErr) && result == null) {
                    lErr = -18;
                }
                if (LongChecks.isNonNegative(lErr)) {
                    result[0] = new ParseResult();
                    lErr = result[0].writeResult(stringResult.toString());
                    ScanLog.traceError(lErr, "result[0].WriteResult(stringResult.toString())");
                }
            }
            else {
                // Empty output from the child gives -43.
                lErr = -43;
            }
        }
        return lErr;
    }

    @Override
    public boolean isFinished() {
        boolean bFinished = true;
        // The chain size must match the one expected step, and every child must be valid.
        if (operationChain.getSize() != getStepCount()) {
            bFinished = false;
        }
        else {
            SktList.ListIterator oIter = operationChain.iterator();
            while (oIter.hasNext()) {
                if (!((Operation) oIter.next()).isValid()) {
                    bFinished = false;
                    break;
                }
            }
        }
        return bFinished;
    }

    @Override
    public long getStepCount() {
        return 1;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
