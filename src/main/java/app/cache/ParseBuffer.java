package app.cache;

/**
 * parse reads chars from pos up to length and updates pos, line and lineStart in place.
 */
class ParseBuffer {
    //The characters to be parsed
    char[] chars;
    char[] spare;
    //Current line number
    int line;
    //Position where the current line starts (used to calculate the column of the token found)
    long lineStart;
    //Position where parsing starts or stopped
    int pos;
    //The end of the characters to be parsed
    long length;
}
