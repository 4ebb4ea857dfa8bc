/*
 * Turns content Uris into load data whose key is a UriKey wrapping the Uri and whose stream comes
 * from UriStreams.forContent. A caller first asks handles, which accepts a Uri only when UriChecks
 * calls it a content Uri, then getLoadData, which yields null when UriChecks rejects the requested
 * size. Each factory build call creates a new loader from the factory's stored context.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import model.LoaderFactory;
import model.ModelLoader;
import model.Registry;

import image.options.Options;

import keys.UriKey;

import media.UriChecks;
import media.UriStreams;

/**
 * Loads supported content {@link Uri}s when the requested size is accepted.
 */
public class ContentUriModelLoader implements ModelLoader {
    /**
     * Application context, so the loader does not hold on to an Activity.
     */
    private final Context context;

    public ContentUriModelLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Object model) {
        // A model that is not a Uri throws ClassCastException here rather than returning false.
        return isSupportedUri((Uri) model);
    }

    @Override
    public ModelLoader.LoadData getLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadData(Uri model, int width, int height, Options options) {
        if (UriChecks.isSizeSupported(width, height)) {
            return new ModelLoader.LoadData(new UriKey(model), UriStreams.forContent(context, model));
        }
        return null;
    }

    public boolean isSupportedUri(Uri model) {
        return UriChecks.isContentUri(model);
    }

    /**
     * Factory for {@link ContentUriModelLoader}s.
     */
    public static class ContentUriLoaderFactory implements LoaderFactory {
        private final Context context;

        public ContentUriLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader build(Registry registry) {
            return new ContentUriModelLoader(context);
        }

    }
}
