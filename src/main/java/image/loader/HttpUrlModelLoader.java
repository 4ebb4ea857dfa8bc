/*
 * Builds load data for UrlModels, pairing the model used as key with a StreamFetcher that gets the
 * TIMEOUT value from the request's options. When a ModelCache is present, an equal model is
 * swapped for the first instance stored, so repeated requests share one object. The factory owns
 * one cache and hands it to every loader it builds.
 */
package image.loader;

import model.LoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import model.ModelLoader;
import model.Registry;
import model.UrlModel;

import image.options.Option;
import image.options.Options;

import fetch.StreamFetcher;

/**
 * Loads {@link UrlModel}s through a {@link StreamFetcher}, reusing cached models when a cache is given.
 */
public class HttpUrlModelLoader implements ModelLoader {
    public static final Option TIMEOUT =
            Option.keyAndValue("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    private final ModelCache modelCache;

    public HttpUrlModelLoader(ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(Object model) {
        return isHandled((UrlModel) model);
    }

    @Override
    public ModelLoader.LoadData getLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((UrlModel) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadData(UrlModel model, int width, int height, Options options) {
        UrlModel url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0 so the cache entry depends only on the model: a miss
            // stores the model as its own value and uses it, and a hit returns the earlier
            // instance.
            url = (UrlModel) modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Unboxed to int, so the options must yield a non-null value for TIMEOUT.
        int timeout = (Integer) options.get(TIMEOUT);
        return new ModelLoader.LoadData(url, new StreamFetcher(url, timeout));
    }

    public boolean isHandled(UrlModel model) {
        return true;
    }

    /**
     * Factory for {@link HttpUrlModelLoader}s sharing one model cache.
     */
    public static class HttpUrlLoaderFactory implements LoaderFactory {
        private final ModelCache cache = new ModelCache(500L);

        @Override
        public ModelLoader build(Registry registry) {
            return new HttpUrlModelLoader(cache);
        }

    }
}
