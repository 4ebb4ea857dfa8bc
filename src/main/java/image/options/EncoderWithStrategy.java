/*
 * Adds to FileEncoder a Glide EncodeStrategy chosen from the given Options.
 */
package image.options;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

public interface EncoderWithStrategy extends FileEncoder {

    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
