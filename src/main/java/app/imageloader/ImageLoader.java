/*
 * Groups the types the image loader shares: where a bitmap came from, a request holding one URL,
 * and a hook that can swap a request for another.
 */
package app.imageloader;

import android.graphics.Color;

/**
 * The image loader's shared types.
 */
class ImageLoader {

    /** Where a bitmap came from; debugColor marks it when debugging. */
    enum LoadedFrom {
        /**
         * Green, blue and red are the debug colors for memory, disk and network loads.
         */
        MEMORY(Color.GREEN), DISK(Color.BLUE), NETWORK(Color.RED);

        final int debugColor;

        LoadedFrom(int debugColor) {
            this.debugColor = debugColor;
        }
    }

    /** Changes a request before it is sent. */
    interface Transformer {
        Request transform(Request request);
    }

    /** One image to load. */
    static final class Request {
        final String url;

        Request(String url) {
            this.url = url;
        }
    }
}
