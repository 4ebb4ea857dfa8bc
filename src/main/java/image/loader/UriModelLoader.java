/*
 * Adapts http and https Uris to the UrlModel loader chosen by the registry. The Uri is turned into
 * its string form, wrapped in a UrlModel and passed with size and options to the delegate, whose
 * load data, null included, is returned unchanged. The factory asks the registry for the loader
 * from UrlModel to InputStream at build time.
 */
package image.loader;

import android.net.Uri;

import model.LoaderFactory;
import model.ModelLoader;
import model.Registry;
import model.UrlModel;

import image.options.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads http and https {@link Uri}s by delegating to a loader for {@link UrlModel}s.
 */
public class UriModelLoader implements ModelLoader {
    private static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader delegate;

    public UriModelLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(Object model) {
        return isSupported((Uri) model);
    }

    @Override
    public ModelLoader.LoadData getLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadData(Uri model, int width, int height, Options options) {
        return delegate.getLoadData(new UrlModel(model.toString()), width, height, options);
    }

    public boolean isSupported(Uri uri) {
        // The match is case-sensitive; a Uri with no scheme gives null, which the set does not
        // contain, so it is rejected.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for {@link UriModelLoader}s.
     */
    public static class UriLoaderFactory implements LoaderFactory {

        @Override
        public ModelLoader build(Registry registry) {
            return new UriModelLoader(registry.build(UrlModel.class, InputStream.class));
        }
    }
}
