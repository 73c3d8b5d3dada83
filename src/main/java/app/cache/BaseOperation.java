/*
 * Keeps a token's remaining characters as the operation's text. It inherits getOperationCode of 0,
 * so it is valid with no parameters.
 */
package app.cache;

/**
 * An operation made from a literal token of the expression; text is the token.
 */
abstract class BaseOperation extends Operation {
    protected String text;

    BaseOperation(OperationContext context, StringCursor token) {
        super(context);
        int length = token.remaining();
        // With length 0 the array is not read, and text is the empty string.
        text = length > 0 ? String.valueOf(token.getRemainingChars(), 0, length) : "";
    }
}
