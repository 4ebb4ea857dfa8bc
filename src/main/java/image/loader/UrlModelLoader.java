/*
 * Wraps each java.net.URL in a UrlModel and forwards it to the registry's UrlModel to InputStream
 * loader, returning that loader's result unchanged.
 */
package image.loader;

import model.LoaderFactory;
import model.ModelLoader;
import model.Registry;
import model.UrlModel;

import image.options.Options;

import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader implements ModelLoader {
    private final ModelLoader delegate;

    public UrlModelLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(Object model) {
        // isSupportedUrl accepts every URL, so only a model that is not a URL is turned away, by a
        // ClassCastException from the cast.
        return isSupportedUrl((URL) model);
    }

    @Override
    public ModelLoader.LoadData getLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((URL) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadData(URL model, int width, int height, Options options) {
        return delegate.getLoadData(new UrlModel(model), width, height, options);
    }

    public boolean isSupportedUrl(URL model) {
        return true;
    }

    /**
     * Factory for {@link UrlModelLoader}s.
     */
    public static class UrlLoaderFactory implements LoaderFactory {

        @Override
        public ModelLoader build(Registry registry) {
            // The delegate is looked up once per build and kept by the new loader.
            return new UrlModelLoader(registry.build(UrlModel.class, InputStream.class));
        }
    }
}
