/*
 * Holds a request and its exception; running it throws that exception wrapped in a
 * RuntimeException.
 */
package app.imageloader;

class RethrowRunnable implements Runnable {
    final ImageLoader.Request request;
    final Exception error;

    RethrowRunnable(ImageLoader.Request request, Exception ex) {
        this.request = request;
        this.error = ex;
    }

    @Override
    public void run() {
        throw new RuntimeException(error);
    }
}
