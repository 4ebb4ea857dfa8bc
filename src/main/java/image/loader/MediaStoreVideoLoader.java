/*
 * Produces load data for video Uris, keyed by a UriKey and read through UriStreams.forVideo.
 * handles accepts a Uri only when UriChecks calls it a video Uri. getLoadData also needs an
 * accepted size and a FRAME_TIME option of exactly -1, and returns null otherwise. The factory
 * keeps the context it is given, and each built loader switches to the application context.
 */
package image.loader;

import android.content.Context;
import android.net.Uri;

import model.LoaderFactory;
import model.ModelLoader;
import model.Registry;

import video.MediaStoreOptions;

import image.options.Options;

import keys.UriKey;

import media.UriChecks;
import media.UriStreams;

/**
 * Loads video {@link Uri}s when the requested size is accepted and the frame option is -1.
 */
public class MediaStoreVideoLoader implements ModelLoader {
    private final Context context;

    public MediaStoreVideoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean isDefaultFrameRequested(Options options) {
        // A missing option counts as not requested, and the null check comes first so the
        // comparison never unboxes null; for example 1000 or null both give false, and only -1
        // gives true.
        Long frameTime = (Long) options.get(MediaStoreOptions.FRAME_TIME);
        return frameTime != null && frameTime == -1L;
    }

    @Override
    public boolean handles(Object model) {
        return isSupportedUri((Uri) model);
    }

    @Override
    public ModelLoader.LoadData getLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((Uri) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadData(Uri model, int width, int height, Options options) {
        if (UriChecks.isSizeSupported(width, height) && isDefaultFrameRequested(options)) {
            return new ModelLoader.LoadData(new UriKey(model), UriStreams.forVideo(context, model));
        }
        return null;
    }

    public boolean isSupportedUri(Uri model) {
        return UriChecks.isVideoUri(model);
    }

    /**
     * Factory for {@link MediaStoreVideoLoader}s.
     */
    public static class MediaStoreVideoLoaderFactory implements LoaderFactory {
        private final Context context;

        public MediaStoreVideoLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader build(Registry registry) {
            return new MediaStoreVideoLoader(context);
        }

    }
}
