package app.cache;

/**
 * Holds one name/value pair; parse reads it from text of the form name="value".
 */
class XmlEntityCodec {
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
        // The 3 covers '=' and the two quotes: name "id" with value "42" gives 2 + 2 + 3 = 7, the
        // length of id="42".
        long localVarLong2 = getName().length();
        long localVarLong = localVarLong2 + getValue().length() + 3;
        return localVarLong;
    }

    protected long parse(ParseBuffer _psbBufferParam)
    {
        long lResult = 0;
        long i;

        if (_psbBufferParam == null)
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
            // The state is BEGIN until the first ordinary char, NAME until a space or '=', NAMEEND
            // until the opening quote, then VALUE or TO_VALUEEND until the closing quote.
            int state = BEGIN;
            int startName = 0, endName = 0, startValue = 0, endValue;
            boolean bAdvance = true;


            //Start from the current position
            for (i = _psbBufferParam.pos; bAdvance && i < _psbBufferParam.length; i++)
            {
                switch (_psbBufferParam.chars[(int)i])
                {
                    // '=' outside a name is ignored. Inside one it falls through and ends the name
                    // like a space, so both id="1" and id = "1" parse.
                    case '=':
                    {
                        if (state != NAME)
                        {
                            // ignore
                            break;
                        }
                        // fall through
                    }
                    case ' ':
                    {
                        if (state == NAME) {
                            endName = (int)i;
                            state = NAMEEND;
                        }
                        break;
                    }
                    case '\n':
                    {
                        //inc the line being read
                        _psbBufferParam.line ++;

                        //and update the line start
                        _psbBufferParam.lineStart = i;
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
                                Log2.log(2, "Unexpected \" at line:" + String.valueOf(_psbBufferParam.line) + " col:" + String.valueOf(i - _psbBufferParam.lineStart));
                                lResult = -52;
                                bAdvance = false;
                                break;
                            }
                            // A name must end with a space or '=' before its quote, so id"1" is
                            // rejected.
                            case NAME:
                            {
                                //Not expected '\"' character
                                Log2.log(2, "Unexpected \" at line:" + String.valueOf(_psbBufferParam.line) + " col:" + String.valueOf(i - _psbBufferParam.lineStart));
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
                            // Any quote after the opening one closes the value. Spaces and '='
                            // inside the value are kept, because only the start and end indices
                            // are used.
                            case VALUE:
                            {
                                //This char signals the ending of the string
                                endValue = (int)i;
                                String szName = new String(_psbBufferParam.chars, startName, endName - startName);
                                if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)) {
                                    // The name's length is passed as the index, so setName keeps
                                    // the whole name.
                                    lResult = setName(szName, endName - startName);
                                    Log2.checkResult(lResult, "WriteName(Name,ulNameEndIndex-ulNameStartIndex)");
                                }
                                String szValue = new String(_psbBufferParam.chars, startValue, endValue - startValue);
                                if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(lResult)) {
                                    lResult = setValue(szValue);
                                    Log2.checkResult(lResult, "RestoreXMLAndWriteValue(Value)");
                                }
                                bAdvance = false;
                                break;
                            }
                            default: {
                                //Not expected '\"' character
                                Log2.log(2, "Unexpected \" at line:" + String.valueOf(_psbBufferParam.line) + " col:" + String.valueOf(i - _psbBufferParam.lineStart));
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
                        Log2.log(2, "Unexpected \" at line:" + String.valueOf(_psbBufferParam.line) + " col:" + String.valueOf(i - _psbBufferParam.lineStart));
                        lResult = -52;
                        bAdvance = false;
                        break;
                    }
                    case '<':
                    {
                        Log2.log(2, "Unexpected \" at line:" + String.valueOf(_psbBufferParam.line) + " col:" + String.valueOf(i - _psbBufferParam.lineStart));
                        lResult = -52;
                        bAdvance = false;
                        break;
                    }
                    default:
                    {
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
                }//end: switch (_psbBufferParam[i])
            }//end: for

            //If parsing stopped, keep the position where it stopped
            if (!bAdvance) {
                // The loop's i++ runs once more after bAdvance is cleared, so i - 1 is the index
                // of the character that stopped parsing.
                _psbBufferParam.pos = (int)(i - 1);
            }
        }
        return lResult;
    }

    protected long setEscapedValue(String szValue)
    {
        long localVarOperator4 = 0;
        String[] localVarString1 = new String[1];

        // The value is cleared first, so when the check below fails it is "" rather than the
        // previous value.
        this.value = ("");
        localVarOperator4 = escapeXml(localVarString1, szValue);
        Log2.checkResult(localVarOperator4, "ReplaceXMLChars(m_pszValue, szValue)");

        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(localVarOperator4))
        {
            this.value = (localVarString1[0]);
        }
        return localVarOperator4;
    }

    protected long setName(String szName, int nIndex)
    {
        long result = 0;

        try {
            name = (String)szName.substring(0, nIndex);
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
        long localVarOperator2 ;
        String[] localVarString2 = new String[1];

        this.value = ("");
        localVarOperator2 = unescapeXml(localVarString2, szValue);
        Log2.checkResult(localVarOperator2, "RestoreXMLChars(m_pszValue, value)");
        if (com.BelvoMex.ScanAPI.LongChecks.isNonNegative(localVarOperator2)){
            this.value = (localVarString2[0]);
        }
        return localVarOperator2;
    }

    protected long unescapeXml(String[] _pszBufferParam, String _pszXmlParam)
    {
        long result = 0;
        int j=0;

        if(_pszBufferParam == null || _pszXmlParam == null )
        {
            result = -18;
        }
        else
        {
            int nLen = _pszXmlParam.length();
            int nEntities = entities.length;
            _pszBufferParam[0] = "";
            for (j=0; j < nLen; j++)
            {
                if (_pszXmlParam.charAt(j) == '&') {
                    //replace with the correct char
                    int i;
                    // The candidate runs from '&' through the next ';' and is compared ignoring
                    // case, so &AMP; decodes to '&'. A '&' with no later ';' gives an empty
                    // candidate and fails.
                    String pszTmp = _pszXmlParam.substring(j);
                    //End of the entity string
                    pszTmp = pszTmp.substring(0,pszTmp.indexOf(';')+1);
                    for(i=0;i<nEntities;i++)
                    {
                        if (pszTmp.compareToIgnoreCase(entities[i].getEntity()) == 0)
                        {
                            _pszBufferParam[0] += entities[i].getChar();
                            //jump to the next character...
                            j += entities[i].getEntity().length() - 1;
                            break;
                        }
                    }
                    // Decoding stops at the first unknown entity, and the output then holds only
                    // the text before it.
                    if (i >= nEntities)
                    {
                        //Invalid XML entity representation
                        result = -49;
                        break;
                    }
                } else {
                    //straight copy
                    _pszBufferParam[0] += _pszXmlParam.charAt(j);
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
     * Pairs an entity's text with the character it stands for.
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
