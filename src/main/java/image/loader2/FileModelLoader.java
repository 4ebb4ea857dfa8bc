/*
 * Adapts File models to ResourceDecoder: handles and decode cast the model to File, canHandle
 * accepts every file, and createFetcher wraps it in a FileDataFetcher, ignoring width, height and
 * options.
 */
package image.loader2;

import resource.LoadData;
import image.options.Options;
import image.options.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder {

    @Override
    public boolean handles(Object model, Options options) {
        return canHandle((File) model, options);
    }

    @Override
    public LoadData decode(Object model, int width, int height, Options options) {
        return createFetcher((File) model, width, height, options);
    }


    public boolean canHandle(File model, Options options) {
        return true;
    }

    public LoadData createFetcher(File model, int width, int height, Options options) {
        return new FileDataFetcher(model);
    }
}
