/*
 * Operand holding an integer literal that is read from the cursor's remaining characters when it
 * is constructed. Running it writes the inherited text into a new ParseResult, then the parsed
 * int. It always reports valid parameters, with type 3.
 */
package app.cache;

class IntegerOperation extends BaseOperation {
    private Integer number;

    public IntegerOperation(OperationContext context, StringCursor string) {
        super(context, string);

        // Collect the leading digits and minus signs
        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = string.getRemainingChars();
        // The loop stops at the first char that is neither a digit nor '-', so "12-3x" collects
        // "12-3".
        for (
                int i = 0;
                i < string.remaining() &&
                        (chars[i] >= '0' && chars[i] <= '9' || chars[i] == '-');
                i++
        ) {
            stringBuffer.append(chars[i]);
        }
        // Integer.valueOf throws NumberFormatException for an empty run or a run like "12-3", so
        // the cursor must start with a well-formed integer.
        number = Integer.valueOf(stringBuffer.toString());
    }

    @Override
    public long run(ParseResult[] resultParam)
    {
        long lResult;

        // Slot 0 of the caller's array receives a fresh ParseResult; a null array returns -18 and
        // writes nothing.
        if (resultParam != null)
        {
            resultParam[0] = new ParseResult();
            lResult = resultParam[0].writeResult(text);
            ScanLog.checkResult(lResult, "result[0].WriteResult(_string)");
            resultParam[0].writeIntResult(number.intValue());
        }
        else
        {
            //Invalid parameter
            lResult = -18;
        }

        return lResult;
    }

    @Override
    public boolean hasValidParameters() {
        return true;
    }

    @Override
    public int getType() {
        return 3;
    }
}
