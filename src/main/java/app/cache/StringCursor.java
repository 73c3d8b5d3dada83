package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

/**
 * A cursor over a StringBuffer: text between position and limit is unread. Cursors made by copying
 * share one buffer, so the in-place edit in readBalanced is seen by all of them.
 */
public class StringCursor {
    private StringBuffer text;
    private int status;
    private int position = 0;
    private int limit = 0;


//------------------------------------------------------------------------//

    public
    StringCursor ()
    {
        // Text stays null here, so setText must be called before any method that reads text.
        status = 0;
    }

//------------------------------------------------------------------------//

    public
    StringCursor (
        StringCursor present)
    {
        // The buffer reference is shared, not copied. Only position, limit and status are
        // independent.
        position = present.position;
        limit = present.limit;
        status = present.status;
        text = present.text;
    }

//------------------------------------------------------------------------//

    public
    StringCursor (
        String string)
    {
        text = new StringBuffer (string);
        limit = string.length ();
        status = 0;
    }

//------------------------------------------------------------------------//
    /**
     * Return the status value set by setStatus.
     **/

    public int
    getStatus()
    {
        return status;
    }
//------------------------------------------------------------------------//
    /**
     * Move the position just past the next instance of the delimiter.
     *
     * Returns -18 if the delimiter is empty, -17 if it is not found
     * within the limits (the position is then left unchanged), else 0.
     **/

    public long
    find (
        StringCursor delimiter)
    {
        long low_level_error = 0L;

        if (delimiter.isAtEnd())
            low_level_error = -18L;

        if (LongChecks.isNonNegative(low_level_error) == true)
        {
            // indexOf searches to the end of the whole buffer, not to limit, so a match at or past
            // limit is rejected below.
            int place = text.toString().indexOf(delimiter.text.toString(), position);
            int this_end = limit;

            if ((place < 0) || (place >= this_end))
                low_level_error = -17L;

            else
            {
                position = place;
                // For example, with text "a=b;c", position 0 and delimiter "=", place is 1 and
                // position becomes 2.
                position += delimiter.remaining();
            }

        }

        return low_level_error;
    }

//------------------------------------------------------------------------//
    /**
     * Replace the text and reset the position and limit to cover all of it.
     **/

    public long
    setText (
        String string)
    {
        text = new StringBuffer (string);
        position = 0;
        limit = text.length();

        return 0L;
    }
//------------------------------------------------------------------------//
    /**
     * Read from the StringCursor until the first instance of the delimiter
     * is found.  Return a StringCursor covering the part read; this cursor
     * continues at the delimiter. The part returned does not include the
     * delimiter. If no delimiter is found, the rest of the text is returned.
     **/

    public StringCursor
    readUntil (
        char delimiter)
    {
        StringCursor result = new StringCursor (this);

        // For example, with "ab;cd" and ';', the result covers [0,2) and this cursor stops on the
        // ';' at 2. With no match, the result keeps the old limit and this cursor reaches the end.
        int i = this.position;

        while (i < limit)
        {
            if (this.text.charAt(i) == delimiter)
            {
                result.limit = i;
                break;
            }
            i++;
        }

        this.position = result.limit;
        return result;
    }

//------------------------------------------------------------------------//
    /**
     * Return a StringCursor indicating the part after the first beginner
     * and up to the terminator which balances it, including any embedded
     * instances of the beginner.
     *
     * The enclosed text is shifted left by one character within the
     * buffer. If no balancing terminator is found within the limits,
     * this cursor is emptied.
     **/

    public StringCursor
    readBalanced (
        char beginner,
        char terminator)
    {
        StringCursor result = new StringCursor (this);

        int i = this.position;
        int init_depth = 0;
        // value_start is always at least 1 once set, so 0 means no beginner seen yet.
        int value_start = 0;
        int value_end = 0;
        while (true)
        {
            // reaching the limit means there is no balanced match
            if (i >= limit)
            {
                // A balancing terminator always follows a beginner, so it is never at index 0.
                // That lets 0 mark the no-match case tested below.
                i = 0;
                break;
            }

            if (this.text.charAt(i) == beginner)
            {
                init_depth++;
                if (value_start == 0)
                    value_start = i + 1;
            }

            else if (this.text.charAt(i) == terminator)
            {
                if (init_depth > 0)
                {
                    init_depth--;
                    if (init_depth == 0)
                        break;
                }
            }
            i++;
        }

        if (i != 0)
        {
            value_end = i;

            // For "x(a(b)c)y", i stops at 7 and "a(b)c" moves from 2..6 to 1..5. Writing '(' at 6
            // gives "xa(b)c()y". The result covers [1,6) and this cursor resumes at 6.
            this.copyChars (this.text, value_start - 1, this.text, value_start,
                            (value_end - value_start));
            value_start--;
            value_end--;

            this.text.setCharAt (value_end, beginner);

            result.position = value_start;
            result.limit = value_end;

            this.position = value_end;
        }
        else
        {
            this.position = 0;
            this.limit = 0;
        }


        return result;
    }

//------------------------------------------------------------------------//
    /**
      * Return the next n chars in sequence. If fewer than n characters
      * remain, the rest of the text is returned.
      *
      * Delimiters are not checked; use readUntil (char) for that.
      **/

    public StringCursor
    readChars (int n)
    {
        StringCursor result = new StringCursor (this);

        // For position 2, limit 10 and n 3, the result is [2,5). For n 8, 2+8 is not below 10, so
        // the result runs to the limit.
        if ((this.position + n) < limit)
        {
            result.limit = this.position + n;
        }

        this.position = result.limit;
        return result;
    }


//------------------------------------------------------------------------//
    /**
     * Copy len characters from src to dest, limited by the shorter buffer.
     **/

    protected void
    copyChars (
        StringBuffer dest,
        int dest_offset,
        StringBuffer src,
        int src_offset,
        int len)
    {
        // len is clamped to the shorter buffer's length. Characters are copied forward, so a left
        // shift within one buffer, as readBalanced does, reads each source before it is
        // overwritten.
        int src_len = src.length();

        if (src_len > dest.length())
            src_len = dest.length();

        if (len > src_len)
            len = src_len;

        for (int i = 0; i < len; i++)
            dest.setCharAt((dest_offset + i), src.charAt(src_offset + i));
    }

//------------------------------------------------------------------------//
    /**
     * Log the remaining text, put in place of "%s" in the header if present,
     * else appended to it.
     **/

    void
    logFormatted (
        boolean is_tablet,
        String header)
    {
        String output_hexes;

        // getRemainingChars can return null, so an empty remainder becomes "" instead.
        int remaining_chars = remaining();

        if (remaining_chars > 0)
            output_hexes = String.valueOf(getRemainingChars(), 0, remaining_chars);
        else
            output_hexes = "";

        // Only the first "%s" is replaced.
        int index = header.indexOf("%s");
        String message;
        if (index != -1)
            message = header.substring(0, index) + output_hexes + header.substring(index + 2);
        else
            message = header + output_hexes;

        ScanLog.log (1, message);
    }

    public int
    remaining()
    {
        return (limit - position);
    }

    /**
     * Return the index of the next instance of the delimiter, or -1.
     **/

    int
    indexOfChar (char delimiter)
    {
        int result = -1;
        int i = this.position;

        while (i < limit)
        {
            if (this.text.charAt(i) == delimiter)
            {
                result = i;
                break;
            }

            i++;
        }

        return result;
    }

//------------------------------------------------------------------------//
    /**
     * Set the status value.
     **/

    public void
    setStatus (int value)
    {
        status = value;
    }

    public
    char[] getRemainingChars ()
    {
        char [] result = null;

        // Null when text is null or position is at or past the buffer length. A position equal to
        // a limit below the buffer length gives an empty array.
        if (text != null)
            if (text.length() > position)
            {
                String temp = text.toString();
                temp = temp.substring(position, limit);
                result = temp.toCharArray ();
            }
        return result;
    }

    public boolean
    isAtEnd()
    {
        boolean result = false;
        if (position == limit)
            result = true;
        return result;
    }

    /**
     * True if the text at the position is a digit, or a '-' followed by one.
     **/

    public boolean
    startsWithNumber()
    {
        boolean result =  false;

        // Bounds are checked against limit, the end of this cursor's window.
        if (limit > position)
        {
            if ((text.charAt(position) >= '0')
             && (text.charAt(position) <= '9'))
                result = true;

            else if ((text.charAt(position) == '-')
             && (limit > (position + 1))
             && (text.charAt(position + 1) >= '0')
             && (text.charAt(position + 1) <= '9'))
                result = true;
        }

        return result;
    }
}
