/*
 * Scans either one tag or one run of text from a ParseBuffer using a small state machine that
 * starts at pContext.pos. When it finishes early, it leaves pos on the index where it stopped.
 * While scanning it records where the name and content start, whether a slash was seen and whether
 * the tag closes itself. Each attribute is handed to an XmlEntityCodec, which parses from the same
 * buffer and advances its pos. Attributes collect in an internal list that parseAttributes later
 * moves out to the caller, and the getters report what the last parseTag found.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

class TagParser
{
    /**
     * Index of the first name character after '<', or of the first character when the scan found
     * text instead of a tag.
     */
    private long m_lNameStart;
    /**
     * A value of 0 doubles as "not yet set", which is why the '>' case fills this in only while it
     * is still 0.
     */
    private long m_lContentStart;
    private boolean m_bSelfClosing;
    /**
     * Set by any '/' after '<', so it marks end tags such as </a> as well as self-closing ones;
     * m_bSelfClosing is set only when the slash comes after the name has started.
     */
    private boolean m_bSlashSeen;
    /**
     * True only when a run of text ended at the next '<'.
     */
    private boolean m_bClosed;
    /**
     * Holds the parsed XmlEntityCodec objects in document order until parseAttributes drains them.
     */
    private SktList m_Attributes;

    protected TagParser()
    {
        m_lNameStart = 0;
        m_lContentStart = 0;
        m_bSelfClosing = false;
        m_bClosed = false;
        m_bSlashSeen = false;
        m_Attributes = new SktList();
    }

    protected long getContentStart()
    {
        return m_lContentStart;
    }

    /**
     * Returns 0 on success, -18 for a null buffer, -52 for a malformed tag or one cut off by the
     * end of the buffer, or else the failure status from attribute parsing. Example: for "<br/>"
     * at pos 0, the name starts at 1, the slash at 3 sets self-closing and the content start, and
     * the scan stops with pos 4 on the '>'.
     */
    protected long parseTag(ParseBuffer pContext)
    {
        long lReturn = 0;
        boolean bNotDone = true;
        // 0: outside a tag, 1: after '<', 2: in the tag name, 3: in the attributes, 6: in text content
        int nState = 0;
        XmlEntityCodec pAttribute;
        int lStart;
        if (pContext == null)
        {
            lReturn = -18;
        }
        if (LongChecks.isNonNegative(lReturn))
        {
            lStart = pContext.pos;
            while (lStart < pContext.length)
            {
                char cCurrent;
                try
                {
                    // An out-of-range index, such as a length larger than the array, is caught and
                    // reported as -52, with pos left on that index.
                    cCurrent = pContext.chars[lStart];
                }
                catch (Exception e)
                {
                    ScanLog.log(2, "exception:" + e.getMessage());
                    lReturn = -52;
                    pContext.pos = lStart;

                    break;
                }
                switch (cCurrent)
                {
                    case '\r':
                        break;

                    // lineStart keeps the index of the newline, so column numbers in the messages
                    // are counted from it.
                    case '\n':
                        ++pContext.line;
                        pContext.lineStart = lStart;
                        break;

                    case '\0':
                        break;

                    case '<':
                        if (nState == 0)
                        {
                            nState = 1;
                            break;
                        }
                        // Text runs until the next '<'; stepping back one leaves pos one index
                        // before that '<'.
                        if (nState == 6)
                        {
                            bNotDone = false;
                            m_bClosed = true;
                            m_lContentStart = lStart;
                            --lStart;
                            nState = 0;
                            break;
                        }
                        ScanLog.log(2, "Unexpected < at line:" + String.valueOf(pContext.line) + " col:" + String.valueOf(lStart - pContext.lineStart));
                        bNotDone = false;
                        lReturn = -52;
                        break;

                    // A '>' ends the scan after a name, after attributes or right after '<'. In
                    // any other state, including inside text, it is reported as an error.
                    case '>':
                        if (nState == 2)
                        {
                            if (m_lContentStart == 0)
                            {
                                m_lContentStart = lStart;
                            }
                            nState = 0;
                            bNotDone = false;
                            break;
                        }
                        if ((nState == 1) || (nState == 3))
                        {
                            nState = 0;
                            bNotDone = false;
                            break;
                        }
                        ScanLog.log(2, "Unexpected > at line:" + String.valueOf(pContext.line) + " col:" + String.valueOf(lStart - pContext.lineStart));
                        lReturn = -52;
                        nState = 0;
                        bNotDone = false;
                        break;

                    // The first space after the name ends it and starts the attribute section;
                    // spaces in any other state are skipped.
                    case ' ':
                        if (nState == 2)
                        {
                            nState = 3;
                            m_lContentStart = lStart;
                        }
                        break;

                    case '/':
                        if (nState == 1)
                        {
                            m_bSlashSeen = true;
                            break;
                        }
                        if ((nState == 2) || (nState == 3))
                        {
                            m_bSlashSeen = true;
                            m_bSelfClosing = true;
                            if (nState == 2)
                            {
                                m_lContentStart = lStart;
                            }
                        }
                        break;

                    case '=':
                        break;

                    default:
                        if (nState == 1)
                        {
                            nState = 2;
                            m_lNameStart = lStart;
                            break;
                        }
                        // The codec parses from pContext.pos, and its final pos is taken back
                        // here; the loop's increment then moves one index further.
                        if (nState == 3)
                        {
                            pContext.pos = lStart;
                            pAttribute = new XmlEntityCodec();
                            lReturn = pAttribute.parse(pContext);
                            ScanLog.traceResult(lReturn, "pAttribute.Parse(pContext)");
                            lStart = pContext.pos;
                            if (LongChecks.isNonNegative(lReturn))
                            {
                                lReturn = m_Attributes.addLast(pAttribute);
                                ScanLog.traceResult(lReturn, "m_Attributes.AddTail(pAttribute)");
                            }
                            if (!LongChecks.isNonNegative(lReturn))
                            {
                                // Stops the scan, so the failure is what the tag returns.
                                bNotDone = false;
                                break;
                            }
                            break;
                        }
                        // Any other character outside a tag starts a text run.
                        if (nState == 0)
                        {
                            m_lNameStart = lStart;
                            nState = 6;
                        }
                        break;
                }
                if (!bNotDone)
                {
                    pContext.pos = lStart;
                    break;
                }
                ++lStart;
            }
        }
        // Reaching the end of the buffer in the middle of a tag or a text run is an error; ending
        // in state 0 is not.
        if (LongChecks.isNonNegative(lReturn) && (nState != 0))
        {
            ScanLog.log(2, "Unexpected end of file at line:" + String.valueOf(pContext.line) + " col:" + String.valueOf(pContext.pos - pContext.lineStart) + " size:" + String.valueOf(pContext.length) + " bytes");
            lReturn = -52;
        }
        return lReturn;
    }

    /**
     * Moves the attributes, in parsed order, from the internal list onto the end of
     * pAttributes[0], which must already hold a list, and drains the internal list as it goes.
     * Returns 0 when there are none; otherwise it returns the status of the last addLast, stopping
     * at the first failure.
     */
    protected long parseAttributes(
         SktList[] pAttributes)
    {
        long lReturn = 0;
        XmlEntityCodec[] pAttribute = new XmlEntityCodec[1];
        while (LongChecks.isNonNegative(m_Attributes.removeFirst(pAttribute)))
        {
            lReturn = pAttributes[0].addLast(pAttribute[0]);
            ScanLog.traceResult(lReturn, "pAttributes[0].AddTail(pAttribute[0])");
            if (LongChecks.isNonNegative(lReturn))
            {
            }
            else
            {
                break;
            }
        }
        return lReturn;
    }

    protected long getNameStart()
    {
        return m_lNameStart;
    }

    protected boolean isSelfClosing()
    {
        return m_bSelfClosing;
    }

    protected boolean isSlashSeen()
    {
        return m_bSlashSeen;
    }

    protected boolean isClosed()
    {
        return m_bClosed;
    }
}
