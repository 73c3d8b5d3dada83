/*
 * Holds one name/value pair read from a buffer in the form name="value", decoding the four XML
 * entities in the value, and can also encode text into entities. parse scans chars from buffer.pos
 * and tracks the line and line start for error columns. When the closing quote is reached, it
 * stores the name through setName and the decoded value through setValue, and leaves buffer.pos on
 * the char where it stopped. escapeXml and unescapeXml share the entities table, so adding a pair
 * there changes both directions.
 */
package app.cache;

class XmlEntityCodec {
    /**
     * Both fields start empty, so getName, getValue and getSize work before any parse; getSize is
     * 3 at that point.
     */
    private String name = "";
    private String value = "";

    /**
     * Only these four entities are known. Any other, such as &apos; or a numeric reference, makes
     * unescapeXml fail with -49.
     */
    protected final EntityPair[] entities = new EntityPair[]{
            new EntityPair("&amp;",'&'),
            new EntityPair("&lt;",'<'),
            new EntityPair("&gt;",'>'),
            new EntityPair("&quot;",'"')
    };

    protected XmlEntityCodec() {
        super();
    }

    /**
     * Returns the length of the name and the value plus 3.
     */
    protected long getSize()
    {
        // For the name "id" and the value "42", this gives 2 + 2 + 3 = 7.
        return getName().length() + getValue().length() + 3;
    }

    protected long parse(ParseBuffer buffer)
    {
        long lResult = 0;
        long i;

        // A null buffer gives -18, and the scan is skipped.
        if (buffer == null)
        {
            lResult = -18;
        }

        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult))
        {
            final int BEGIN         = 0;
            final int NAME          = 1;
            final int NAMEEND       = 2;
            final int VALUE         = 3;
            final int TO_VALUEEND   = 4;
            // The states run BEGIN, NAME, NAMEEND, then VALUE once the opening quote is seen, and
            // TO_VALUEEND after the value's first char. A quote in VALUE or TO_VALUEEND ends the
            // pair.
            int state = BEGIN;
            int startName = 0, endName = 0, startValue = 0, endValue;
            boolean bAdvance = true;


            //Start from the current position
            for (i = buffer.pos; bAdvance && i < buffer.length; i++)
            {
                switch (buffer.chars[(int)i])
                {
                    case '=':
                    {
                        // '=' only acts while a name is being read, where it ends the name just as
                        // a space does. Elsewhere it changes no state, and inside a quoted value
                        // it stays in the text, because the value is cut out by index range.
                        if (state != NAME)
                        {
                            // ignore
                            break;
                        }
                        // fall through
                    }
                    case ' ':
                    {
                        // A space also ends the name, so a = "b" parses: in NAMEEND the '=' and
                        // the spaces are passed over until the quote.
                        if (state == NAME) {
                            endName = (int)i;
                            state = NAMEEND;
                        }
                        break;
                    }
                    case '\n':
                    {
                        //inc the line being read
                        buffer.line ++;

                        //and update the line start
                        buffer.lineStart = i;
                        // lineStart is the newline's own index, so the first char of the next line
                        // reports column 1. Newlines inside a value are counted but stay in the
                        // value text.
                        break;
                    }
                    case '\r':
                    {
                        //char '\r' will be ignored always
                        break;
                    }
                    case '"':
                    {
                        switch (state)
                        {
                            case BEGIN:
                            {
                                //It shouldn't start with '\"' character
                                ScanLog.log(2, "Unexpected \" at line:" + String.valueOf(buffer.line) + " col:" + String.valueOf(i - buffer.lineStart));
                                lResult = -52;
                                bAdvance = false;
                                break;
                            }
                            case NAME:
                            {
                                //Not expected '\"' character
                                ScanLog.log(2, "Unexpected \" at line:" + String.valueOf(buffer.line) + " col:" + String.valueOf(i - buffer.lineStart));
                                lResult = -52;
                                bAdvance = false;
                                break;
                            }
                            case NAMEEND:
                            {
                                //The value starts after the opening quote
                                startValue = (int)i + 1;
                                state = VALUE;
                                break;
                            }
                            case TO_VALUEEND:
                            case VALUE:
                            {
                                //This char signals the ending of the string
                                endValue = (int)i;
                                String szName = new String(buffer.chars, startName, endName - startName);
                                if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)) {
                                    // szName is already endName - startName chars long, so setName
                                    // keeps all of it.
                                    lResult = setName(szName, endName - startName);
                                    ScanLog.checkResult(lResult, "WriteName(Name,ulNameEndIndex-ulNameStartIndex)");
                                }
                                // For a="b", the closing quote at index 4 gives endValue 4 and the
                                // value "b". For a="", startValue and endValue are both 3, which
                                // gives an empty value.
                                String szValue = new String(buffer.chars, startValue, endValue - startValue);
                                if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)) {
                                    lResult = setValue(szValue);
                                    ScanLog.checkResult(lResult, "RestoreXMLAndWriteValue(Value)");
                                }
                                // Parsing stops at the first closing quote even if setName or
                                // setValue failed; the failing call's code is returned.
                                bAdvance = false;
                                break;
                            }
                            default: {
                                //Not expected '\"' character
                                ScanLog.log(2, "Unexpected \" at line:" + String.valueOf(buffer.line) + " col:" + String.valueOf(i - buffer.lineStart));
                                lResult = -52;
                                bAdvance = false;
                                break;
                            }
                        }
                        break;
                    }
                    case '>':
                    {
                        // '<' and '>' stop parsing with -52 in every state, even inside a value,
                        // so values must carry &lt; and &gt;.
                        ScanLog.log(2, "Unexpected \" at line:" + String.valueOf(buffer.line) + " col:" + String.valueOf(i - buffer.lineStart));
                        lResult = -52;
                        bAdvance = false;
                        break;
                    }
                    case '<':
                    {
                        ScanLog.log(2, "Unexpected \" at line:" + String.valueOf(buffer.line) + " col:" + String.valueOf(i - buffer.lineStart));
                        lResult = -52;
                        bAdvance = false;
                        break;
                    }
                    default:
                    {
                        // The name starts at the first char that no case above handles. In VALUE,
                        // the first char resets startValue to its own index, which equals the i +
                        // 1 already stored.
                        if (state == BEGIN) {
                            startName = (int)i;
                            state = NAME;
                        }
                        else if(state == VALUE) {
                            startValue = (int)i;
                            state = TO_VALUEEND;
                        }
                        break;
                    }
                }//end: switch (buffer.chars[i])
            }//end: for

            //If parsing stopped, keep the position where it stopped
            if (!bAdvance) {
                // For a="b", the loop exits with i at 5, so pos becomes 4, the closing quote. On
                // an error, pos is the index of the offending char.
                buffer.pos = (int)(i - 1);
            }
        }
        return lResult;
    }

    protected long setEscapedValue(String szValue)
    {
        long result = 0;
        String[] escaped = new String[1];

        // value is cleared first, so a failed escape leaves it empty rather than holding the
        // previous value.
        this.value = "";
        result = escapeXml(escaped, szValue);
        ScanLog.checkResult(result, "ReplaceXMLChars(m_pszValue, szValue)");

        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result))
        {
            this.value = escaped[0];
        }
        return result;
    }

    protected long setName(String szName, int nIndex)
    {
        long result = 0;

        try {
            // Keeps the first nIndex chars. A negative nIndex, or one beyond the string's length,
            // throws, which gives -18 and leaves the name unchanged.
            name = szName.substring(0, nIndex);
        }
        catch (StringIndexOutOfBoundsException e) {
            result = -18;
        }
        return result;
    }

    protected long escapeXml(String[] szValueParam, String szBufferParam)
    {
        long result = 0;

        if (szValueParam == null || szBufferParam == null)
        {
            //Invalid parameters
            result = -18;
        }
        else
        {
            int j=0;
            szValueParam[0] = "";
            // Each char is replaced by its entity or copied as is, so a<"b" becomes
            // a&lt;&quot;b&quot;. Only null arguments give -18.
            for (j = 0; j < szBufferParam.length(); j++)
            {
                boolean bFound = false;
                int i;
                // The table's chars are distinct, so at most one entity matches, and bFound ends
                // the scan early.
                for(i=0;!bFound && i<entities.length;i++)
                {
                    if (szBufferParam.charAt(j) == entities[i].getChar())
                    {
                        bFound = true;

                        //write the entity
                        String pszEntity = entities[i].getEntity();
                        szValueParam[0] += pszEntity;
                    }
                }
                if(!bFound) {
                    // Just copy the char to the szValueParam[0]
                    szValueParam[0] += szBufferParam.charAt(j);
                }

            }
        }
        return result;

    }


    protected long setValue(String szValue)
    {
        long result ;
        String[] unescaped = new String[1];

        // value is cleared before decoding, so a -49 leaves it empty, and the partly built text in
        // unescaped[0] is dropped.
        this.value = "";
        result = unescapeXml(unescaped, szValue);
        ScanLog.checkResult(result, "RestoreXMLChars(m_pszValue, value)");
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(result)){
            this.value = unescaped[0];
        }
        return result;
    }

    protected long unescapeXml(String[] output, String xml)
    {
        long result = 0;
        int j=0;

        if(output == null || xml == null )
        {
            result = -18;
        }
        else
        {
            int nLen = xml.length();
            int nEntities = entities.length;
            output[0] = "";
            for (j=0; j < nLen; j++)
            {
                if (xml.charAt(j) == '&') {
                    //replace with the correct char
                    int i;
                    // The candidate runs from '&' through the next ';' and is compared ignoring
                    // case, so &AMP; decodes to '&'. A '&' with no later ';' gives an empty
                    // candidate and fails.
                    String pszTmp = xml.substring(j);
                    //End of the entity string
                    pszTmp = pszTmp.substring(0,pszTmp.indexOf(';')+1);
                    // For "a&lt;b", at j = 1 the candidate is "&lt;", which matches. j grows by 3
                    // to 4, and the loop's j++ then moves on to 'b'.
                    for(i=0;i<nEntities;i++)
                    {
                        if (pszTmp.compareToIgnoreCase(entities[i].getEntity()) == 0)
                        {
                            output[0] += entities[i].getChar();
                            //jump to the next character...
                            j += entities[i].getEntity().length() - 1;
                            break;
                        }
                    }
                    // i reaches nEntities only when no entry matched. The loop then stops at once,
                    // and output[0] keeps the text decoded so far.
                    if (i >= nEntities)
                    {
                        //Invalid XML entity representation
                        result = -49;
                        break;
                    }
                } else {
                    //straight copy
                    output[0] += xml.charAt(j);
                }
            }
        }
        return result;
    }

    protected String getName() {
        return name;
    }

    protected String getValue() {
        return value;
    }


    /**
     * Non-static inner class that pairs an entity's text with the char it stands for; the entities
     * table is built from these pairs.
     */
    protected class EntityPair {
        protected String entityText;
        protected char entityChar;

        public EntityPair(String entity_text, char entity_char_param) {
            super();
            this.entityText = entity_text;
            this.entityChar = entity_char_param;
        }

        char getChar() {
            return entityChar;
        }

        String getEntity() {
            return entityText;
        }
    }
}
