/*
 * Callback with a success outcome and a failure outcome; EMPTY is a raw-typed instance that
 * ignores both, for callers that need no report.
 */
package fabric.kit.base;

/**
 * Told how a kit's start ended.
 */
public interface InitializationCallback<T> {
    InitializationCallback EMPTY = new InitializationCallback() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void failure(Exception exception) {
        }
    };

    void success(T result);

    void failure(Exception exception);
}
