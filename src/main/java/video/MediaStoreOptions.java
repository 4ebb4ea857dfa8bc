package video;

import image.options.Option;

/**
 * Options of the MediaStore video loads.
 */
public final class MediaStoreOptions {
    /**
     * The frame to take, in microseconds; -1 takes the video's own thumbnail.
     */
    public static final Option FRAME_TIME =
            Option.keyAndValue("video.MediaStoreOptions.FrameTime", -1L);

    private MediaStoreOptions() {
    }
}
