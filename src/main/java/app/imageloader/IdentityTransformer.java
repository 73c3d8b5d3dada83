/*
 * Transformer that returns each request unchanged, the same object it receives.
 */
package app.imageloader;

final class IdentityTransformer implements ImageLoader.Transformer {
    @Override
    public ImageLoader.Request transform(ImageLoader.Request source) {
        return source;
    }
}
