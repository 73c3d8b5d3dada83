package app.imageloader;

/**
 * Returns the given resource itself; no new resource is made.
 */
final class IdentityTransformer implements ImageLoader.Transformer {
    @Override
    public Resource transform(Resource source) {
        return source;
    }
}
