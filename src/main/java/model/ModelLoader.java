package model;

import image.options.Options;

/**
 * Turns a model, such as a Uri or a URL, into the key and fetcher of a load.
 */
public interface ModelLoader {

    /**
     * The key that identifies a load and the fetcher that yields its data.
     */
    class LoadData {
        public final Object key;
        public final resource.LoadData fetcher;

        public LoadData(Object key, resource.LoadData fetcher) {
            this.key = key;
            this.fetcher = fetcher;
        }
    }

    boolean handles(Object model);

    LoadData getLoadData(Object model, int width, int height, Options options);
}
